/*
 * Shows an app-update dialog that downloads, resumes, pauses and installs a new APK described by a
 * VersionInfo passed in the intent. handleIntent reads that info, checks the download manager's
 * state in a fixed order (running, partial record, complete APK of the same version, none) and
 * sets the labels. The text on the next button then acts as the state: handleNextAction compares
 * it against the QUER_* constants to decide what to do. A listener registered on the application
 * moves the labels and progress as the download advances and is cleared in onDestroy. A finished
 * download leads to an install intent, with an install-permission request first on Android 8.0 and
 * later.
 */
package com.android.tnhuayan.start.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.comlib.download.apk.ApkDownloadManager;
import com.android.comlib.download.apk.DownloadRecordManager;
import com.android.comlib.download.info.DownloadInfo;
import com.android.comlib.download.listener.DownloadListener2;
import com.android.comlib.utils.AppUtils;
import com.android.comlib.utils.Logger;
import com.android.comlib.utils.StorageUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.ShapeTextView;
import com.android.tnhuayan.LiveApplication;
import com.android.tnhuayan.base.TopBaseActivity;
import com.android.tnhuayan.start.bean.VersionInfo;
import com.android.zsport.R;

import java.io.File;

/**
 * 版本更新进度框
 */

public class VersionUpdateActivity extends TopBaseActivity {

    private ShapeTextView cancelButton;
    private ShapeTextView nextButton;
    private ImageView closeButton;

    private ProgressBar progressBar;
    private TextView progressText;
    private View downloadLayout;
    /**
     * Set by handleIntent from VersionInfo and used by the button handler and the success callback
     * to address the same download record and file.
     */
    private String downloadUrl;
    /**
     * Parsed from the version code string in handleIntent; the install branch compares it against
     * the stored APK so that a leftover package from another version is not installed.
     */
    private int versionCode;

