/*
 * Checks the server for a newer app version and decides how to offer it. checkVersion asks
 * UserManager, and any VersionInfo whose up value is not "0" goes to handleVersion. That method
 * either opens VersionUpdateActivity or downloads the APK in the background through
 * LiveApplication. The instance registers itself as the download listener. The versionInfo field
 * set by downloadOrInstall decides whether a finished or failed download reopens
 * VersionUpdateActivity.
 */
package com.android.tnhuayan.helper;

import android.app.Activity;
import android.content.Intent;

import com.android.comlib.download.apk.ApkDownloadManager;
import com.android.comlib.download.listener.DownloadListener2;
import com.android.comlib.utils.AppUtils;
import com.android.comlib.utils.Logger;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.LoadingDialog;
import com.android.tnhuayan.LiveApplication;
import com.android.tnhuayan.start.bean.VersionInfo;
import com.android.tnhuayan.start.ui.activity.VersionUpdateActivity;
import com.android.tnhuayan.user.callback.ResultCallback;
import com.android.tnhuayan.user.manager.UserManager;

import java.io.File;

public class VersionManager implements DownloadListener2 {

    private static volatile VersionManager instance;

    /**
     * Created on the first show for the given activity and then reused. closeProgressDialog nulls
     * it, so the next show builds a new dialog for the current activity.
     */
    protected LoadingDialog progressDialog;

    private VersionInfo versionInfo;

    /**
     * Uses double-checked locking; the volatile field makes the published instance visible to
     * other threads.
     */
    public static VersionManager getInstance() {
        if (instance == null) {
            synchronized (VersionManager.class) {
                if (instance == null) {
                    instance = new VersionManager();
                }
            }
        }
        return instance;
    }

