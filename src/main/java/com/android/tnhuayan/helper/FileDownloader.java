/*
 * Downloads a file from a URL into a directory and reuses a file of the same name if one is
 * already there. It reports to a DownloadListener2 and shows a progress dialog while the download
 * runs. Callers configure the shared instance with the chained setters, setActivity being
 * required, then call download. start creates the directory, openCachedOrDownload looks for the
 * cached file, and downloadFile runs FileDownloadTask. On a cache hit or when a download ends,
 * onReset clears the activity, path and url, so every download must set its activity again; the
 * listener and dialog message are kept.
 */
package com.android.tnhuayan.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.comlib.download.listener.DownloadListener2;
import com.android.comlib.download.FileDownloadTask;
import com.android.comlib.manager.StorageManager;
import com.android.comlib.utils.AppUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.TranscodingDialog;
import com.android.zsport.R;

import java.io.File;

public class FileDownloader {
    private static FileDownloader instance;
    private Activity activity;
    /**
     * Default target directory. start restores it whenever a caller or onReset has left the path
     * empty.
     */
    private String savePath = StorageManager.getInstance().getDownloadDir();
    private String url, dialogMessage;
    private DownloadListener2 listener;
    private TranscodingDialog progressDialog;

    public synchronized static FileDownloader getInstance() {
        synchronized (FileDownloader.class) {
            if (instance == null) {
                instance = new FileDownloader();
            }
        }
        return instance;
    }

    public FileDownloader() {
    }

    public FileDownloader setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public FileDownloader setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public FileDownloader setListener(DownloadListener2 listener) {
        this.listener = listener;
        return this;
    }

    public FileDownloader setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
        return this;
    }

    /**
     * Throws IllegalStateException when no Activity has been set since the last reset.
     */
    public void download(String url) {
        this.url = url;
        if (activity != null && activity instanceof Activity) {
            start();
        } else {
            throw new IllegalStateException("Error!mContext isEmpty or You must preset so Activity Context!");
        }
    }

    public void start() {
        if (TextUtils.isEmpty(savePath))
            savePath = StorageManager.getInstance().getDownloadDir();

        File saveFilePath = new File(savePath);
        if (!saveFilePath.exists()) {
            saveFilePath.mkdirs();
        }
        openCachedOrDownload();
    }

    private void openCachedOrDownload() {
        // The cached file name comes from AppUtils.getFileName(url), so two URLs that give the
        // same name share one file, and the second is never downloaded.
        File file = new File(savePath, AppUtils.getInstance().getFileName(url));
        if (file.exists() && file.isFile()) {
            // A cache hit reports success at once, with no dialog, progress or media scan.
            onReset();
            if (listener != null) {
                listener.onSuccess(file);
            }
        } else {
            downloadFile();
        }
    }

    private void downloadFile() {
        new FileDownloadTask(savePath, new FileDownloadTask.DownloadCallback() {
            @Override
            public void onStart() {
                showProgressDialog(dialogMessage);
                if (listener != null) {
                    // The task reports no sizes at start, so the listener receives zeros. In
                    // onProgress the int values are passed on, with a loaded length of 0.
                    listener.onStart(0, 0L, 0L);
                }
            }

            @Override
            public void onProgress(int totalLength, int progress) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(progress);
                }
                if (listener != null) {
                    listener.onProgress(progress, 0L, totalLength);
                }
            }

            @Override
            public void onSuccess(File file) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMessage(activity.getResources().getString(R.string.download_success));
                }
                FileDownloader.this.dismissProgressDialog();
                //通知媒体库扫描新文件
                Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                if (activity != null) {
                    activity.sendBroadcast(intent);
                }
                // onReset runs before listener.onSuccess, so a listener that starts another
                // download finds a cleared instance and must set the activity again.
                FileDownloader.this.onReset();
                if (listener != null) {
                    listener.onSuccess(file);
                }
            }

            @Override
            public void onError(String msg) {
                FileDownloader.this.dismissProgressDialog();
                FileDownloader.this.onReset();
                if (listener != null) {
                    listener.onError(0, msg);
                }
            }
        }).execute(url);
    }

    private void showProgressDialog(String message) {
        if (activity != null) {
            if (progressDialog == null) {
                progressDialog = new TranscodingDialog(activity);
                progressDialog.setCancelListener(new TranscodingDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling the dialog only shows a please-wait toast; nothing here stops
                        // the task.
                        ToastUtils.showToast("正在处理中，请稍等");
                    }
                });
                // Progress uses a 0–100 scale, and every show resets it to 0 with the current
                // message.
                progressDialog.setMax(100);
            }
            progressDialog.setProgress(0);
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void onReset() {
        activity = null;
        savePath = null;
        url = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
