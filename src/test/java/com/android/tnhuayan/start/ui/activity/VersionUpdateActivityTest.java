/*
 * Drives the version update screen from a version check through download and install, against the
 * server from AppTestCase. Each test opens VersionUpdateActivity, clicks btn_next and btn_cancel,
 * and then waits on btn_next's label, which is where the screen shows the download state. Server
 * settings a test changes (the newest version code, a forced update) are put back after every
 * test. FileProvider's static root cache is cleared before every test, so install URIs resolve
 * against that test's directories. The helpers check that an install views the downloaded APK
 * through the app's provider, and they run held AsyncTask work on a separate thread.
 */
package com.android.tnhuayan.start.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.comlib.download.apk.ApkDownloadManager;
import com.android.comlib.utils.StorageUtils;
import com.android.tnhuayan.AppTestCase;
import com.android.tnhuayan.helper.VersionManager;
import com.android.zsport.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VersionUpdateActivityTest extends AppTestCase {
    /**
     * The APK the server sends; a finished download must match it byte for byte, and its length
     * drives the progress text and the expected Range header.
     */
    private static final File SERVED = new File("target/update.apk");
    private final Application app = RuntimeEnvironment.getApplication();
    private VersionUpdateActivity update;
    private TextView next;
    private TextView cancel;

    @After
    public void restoreServer() {
        // Tests raise the offered version or force the update; putting 10003 back makes the next
        // test's check offer the file that is actually served.
        server.newestVersionCode = 10003;
        server.compelUpdate = false;
    }

    /** The screen the version check opens for the stand-in's newer version. */
    private void openUpdate() throws Exception {
        // A non-forced check with no context. The update screen is started from the application,
        // so the test polls for a started activity and then passes it to startNext.
        VersionManager.getInstance().checkVersion(null, false);
        waitFor("update screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        update = (VersionUpdateActivity) startNext();
        next = update.findViewById(R.id.btn_next);
        cancel = update.findViewById(R.id.btn_cancel);
    }

    private void waitForNext(String text) {
        // Polls until btn_next shows the given label, since the download reports its state only
        // through that label.
        waitFor(text, () -> text.equals(next.getText().toString()));
    }

    private static String apkPath() {
        // The local path ApkDownloadManager derives for the offered APK's URL; downloads write
        // here, and the assertions read it back.
        return ApkDownloadManager.getInstance().getFilePath(server.baseUrl() + "download/huayan_10003.apk");
    }

    /** FileProvider caches each authority's roots statically; Robolectric gives each test new directories. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reflection on FileProvider's private static sCache; a root cached under an earlier
        // test's directory could make getUriForFile fail for this test's file.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** ACTION_VIEW of the downloaded APK through ApkFileProvider, readable by the installer. */
    private void assertInstalls(Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The expected URI is built with the same authority and file, so it only matches if the
        // activity shared the APK through that provider.
        assertEquals(FileProvider.getUriForFile(app, "com.android.zsport.apkprovider", new File(apkPath())), install.getData());
        // Without the read grant the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * requestPermissions also records started activities with ACTION_REQUEST_PERMISSIONS, so those
     * are skipped until the first other one, which must carry the given request code.
     */
    private Intent nextStartedForResult(int requestCode) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(update).getNextStartedActivityForResult();
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction()));
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    @Test
    public void updateDownloadsWithProgressThenInstalls() throws Exception {
        openUpdate();
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals("立即更新", next.getText().toString());
        // The label changes on the click itself, before any bytes arrive, and cancel becomes
        // "取消更新" while connecting.
        next.performClick();
        assertEquals("下载连接中", next.getText().toString());
        assertEquals("取消更新", cancel.getText().toString());
        // Once complete, the bar is at 100 and the text shows the full size on both sides; if
        // formatSize gives S, it reads S/S.
        waitForNext("立即安装");
        assertEquals("下次更新", cancel.getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.ll_download_view).getVisibility());
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.pb_download_progress)).getProgress());
        String size = StorageUtils.getInstance().formatSize(SERVED.length());
        assertEquals(size + "/" + size,
                ((TextView) update.findViewById(R.id.tv_download_progress)).getText().toString());
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(new File(apkPath()).toPath()));

        // Android 8+ asks for the right to install first; granted, it installs at once.
        ShadowActivity.PermissionsRequest ask = shadowOf(update).getLastRequestedPermission();
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, ask.requestedPermissions[0]);
        // The grant is delivered by calling the callback directly, as the system would after its
        // dialog.
        update.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertInstalls(nextStartedForResult(101));

        // Tapping "立即安装" again installs the finished file without another download, with the same
        // intent and request code 101.
        next.performClick();
        assertInstalls(nextStartedForResult(101));
    }

    @Test
    public void pausedDownloadContinuesAndFinishesInTheBackground() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work goes into this list instead of running, so the test decides when the
        // download's background steps happen.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        openUpdate();
        next.performClick();
        waitForNext("暂停下载");
        assertEquals("后台下载", cancel.getText().toString());
        // Pauses; the held steps are then run, so the download sees the pause and stops, leaving a
        // partial file.
        next.performClick();
        runInBackground(held);
        waitForNext("继续下载");
        assertEquals("下次更新", cancel.getText().toString());

        // Opened again, the screen shows the saved progress; 继续下载 asks for the rest only.
        long loaded = new File(apkPath()).length();
        update.finish();
        openUpdate();
        assertEquals("继续下载", next.getText().toString());
        assertEquals(StorageUtils.getInstance().formatSize(loaded) + "/" + StorageUtils.getInstance().formatSize(SERVED.length()),
                ((TextView) update.findViewById(R.id.tv_download_progress)).getText().toString());
        next.performClick();
        waitForNext("暂停下载");
        // With install permission already allowed, the background download can install without
        // asking, which matters because the screen is gone.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // While downloading, cancel reads "后台下载": the screen finishes but the download goes on.
        cancel.performClick();
        assertTrue(update.isFinishing());
        runInBackground(held);
        // The resumed request asks from the saved length to the full size; 300 of 1000 bytes saved
        // gives "bytes=300-1000".
        assertEquals("bytes=" + loaded + "-" + SERVED.length(), server.lastApkRange);
        // The install is looked for on the application, because the activity has already finished.
        waitFor("install", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertInstalls(shadowOf(app).getNextStartedActivity());
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(new File(apkPath()).toPath()));
    }

    /** Runs the download tasks held back so far, as the AsyncTask pool would. */
    private static void runInBackground(List<Runnable> held) throws InterruptedException {
        // Copies and clears first, so tasks queued while these run wait for the next call instead
        // of altering the list being iterated.
        List<Runnable> tasks = new ArrayList<>(held);
        held.clear();
        // A single thread runs them in order and is joined, so every held step has finished before
        // the test reads the file or the label.
        Thread pool = new Thread(() -> tasks.forEach(Runnable::run));
        pool.start();
        pool.join();
    }

    @Test
    public void cancelWhileConnectingStopsTheDownload() throws Exception {
        openUpdate();
        next.performClick();
        cancel.performClick();
        assertTrue(update.isFinishing());
        // Gives a late connection result time to arrive, then drains main-thread messages; the
        // label must still read "下载连接中" and no file may exist.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载连接中", next.getText().toString());
        assertFalse(new File(apkPath()).exists());
    }

    @Test
    public void forcedUpdateHidesCancelAndCloseAndKeepsBack() throws Exception {
        // A forced update leaves no way out: cancel and close are hidden, and back only shows a
        // toast.
        server.compelUpdate = true;
        openUpdate();
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.btn_close).getVisibility());
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("请更新APP至最新版本！", toast());
        assertFalse(update.isFinishing());
    }

    @Test
    public void failedDownloadOffersARetry() throws Exception {
        openUpdate();
        server.newestVersionCode = 10004; // the offered file is no longer served
        next.performClick();
        waitForNext("下载失败,请重试");
        assertEquals("下次更新", cancel.getText().toString());
        // With 10003 served again, the same button, now a retry, downloads through to "立即安装".
        server.newestVersionCode = 10003;
        next.performClick();
        waitForNext("立即安装");
    }
}