    //silent为true时不显示等待框和提示
    public void checkVersion(final Activity activity, final boolean silent) {
        if (!silent) {
            showProgressDialog(activity, "检查新版本中...");
        }
        UserManager.getInstance().checkVersion(10002,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        Logger.logDebug("VersionManager", "onSuccess-->");
                        // The dialog is closed before the result is examined. It is dismissed even
                        // when data is null or not a VersionInfo, and in that case nothing else
                        // happens.
                        closeProgressDialog();
                        if (data != null && data instanceof VersionInfo) {
                            final VersionInfo versionInfo = (VersionInfo) data;
                            // Only the exact string "0" means no update; a null up value or any
                            // other value continues to handleVersion.
                            if ("0".equals(versionInfo.getUp())) {
                                if (!silent)
                                    ToastUtils.showToast("已是最新版本");
                                return;
                            }
                            handleVersion(versionInfo, silent);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        closeProgressDialog();
                        Logger.logDebug("VersionManager", "onFailure-->code:" + code + ",errorMsg:" + errorMsg);
                        if (!silent) {
                            ToastUtils.showToast(errorMsg);
                        }
                    }
                });
    }

    /**
     * Non-silent checks always open VersionUpdateActivity. Silent checks download directly only
     * when wifi_auto_down is "1", the network type is 1 (the case logged as WIFI) and
     * compel_update is not "1". A forced update on that network, and every other case, opens
     * VersionUpdateActivity with the VersionInfo extra.
     */
    private void handleVersion(VersionInfo versionInfo, boolean silent) {
        if (!silent) {
            Logger.logDebug("VersionManager", "startGradleUpdate-->" + "主动更新弹窗交互");
            Intent intent = new Intent(LiveApplication.getInstance().getContext(), VersionUpdateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("versionInfo", versionInfo);
            LiveApplication.getInstance().getContext().startActivity(intent);
        } else {
            if ("1".equals(versionInfo.getWifi_auto_down()) && 1 == AppUtils.getInstance().getNetworkType()) {
                if ("1".equals(versionInfo.getCompel_update())) {
                    Logger.logDebug("VersionManager", "startGradleUpdate-->" + "WIFI静默下载下强制更新");
                    Intent intent = new Intent(LiveApplication.getInstance().getContext(), VersionUpdateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("versionInfo", versionInfo);
                    LiveApplication.getInstance().getContext().startActivity(intent);
                } else {
                    Logger.logDebug("VersionManager", "startGradleUpdate-->" + "WIFI静默下载");
                    downloadOrInstall(versionInfo);
                }
            } else {//不是wifi环境且非wifi环境也不自动下载，则弹窗提示
                Logger.logDebug("VersionManager", "startGradleUpdate-->" + "其他，是否强更：" + versionInfo.getCompel_update());
                Intent intent = new Intent(LiveApplication.getInstance().getContext(), VersionUpdateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("versionInfo", versionInfo);
                LiveApplication.getInstance().getContext().startActivity(intent);
            }
        }
    }

    private void downloadOrInstall(VersionInfo versionInfo) {
        // Parses version_code with AppUtils.parseInt and checks it together with the download URL.
        // If a complete APK of that version is already stored, the update screen opens instead of
        // a new download.
        boolean sameVersion = ApkDownloadManager.getInstance().isSameVersion(AppUtils.getInstance().parseInt(versionInfo.getVersion_code()), versionInfo.getDown_url());
        if (sameVersion) {//判断是否已经存在APK包
            Logger.logDebug("VersionManager", "getIntentParams-->" + "已经存在完整的新版本APK包");
            Intent intent = new Intent(LiveApplication.getInstance().getContext(), VersionUpdateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("versionInfo", versionInfo);
            LiveApplication.getInstance().getContext().startActivity(intent);
        } else {//不存在APK包，就开始下载
            Logger.logDebug("VersionManager", "getIntentParams-->" + "不存在完整的包，重新开始");
            // Stored so that onSuccess and onError know the download started here and reopen
            // VersionUpdateActivity with it.
            this.versionInfo = versionInfo;
            // Old download records are cleared, auto install is switched off and this instance
            // becomes the listener, all before the download starts, so its callbacks receive the
            // result.
            ApkDownloadManager.getInstance().clearAll();
            LiveApplication.getInstance().setAutoInstall(false);
            LiveApplication.getInstance().setDownloadListener(VersionManager.this);
            LiveApplication.getInstance().startDownloadApk(versionInfo.getDown_url());
        }
    }

    /**
     * 设置等待框
     */
    public void showProgressDialog(Activity activity, String message) {
        try {
            // Does nothing for a null or finishing activity. Any RuntimeException raised while
            // creating or showing the dialog is printed and swallowed.
            if (activity != null && !activity.isFinishing()) {
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(activity);
                }
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消等待框
     */
    public void closeProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when it was not showing, so a later show binds to a fresh activity.
            progressDialog = null;
        } catch (Exception ex) {
        }
    }

    /**
     * The connection, start, progress and pause callbacks are empty; only success and error act.
     */
    @Override
    public void onConnection(String url) {

    }

    @Override
    public void onStart(int progress, long loadedLength, long totalLength) {
    }

    @Override
    public void onProgress(int progress, long loadedLength, long totalLength) {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSuccess(File apkFile) {
        Logger.logDebug("VersionManager", "onSuccess--:" + "下载完成，用户手动点击安装");
        // With versionInfo set, the user installs from VersionUpdateActivity; otherwise the APK is
        // installed at once through LiveApplication.
        if (versionInfo != null) {//无通知栏下载完成，直接等待用户手动启动安装
            Intent intent = new Intent(LiveApplication.getInstance().getContext(), VersionUpdateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("versionInfo", versionInfo);
            LiveApplication.getInstance().getContext().startActivity(intent);
        } else {
            LiveApplication.getInstance().installApk(apkFile);
        }
    }

    @Override
    public void onError(int state, String errMsg) {
        Logger.logDebug("VersionManager", "downloadApk-->onError-code:" + state + ",msg:" + errMsg);
        // Partial download records are cleared so a later check starts over. versionInfo is never
        // reset, so later callbacks still reopen the update screen.
        ApkDownloadManager.getInstance().clearAll();
        if (versionInfo != null) {
            Intent intent = new Intent(LiveApplication.getInstance().getContext(), VersionUpdateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("versionInfo", versionInfo);
            LiveApplication.getInstance().getContext().startActivity(intent);
        }
    }
}