    /**
     * Each label is both the text shown on a button and the state key that handleNextAction and
     * the cancel handler compare with equals, so changing a string here also changes which branch
     * runs.
     */
    public static final String QUER_BACKGROUND = "后台下载";
    public static final String QUER_CONTINUE = "继续下载";
    public static final String QUER_PAUSE = "暂停下载";
    public static final String QUER_INSTALL = "立即安装";
    public static final String QUER_BEXT_INSTALL = "下次更新";
    public static final String QUER_BEXT_CANCEL = "取消更新";
    public static final String QUER_DOW_ERROR = "下载失败,请重试";
    public static final String QUER_BEXT_CONNECT = "下载连接中";
    public static final String QUER_START = "立即更新";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touch-outside dismissal stays off until handleIntent knows whether the update is
        // compulsory.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_version_update);
        applyDialogLayout();
        // Views must be bound before handleIntent runs; otherwise nextButton is null and
        // handleIntent finishes with an internal error toast.
        initViews();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance re-renders from the new VersionInfo; the views and the listener from
        // onCreate are kept.
        handleIntent(intent);
    }

    private void initViews() {
        cancelButton = findViewById(R.id.btn_cancel);
        nextButton = findViewById(R.id.btn_next);
        closeButton = findViewById(R.id.btn_close);
        progressText = findViewById(R.id.tv_download_progress);
        progressBar = findViewById(R.id.pb_download_progress);
        downloadLayout = findViewById(R.id.ll_download_view);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        // Only the connecting label "取消更新" stops the download before closing; with
                        // any other label, such as "后台下载", the dialog closes and the download
                        // keeps running.
                        if (cancelButton.getText().toString().equals(QUER_BEXT_CANCEL)) {
                        ApkDownloadManager.getInstance().stop();
                        finish();
                    } else {
                        finish();
                    }
                        break;
                    case R.id.btn_close:
                        finish();
                        break;
                    case R.id.btn_next:
                        handleNextAction();
                        break;
                }
            }
        };
        cancelButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);

        // Only one listener is held by the application, so this replaces any earlier one; every
        // callback null-checks the views because they are fields filled just above.
        LiveApplication.getInstance().setDownloadListener(new DownloadListener2() {

            @Override
            public void onConnection(String url) {
                if (nextButton != null) {
                    nextButton.setText(QUER_BEXT_CONNECT);
                }
                if (cancelButton!= null) {
                    cancelButton.setText(QUER_BEXT_CANCEL);
                }
            }

            @Override
            public void onStart(int progress, long loadedLength, long totalLength) {
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
                if (nextButton != null) {
                    nextButton.setText(QUER_PAUSE);
                }
                if (progressText != null) {
                    progressText.setText(StorageUtils.getInstance().formatSize(loadedLength) + "/" + StorageUtils.getInstance().formatSize(totalLength));
                }
                if (downloadLayout != null && downloadLayout.getVisibility() != View.VISIBLE) {
                    downloadLayout.setVisibility(View.VISIBLE);
                }
                if (cancelButton != null) {
                    cancelButton.setText(QUER_BACKGROUND);
                }
            }

            @Override
            public void onProgress(int progress, long loadedLength, long totalLength) {
                if (nextButton != null) {
                    nextButton.setText(QUER_PAUSE);
                }
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
                if (progressText != null) {
                    progressText.setText(StorageUtils.getInstance().formatSize(loadedLength) + "/" + StorageUtils.getInstance().formatSize(totalLength));
                }
                if (downloadLayout != null && downloadLayout.getVisibility() != View.VISIBLE) {
                    downloadLayout.setVisibility(View.VISIBLE);
                }
                if (cancelButton!= null) {
                    cancelButton.setText(QUER_BACKGROUND);
                }
            }

            @Override
            public void onPause() {
                if (nextButton != null) {
                    nextButton.setText(QUER_CONTINUE);
                }
                if (cancelButton!= null) {
                    cancelButton.setText(QUER_BEXT_INSTALL);
                }
            }

            @Override
            public void onSuccess(File apkFile) {
                // Removing the record matters because handleIntent checks for a record before it
                // checks for a complete APK; without this, reopening the dialog would show "继续下载"
                // instead of "立即安装".
                ApkDownloadManager.getInstance().removeRecord(downloadUrl);
                if (nextButton != null) {
                    nextButton.setText(QUER_INSTALL);
                }
                if (cancelButton!= null) {
                    cancelButton.setText(QUER_BEXT_INSTALL);
                }

                // On Android 8.0 and later, install permission is requested only when it is
                // missing; request code 1001 is matched in onRequestPermissionsResult, which then
                // installs. When it is already allowed, installation waits for a tap on the
                // install label.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        ActivityCompat.requestPermissions(VersionUpdateActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1001);
                    }
                }

            }

            @Override
            public void onError(int errorCode, String error) {
                if (nextButton != null) {
                    nextButton.setText(QUER_DOW_ERROR);
                }
                if (cancelButton != null) {
                    cancelButton.setText(QUER_BEXT_INSTALL);
                }

            }

        });

    }

    /**
     * 获取传递过来的数据
     */
    private void handleIntent(Intent intent) {
        // A null intent leaves the current screen unchanged instead of closing it.
        if (null == intent) {
            return;
        }
        VersionInfo versionInfo = intent.getParcelableExtra("versionInfo");
        if (versionInfo == null) {
            ToastUtils.showToast("参数错误，更新失败");
            finish();
        } else if (nextButton == null) {
            ToastUtils.showToast("内部错误，更新失败");
            finish();
        } else {
            LiveApplication.getInstance().setAutoInstall(true);

            // A compel_update value of "1" makes the update compulsory: cancel and close are
            // hidden, touch-outside is off and onBackPressed refuses to close. Any other value,
            // including null, allows dismissal.
            if ("1".equals(versionInfo.getCompel_update())) {
                cancelButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                setFinishOnTouchOutside(false);
            } else {
                setFinishOnTouchOutside(true);
                cancelButton.setVisibility(View.VISIBLE);
            }

            downloadUrl = versionInfo.getDown_url();
            versionCode = AppUtils.getInstance().parseInt(versionInfo.getVersion_code());
            // tag中缓存数据
            nextButton.setTag(versionInfo);

            TextView titleText = findViewById(R.id.tv_update_title);
            TextView contentText = findViewById(R.id.tv_update_content);
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
            contentText.setText(versionInfo.getDesp());
            titleText.setText(String.format(getString(R.string.text_version_find), versionInfo.getVersion()));
            // Placeholder progress before any state is known, for example a size of "25" gives
            // "0M/25M".
            progressText.setText(String.format("%sM/%sM", "" + 0, versionInfo.getSize()));

            DownloadInfo downloadInfo = DownloadRecordManager.getInstance().queryRecord(versionInfo.getDown_url());
            // Order matters: a running download wins, then a partial record (resume), then a
            // complete same-version APK (install), and only then a fresh start.
            if (ApkDownloadManager.getInstance().isDownloading(versionInfo.getDown_url())) {

                Logger.logDebug("VersionUpdateActivity", "getIntentParams-->正在下载");
                if (downloadInfo != null) {
                    Logger.logDebug("VersionUpdateActivity", "getIntentParams-->正在下载，存在下载记录");
                    progressBar.setProgress(downloadInfo.getProgress());
                    progressText.setText(StorageUtils.getInstance().formatSize(downloadInfo.getLoadedLength()) + "/" + StorageUtils.getInstance().formatSize(downloadInfo.getTotalLength()));

                }
                if (downloadLayout != null && downloadLayout.getVisibility() != View.VISIBLE) {
                    downloadLayout.setVisibility(View.VISIBLE);
                }

                cancelButton.setText(QUER_BACKGROUND);
                nextButton.setText(QUER_PAUSE);

            } else if (downloadInfo != null) {

                Logger.logDebug("VersionUpdateActivity", "getIntentParams-->存在下载任务");
                nextButton.setText(QUER_CONTINUE);
                cancelButton.setText(QUER_BEXT_INSTALL);
                progressText.setText(StorageUtils.getInstance().formatSize(downloadInfo.getLoadedLength()) + "/" + StorageUtils.getInstance().formatSize(downloadInfo.getTotalLength()));
                progressBar.setProgress(downloadInfo.getProgress());

            } else if (ApkDownloadManager.getInstance().isSameVersion(AppUtils.getInstance().parseInt(versionInfo.getVersion_code()), versionInfo.getDown_url())) {

                Logger.logDebug("VersionUpdateActivity", "getIntentParams-->已经存在完整的新版本APK包");
                nextButton.setText(QUER_INSTALL);
                progressBar.setProgress(100);
                // The complete-package case shows the declared size on both sides, for example
                // "25M/25M", instead of measuring the file.
                progressText.setText(String.format("%sM/%sM", versionInfo.getSize(), versionInfo.getSize()));

            } else {

                Logger.logDebug("VersionUpdateActivity", "getIntentParams-->未下载过新包");
                nextButton.setText(QUER_START);
                progressBar.setProgress(0);

            }

        }

    }

    /**
     * 根据按钮文字执行操作
     */
    private void handleNextAction() {
        // The label text is the only state consulted; for example, after onPause sets "继续下载", the
        // next tap calls startDownloadApk to resume.
        String action = nextButton.getText().toString();
        if (QUER_START.equals(action)) {
            // 开始下载
            LiveApplication.getInstance().startDownloadApk(downloadUrl);
        } else if (QUER_INSTALL.equals(action)) {
            // 安装
            if (ApkDownloadManager.getInstance().isSameVersion(versionCode, downloadUrl)) {
                String filePath = ApkDownloadManager.getInstance().getFilePath(downloadUrl);
                installApk(new File(filePath));
            } else {
                // A stored APK that does not match versionCode is deleted together with the rest
                // of the download directory before downloading again.
                ApkDownloadManager.getInstance().clearDownloadDir();
                // 本地安装包不可用，清空后重新下载
                LiveApplication.getInstance().startDownloadApk(downloadUrl);
            }
        } else if (QUER_CONTINUE.equals(action)) {
            // 下载继续
            LiveApplication.getInstance().startDownloadApk(downloadUrl);
        } else if (QUER_DOW_ERROR.equals(action)) {
            // 下载失败重试
            LiveApplication.getInstance().startDownloadApk(downloadUrl);
        } else if (QUER_PAUSE.equals(action)) {
            // 停止下载
            ApkDownloadManager.getInstance().stop();
            // 下载链接过程中 无法暂停
        } else if (!QUER_BEXT_CONNECT.equals(action) && ApkDownloadManager.getInstance().isDownloading(downloadUrl)) {
            // Fallback for any other label: stop only if a download for this URL is actually
            // running and the label is not the connecting one.
            ApkDownloadManager.getInstance().stop();
        }
    }

    protected void installApk(File apkFile) {
        // A null or missing file returns silently, with no toast or state change.
        if (null == apkFile || !apkFile.exists()) {
            return;
        }

        // 安装
        Intent install = new Intent(Intent.ACTION_VIEW);
        // From Android 7.0, file URIs cannot be shared with the installer, so a FileProvider
        // content URI with a read grant is used; the authority (package name plus ".apkprovider")
        // must match a provider declared for this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // android 7.0
            Uri contentUri = FileProvider.getUriForFile(VersionUpdateActivity.this, getPackageName() + ".apkprovider", apkFile);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);// 给目标应用一个临时授权
            install.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            // Older versions pass the file URI directly, with the MIME type taken from the file
            // extension.
            install.setDataAndType(Uri.fromFile(apkFile), getMIMEType(apkFile));
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivityForResult(install, 101);
    }

    public String getMIMEType(File file) {
        String fileName = file.getName();
        // The text after the last dot is lower-cased, e.g. "update.APK" gives "apk"; a name
        // without a dot yields the whole name, because lastIndexOf returns -1 and the substring
        // starts at 0.
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the install-permission request made in onSuccess is handled here.
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 再次确认安装包已下载完成
                if (ApkDownloadManager.getInstance().isApkDownloaded(downloadUrl)) {
                    String filePath = ApkDownloadManager.getInstance().getFilePath(downloadUrl);
                    installApk(new File(filePath));
                }
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // On refusal, the user is sent to the system screen where installs from this app
                // can be allowed.
                openUnknownSourcesSettings();
            }
        }
    }

    /*** 打开「安装未知应用」权限设置界面 */
    @RequiresApi(api = android.os.Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings() {
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 1002);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event goes through onBackPressed; key repeats from a held key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The tag is the VersionInfo stored by handleIntent; with no tag yet, back behaves
        // normally.
        if (null != nextButton && nextButton.getTag() != null) {
            VersionInfo versionInfo = (VersionInfo) nextButton.getTag();
            if ("1".equals(versionInfo.getCompel_update())) {
                ToastUtils.showToast("请更新APP至最新版本！");
                return;
            } else {
                if (nextButton.getText().equals(getString(R.string.text_version_download_loading))) {
                    return;
                } else {
                    super.onBackPressed();
                    return;
                }
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops download callbacks from reaching this activity's views after
        // it is gone, and stops the application from holding a reference to it.
        LiveApplication.getInstance().setDownloadListener(null);
    }

}
