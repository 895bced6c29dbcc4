/*
 * Checks ApkDownloadManager against the local server. The cases are: errors for an empty or
 * missing address, removal of a stale record together with its partial file, pausing and resuming
 * with a Range request, and a server that ignores Range. record writes rows straight into the
 * download database. The listener logs each event as a string, so the tests can compare the whole
 * sequence.
 */
package com.android.comlib.download.apk;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.android.comlib.download.DownloadDbHelper;
import com.android.comlib.download.info.DownloadInfo;
import com.android.comlib.download.listener.DownloadListener2;
import com.android.tnhuayan.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class ApkDownloadManagerTest extends AppTestCase {
    /** What the manager tells its listener (on the main thread), in order; progress left out. */
    private final List<String> events = new ArrayList<>();
    private final DownloadListener2 listener = new DownloadListener2() {
        @Override
        public void onConnection(String url) {
            events.add("connection");
        }

        @Override
        public void onStart(int progress, long loaded, long total) {
            // Start reports the progress percent, the bytes already on disk and the total, which
            // the resume case checks.
            events.add("start " + progress + " " + loaded + " " + total);
        }

        @Override
        public void onProgress(int progress, long loaded, long total) {
        }

        @Override
        public void onSuccess(File file) {
            events.add("success");
        }

        @Override
        public void onError(int code, String message) {
            events.add("error " + code);
        }

        @Override
        public void onPause() {
            events.add("pause");
        }
    };

    @Test
    public void emptyUrlAndUnreachableFileAreErrors() {
        ApkDownloadManager.getInstance().download("", listener);
        // An empty address fails at once, before any connection, so both the event and the toast
        // can be checked right away.
        assertEquals(Arrays.asList("error 10000"), events);
        assertEquals("请检查下载地址", toast());

        ApkDownloadManager.getInstance().download(server.baseUrl() + "download/missing.apk", listener);
        // A reachable server without the file gives "connection" and then error 10002, three
        // events counting the first error.
        waitFor("error", () -> events.size() == 3);
        assertEquals(Arrays.asList("error 10000", "connection", "error 10002"), events);
        assertEquals("下载失败，无法连接到文件服务器", toast());
    }

    @Test
    public void expiredRecordIsDeletedWithItsFileAndAPausedDownloadResumes() throws Exception {
        String url = server.baseUrl() + "download/huayan_10003.apk";
        ApkDownloadManager manager = ApkDownloadManager.getInstance();
        File file = new File(manager.getFilePath(url));
        byte[] apk = Files.readAllBytes(new File("target/update.apk").toPath());

        // Sixty-one minutes old is stale enough that download deletes the record and its 100-byte
        // file before starting, which the next two asserts check right after the call.
        record(url, 100, apk.length, System.currentTimeMillis() - 61 * 60 * 1000);
        Files.write(file.toPath(), new byte[100]);
        manager.download(url, listener);
        assertNull(DownloadRecordManager.getInstance().queryRecord(url));
        assertFalse(file.exists());
        waitFor("download", () -> events.contains("success"));
        // A fresh download starts from 0 of the full length; events.get(0) is the connection.
        assertEquals("start 0 0 " + apk.length, events.get(1));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        assertNull("success removes the record", DownloadRecordManager.getInstance().queryRecord(url));

        // Paused after its first chunk, the task records what is in the file; a new download resumes there.
        events.clear();
        List<Runnable> held = new ArrayList<>();
        // From here on the executor keeps tasks instead of running them, so the test decides when
        // each task starts. This holds for the resumed download too.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        manager.download(url, listener);
        waitFor("task", () -> !held.isEmpty());
        // stop comes before the held task runs, so the task sees it after its first chunk and
        // pauses.
        manager.stop();
        held.remove(0).run();
        waitFor("pause", () -> events.contains("pause"));
        long loaded = file.length();
        DownloadInfo record = DownloadRecordManager.getInstance().queryRecord(url);
        assertEquals(loaded, record.getLoadedLength());
        assertEquals(apk.length, record.getTotalLength());

        events.clear();
        manager.download(url, listener);
        waitFor("task", () -> !held.isEmpty());
        held.remove(0).run();
        waitFor("resumed download", () -> events.contains("success"));
        // The record's progress, the loaded byte count and the total all reach onStart, and the
        // request asks for the bytes from loaded onward.
        assertEquals("start " + record.getProgress() + " " + loaded + " " + apk.length, events.get(1));
        assertEquals("bytes=" + loaded + "-" + apk.length, server.lastApkRange);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    /** A server that ignores Range sends the whole file (200): it is written from the start, not after the record. */
    @Test
    public void aWholeFileSentForARangeReplacesThePartialOne() throws Exception {
        String url = server.baseUrl() + "download/huayan_10003.apk";
        File file = new File(ApkDownloadManager.getInstance().getFilePath(url));
        byte[] apk = Files.readAllBytes(new File("target/update.apk").toPath());
        // A current update time, so this partial download is kept rather than deleted.
        record(url, 100, apk.length, System.currentTimeMillis());
        // The real first 100 bytes. Appending the whole reply after them would leave a longer
        // file, which the array comparison would catch.
        Files.write(file.toPath(), Arrays.copyOf(apk, 100));
        server.ignoreRange = true;
        try {
            ApkDownloadManager.getInstance().download(url, listener);
            // The three events are connection, start and success.
            waitFor("download", () -> events.size() == 3);
            assertEquals("success", events.get(2));
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        } finally {
            server.ignoreRange = false;
        }
    }

    /** A row as DownloadRecordManager reads it: url, current_length, total_length, file_name, update_time, progress. */
    private static void record(String url, long loaded, long total, long time) {
        SQLiteDatabase db = new DownloadDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("url", url);
        row.put("current_length", loaded);
        row.put("total_length", total);
        row.put("file_name", url.substring(url.lastIndexOf('/') + 1));
        row.put("update_time", time);
        // Example: 100 of 2000 bytes gives 100 * 100 / 2000 = 5 percent. Multiplying first, in
        // long, keeps small fractions from being lost to integer division.
        row.put("progress", (int) (loaded * 100 / total));
        db.insert("lezhuan_download", null, row);
        db.close();
    }
}
