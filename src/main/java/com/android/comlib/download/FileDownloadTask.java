/*
 * Downloads one URL to a file with a single GET on an AsyncTask and reports to an optional
 * DownloadCallback. onPreExecute calls onStart on the UI thread, and doInBackground streams the
 * body into a file named from the URL. Each rise of a whole percent is forwarded through
 * onProgressUpdate. When the task ends, onPostExecute reports success if a regular file came back
 * and an error otherwise. Any failure in download yields null, which takes the error path.
 */
package com.android.comlib.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.comlib.manager.StorageManager;
import com.android.comlib.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadTask extends AsyncTask<String, Integer, File> {

    private String saveDir;// 储存下载文件的目录

    private DownloadCallback listener;

    /**
     * Condition of the copy loop in download; the loop also ends when a read returns no bytes.
     */
    private boolean running = true;

    /**
     * Highest percent already published. Progress is sent only when the percent rises by at least
     * one, so the UI thread receives about a hundred updates at most.
     */
    private int lastPercent = 0;

    /**
     * Leaves the listener null, so the task runs without any callbacks.
     */
    public FileDownloadTask() {
        saveDir = StorageManager.getInstance().getDownloadDir();
    }

    /**
     * A null or empty saveDir falls back to the storage manager's download directory.
     */
    public FileDownloadTask(String saveDir, DownloadCallback listener) {
        if (!TextUtils.isEmpty(saveDir)) {
            this.saveDir = saveDir;
        } else {
            this.saveDir = StorageManager.getInstance().getDownloadDir();
        }
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected File doInBackground(String... params) {
        return download(params);
    }

    @Override
    protected void onPostExecute(File file) {
        onDownloadComplete(file);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onProgress(values);
    }

    /**
     * Doing something after downloaded complete
     */
    protected void onDownloadComplete(File file) {
        super.onPostExecute(file);

        if (file != null && file.exists() && file.isFile()) {
            if (listener != null) {
                listener.onSuccess(file);
            }
        } else {
            if (listener != null) {
                listener.onError("下载失败");
            }
        }
    }

    /**
     * 下载方法
     */
    protected File download(String... params) {
        File file = null;

        if (params != null && params.length > 0) {
            File savePath = new File(saveDir);
            if (!savePath.exists()) {
                savePath.mkdirs();
            }
            String fileName = StorageUtils.getInstance().getFileName(params[0]);

            InputStream is = null;
            FileOutputStream fileOutputStream = null;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Both timeouts are 900 seconds, fifteen minutes.
                connection.setReadTimeout(900 * 1000);
                connection.setConnectTimeout(900 * 1000);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // The body size in bytes, used as the divisor for the percent and passed to
                    // the callback as total.
                    int length = connection.getContentLength();

                    File dirs = new File(savePath.getAbsolutePath());
                    if (!dirs.exists()) {
                        dirs.mkdirs();
                    }
                    file = new File(dirs, fileName);
                    is = connection.getInputStream();
                    fileOutputStream = new FileOutputStream(file);

                    byte[] buffer = new byte[1024];// 1K
                    int total = 0;
                    int readLength;
                    int percent;
                    do {
                        readLength = is.read(buffer);
                        total += readLength;

                        // For example, length 2048 and total 512 give 25.
                        percent = (int) (total / (float) length * 100);
                        if (percent >= lastPercent + 1) {
                            lastPercent = percent;
                            // Sent as (length, percent), the order onProgress passes on as (total,
                            // percent).
                            publishProgress(length, percent);
                        }

                        // A read of -1 marks the end of the stream, so the loop stops before
                        // writing.
                        if (readLength <= 0) {
                            break;
                        }

                        fileOutputStream.write(buffer, 0, readLength);
                    } while (running);

                    is.close();
                    fileOutputStream.close();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.toString();
                e.printStackTrace();
                // Dropping the reference makes onDownloadComplete report an error, even though a
                // partly written file may remain on disk.
                file = null;
            } finally {
                // 出错时也关闭输入流和文件
                try {
                    // Closes any stream that an exception left open before the closes above; the
                    // Closeable contract makes a second close have no effect.
                    if (is != null) is.close();
                    if (fileOutputStream != null) fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    /**
     * Update progress bar
     */
    protected void onProgress(Integer... progress) {
        super.onProgressUpdate(progress);

        if (listener != null) {
            listener.onProgress(progress[0], progress[1]);
        }
    }

    /**
     * 下载回调接口
     */
    public interface DownloadCallback {

        void onSuccess(File file);

        void onStart();

        /**
         * total is the content length in bytes, and percent runs from 0 to 100.
         */
        void onProgress(int total, int percent);

        void onError(String errorMsg);
    }
}
