/*
 * Resumes a ranged download of one URL on an AsyncTask, writing into a file from the byte offset
 * stored by DownloadRecordManager. onPreExecute reports the recorded progress, or zero, to
 * DownloadListener2. doInBackground sends a Range request from the saved offset to the given end,
 * writes the body through RandomAccessFile and saves a record at each new percent. onPostExecute
 * notifies the TaskRemovedListener, then maps the result to success, pause (code 10006) or error.
 * setRunning(false) stops the copy loop and leaves a record to resume from.
 */
package com.android.comlib.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.comlib.download.apk.DownloadRecordManager;
import com.android.comlib.download.info.DownloadInfo;
import com.android.comlib.download.info.DownloadTaskState;
import com.android.comlib.download.listener.DownloadListener2;
import com.android.comlib.download.listener.TaskRemovedListener;
import com.android.comlib.manager.StorageManager;
import com.android.comlib.utils.Logger;
import com.android.comlib.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MultiDownloadTask extends AsyncTask<String, Integer, DownloadTaskState> {
    /**
     * download overwrites this with params[0], so the URL passed to execute wins. onPreExecute,
     * though, queries the record with the value set earlier by the constructor or setUrl.
     */
    private String url = ""; //下载地址

    private String saveDir;// 储存下载文件的目录

    private DownloadListener2 callback;

    /**
     * Checked after each write on the background thread; setRunning(false) ends the loop at the
     * next check.
     */
    private boolean running = true;

    /**
     * Highest percent already published; progress goes to the UI only on rises of a whole percent.
     */
    private int lastPercent = 0;

    private TaskRemovedListener listener;

    /**
     * Used only by onPreExecute, as the total passed to onStart when no record exists.
     */
    private long totalLength;// 总长度

    /**
     * Uses the default download directory with no URL or callback; the setters fill these in
     * before execute.
     */
    public MultiDownloadTask() {
        this(null, null, null);
    }

    /**
     * A null or empty savePath keeps the storage manager's download directory.
     */
    public MultiDownloadTask(String url, String savePath, DownloadListener2 callback) {
        this.saveDir = StorageManager.getInstance().getDownloadDir();
        this.url = url;
        if (!TextUtils.isEmpty(savePath)) {
            this.saveDir = savePath;
        }

        this.callback = callback;
    }

    public MultiDownloadTask setCallback(DownloadListener2 callback) {
        this.callback = callback;
        return this;
    }

    public MultiDownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public MultiDownloadTask setRunning(boolean running) {
        this.running = running;
        return this;
    }

    public MultiDownloadTask setListener(TaskRemovedListener listener) {
        this.listener = listener;
        return this;
    }

    public MultiDownloadTask setTotalLength(long totalLength) {
        this.totalLength = totalLength;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (callback != null) {
            // This database query runs on the UI thread, before doInBackground. The stored
            // progress lets the UI show the point the resume starts from.
            DownloadInfo info = DownloadRecordManager.getInstance().queryRecord(url);
            if (info != null) {
                callback.onStart(info.getProgress(), info.getLoadedLength(), info.getTotalLength());
            } else {
                callback.onStart(0, 0, totalLength);
            }
        }
    }

    @Override
    protected DownloadTaskState doInBackground(String... params) {
        return download(params);
    }

    /**
     * Doing something after downloaded complete
     */
    @Override
    protected void onPostExecute(DownloadTaskState state) {
        onTaskFinished(state);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onProgress(values);
    }

    /**
     * 下载任务执行过程中所有结果
     */
    protected void onTaskFinished(DownloadTaskState state) {
        super.onPostExecute(state);

        if (listener != null) {
            listener.onTaskRemoved(url);
        }

        if (callback != null) {
            if (state.getFile() != null) {
                callback.onSuccess(state.getFile());
            } else if (state.getErrorCode() == 10006) {
                callback.onPause();
            } else {
                callback.onError(state.getErrorCode(), state.getErrorMsg());
            }
        }
    }

    /**
     * <br/>功能描述: 构建错误信息
     */
    private DownloadTaskState buildError(int errorCode, String errorMsg) {
        DownloadTaskState error = new DownloadTaskState();
        error.setErrorCode(errorCode);
        error.setErrorMsg(errorMsg);

        return error;
    }

    /**
     * <br/>功能描述: 从已记录的位置继续分段下载
     *
     * @param params url, end
     */
    protected DownloadTaskState download(String... params) {
        DownloadTaskState state = null;
        url = params[0];
        long end = Long.parseLong(params[1]);
        File savePath = new File(saveDir);
        if (!savePath.exists()) {
            savePath.mkdirs();
        }
        String fileName = StorageUtils.getInstance().getFileName(url);
        long start = 0;
        DownloadInfo info = DownloadRecordManager.getInstance().queryRecord(url);
        if (info != null) {
            // cursorToInfo reads the current_length column into loadedLength: the bytes already in
            // the file are the resume offset. With no record, the range starts at 0.
            start = info.getLoadedLength();
        }
        Logger.logDebug("MultiDownloadTask", "doInBackground-->START:" + start + ",END:" + end + ",URL:" + url + ",OUT_PATH:" + saveDir);

        HttpURLConnection connection = null;
        RandomAccessFile randomAccessFile = null;
        InputStream is = null;
        try {
            File file = new File(savePath.getAbsolutePath(), fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            // 设置范围，服务器收到范围会把对应内容返回
            connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false); //禁止缓存
            connection.setReadTimeout(900 * 1000);
            connection.setConnectTimeout(900 * 1000);
            connection.setDoInput(true);
            connection.connect();

            // 得到服务器响应的状态
            int code = connection.getResponseCode();
            // Opened before the status check, so an error response still leaves an open file,
            // which the finally block closes.
            randomAccessFile = new RandomAccessFile(file, "rw");
            if (code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK) {
                //200 服务器传回全部内容。206 部分内容
                if (code == HttpURLConnection.HTTP_OK) {
                    start = 0; // 服务器忽略了Range，从头写起
                }
                randomAccessFile.seek(start); //seek到起始位置，开始写
                is = connection.getInputStream();
                byte[] buffer = new byte[8192];// 8K
                int total = 0;
                int readLength;
                int percent;
                int savedPercent = -1;
                do {
                    readLength = is.read(buffer);
                    // total counts only the bytes of this run; adding start gives the position in
                    // the whole file.
                    total += readLength;

                    // For example, start 4096, total 4096 and end 16384 give 50.
                    percent = (int) ((total + start) / (float) end * 100);
                    if (percent >= lastPercent + 1) {
                        lastPercent = percent;
                        // Sent as (percent, bytes so far, end) to match callback.onProgress. Both
                        // offsets are narrowed to int, which holds values up to 2147483647.
                        publishProgress(percent, (int) (total + start), (int) end);
                    }

                    if (readLength <= 0) {
                        break;
                    }

                    randomAccessFile.write(buffer, 0, readLength);
                    // 每个百分点记录一次已写入的长度，中途停止后可从记录处继续
                    if (percent != savedPercent) {
                        savedPercent = percent;
                        // The file pointer is the absolute offset after this write, so the next
                        // run's Range begins just after the last byte written.
                        DownloadRecordManager.getInstance().saveRecord(url, randomAccessFile.getFilePointer(), end, fileName, percent);
                    }
                } while (running);
                // Read before close, because getFilePointer throws on a closed file.
                long loaded = randomAccessFile.getFilePointer();

                is.close();
                randomAccessFile.close();

                // 记录已写入的长度，停止后从这里继续；写满的文件（下载完成时也是）不留记录
                if (loaded < end) {
                    DownloadRecordManager.getInstance().saveRecord(url, loaded, end, fileName, percent);
                } else {
                    DownloadRecordManager.getInstance().deleteRecord(url);
                }

                // The final read returns -1, and total absorbs it too, so a file pointer that
                // reaches end makes this sum end - 1. For example, start 0 and end 100 with 100
                // bytes read, then -1, give 99. A loop stopped through running adds no -1, so it
                // yields 10006 unless it stopped exactly at end - 1.
                if (total + start == end - 1) {
                    state = new DownloadTaskState();
                    state.setFile(file);
                } else {
                    state = buildError(10006, "文件下载被终止");
                }
            } else if (code == HttpURLConnection.HTTP_BAD_GATEWAY) {// 服务器错误，下载的文件分段不存在
                state = buildError(10005, "下载的文件分段不存在");
            } else if (code == HttpURLConnection.HTTP_FORBIDDEN) {// 请求被拒绝
                state = buildError(10004, "请检查资源文件是否存在");
            } else {
                state = buildError(code, connection.getResponseMessage());
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A bad URL gives 10002. Any other I/O failure gives 10003, including a connection
            // that drops mid-transfer; the record saved at the last percent stays for resuming.
            state = buildError(10002, "连接下载地址错误");
        } catch (IOException e) {
            e.toString();
            e.printStackTrace();
            state = buildError(10003, "文件读写错误，请检查SD卡内存状态");
        } finally {
            // 出错时也关闭文件、输入流和连接
            try {
                if (randomAccessFile != null) randomAccessFile.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs on every path after the streams are closed and drops the underlying connection.
            if (connection != null) connection.disconnect();
        }

        return state;
    }

    /**
     * Update progress bar
     */
    protected void onProgress(Integer... progress) {
        super.onProgressUpdate(progress);

        if (callback != null) {
            callback.onProgress(progress[0], progress[1], progress[2]);
        }
    }

}
