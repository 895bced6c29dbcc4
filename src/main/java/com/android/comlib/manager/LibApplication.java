/*
 * Keeps a static reference to itself so the rest of the library can reach an application context,
 * and relays APK download events. startDownloadApk passes a URL to ApkDownloadManager with this
 * object as the callback. Each callback is logged and then forwarded to an optional second
 * listener set through setDownloadListener. On success, and only when autoInstall is set, the
 * finished file goes to installApk, which builds a view Intent for the package installer. The
 * object also holds an unLogin flag that other code reads and writes.
 */
package com.android.comlib.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.android.comlib.download.apk.ApkDownloadManager;
import com.android.comlib.download.listener.DownloadListener2;
import com.android.comlib.utils.Logger;

import java.io.File;

public class LibApplication extends Application implements DownloadListener2 {
    /**
     * Assigned only in onCreate, so getInstance returns null until the Application has been
     * created; getContext and the utility singletons that call it depend on this order.
     */
    protected static LibApplication instance;

    public static LibApplication getInstance() {
        return instance;
    }

    private boolean unLogin = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

    }

    public Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * Holds one listener only: a later setDownloadListener call replaces the earlier one. Every
     * callback checks it for null, so with no listener set, events are only logged.
     */
    private DownloadListener2 downloadListener;

    public void setDownloadListener(DownloadListener2 downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void startDownloadApk(String url) {
        // The download manager calls back into this object, not into downloadListener directly, so
        // logging and the auto-install step run even when no listener is registered.
        ApkDownloadManager.getInstance().download(url, this);
    }

    /**
     * 等待URL地址响应
     *
     * @param urlPath
     */
    @Override
    public void onConnection(final String urlPath) {
        Logger.logDebug("LibApplication", "onConnection-->urlPath:" + urlPath);
        if (downloadListener != null) {
            downloadListener.onConnection(urlPath);
        }
    }

    /**
     * 开始下载file文件
     *
     * @param progress 开始之前默认下载进度
     * @param current
     * @param total
     */
    @Override
    public void onStart(int progress, long current, long total) {
        Logger.logDebug("LibApplication", "onStart-->progress:" + progress + ",currentLength:" + current + ",totalLength:" + total);
        if (downloadListener != null) {
            downloadListener.onStart(progress, current, total);
        }
    }

    /**
     * 下载进度
     *
     * @param progress 下载进度
     * @param current
     * @param total
     */
    @Override
    public void onProgress(int progress, long current, long total) {
        Logger.logDebug("LibApplication", "onProgress-->progress:" + progress + ",currentLength:" + current + ",totalLength:" + total);
        if (downloadListener != null) {
            downloadListener.onProgress(progress, current, total);
        }
    }

    /**
     * 下载暂停
     */
    @Override
    public void onPause() {
        Logger.logDebug("LibApplication", "onPause-->");
        if (downloadListener != null) {
            downloadListener.onPause();
        }
    }

    /**
     * 下载完成
     *
     * @param file
     */
    @Override
    public void onSuccess(File file) {
        Logger.logDebug("LibApplication", "onSuccess-->file:" + file.getAbsolutePath());
        if (downloadListener != null) {
            downloadListener.onSuccess(file);
        }
        // The listener is told of success first; installation follows and only when autoInstall is
        // true.
        if(isAutoInstall()) {
            // From Android O the app needs permission to install unknown apps; when
            // canRequestPackageInstalls returns false, the install step is skipped without notice
            // and only the listener learns of the success.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    installApk(file);
                }
            } else {
                installApk(file);
            }
        }
    }

    /**
     * 下载出现异常
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        Logger.logDebug("LibApplication", "onError-->code:" + errorCode + ",msg:" + errorMsg);
        if (downloadListener != null) {
            downloadListener.onError(errorCode, errorMsg);
        }
    }

    public void installApk(File file) {
        // A null or missing file returns without starting anything.
        if(file == null)
            return;
        if (file.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".apkprovider", file);
                // 对目标应用临时授权该Uri所代表的文件
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // NEW_TASK is required because startActivity is called on the Application context
                // rather than on an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                // Older releases pass the raw file URI, with the MIME type taken from MimeUtils
                // instead of the fixed package-archive type.
                i.setDataAndType(Uri.fromFile(file), MimeUtils.getInstance().getMIMEType(file));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(i);
        }
    }
    public boolean isUnLogin() {
        return unLogin;
    }

    public void setUnLogin(boolean unLogin) {
        this.unLogin = unLogin;
    }

    /**
     * False by default; onSuccess reads it to decide whether to launch installation after a
     * download.
     */
    private boolean autoInstall;

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }
}
