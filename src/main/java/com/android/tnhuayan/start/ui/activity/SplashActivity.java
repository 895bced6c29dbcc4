/*
 * Splash screen that, on Android 6.0 and later, waits until storage write permission is granted
 * before setting common HTTP parameters and starting the login presenter. The permission flow runs
 * checkPermissions, then the system prompt, then onRequestPermissionsResult. It loops back on
 * denial through a rationale dialog or the app settings screen, whose return arrives in
 * onActivityResult with code 123. When the presenter calls navToHome the activity opens
 * MainActivity and finishes; a login error shows a retry dialog instead. The permissions array and
 * adFinished are shared state, reset in onDestroy.
 */
package com.android.tnhuayan.start.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.android.comlib.utils.Logger;
import com.android.comlib.utils.PermissionUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.ConfirmDialog;
import com.android.tnhuayan.base.TopBaseActivity;
import com.android.tnhuayan.net.CommonParams;
import com.android.tnhuayan.index.ui.activity.MainActivity;
import com.android.tnhuayan.start.contract.StartContract;
import com.android.tnhuayan.start.presenter.StartPresenter;
import com.android.zsport.R;
import com.kk.securityhttp.net.config.HttpConfig;

public class SplashActivity extends TopBaseActivity implements StartContract.View {

    /**
     * Created anew by each startSdkAndPresenter call and null until permissions are settled.
     */
    private StartPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //6.0 需要进行权限校验
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startSdkAndPresenter();
        } else {
            // From M on, storage permission is granted at runtime, so startup waits until
            // checkPermissions finds it granted.
            checkPermissions();
        }
    }

    /**
     * Order matters here. Common params reach HttpConfig before the presenter can start a login
     * request. adFinished is set true before onStart, so a navToHome during or after onStart opens
     * MainActivity at once instead of only arming the flag.
     */
    private void startSdkAndPresenter() {
        HttpConfig.setParams(CommonParams.buildCommonParams());
        presenter = new StartPresenter();
        presenter.setView(this);
        adFinished = true;
        presenter.onStart();
    }

    /**
     * Two-step gate read by tryStartMainActivity, cleared again in onDestroy.
     */
    private boolean adFinished = false;

    /**
     * Example: with adFinished false, the first call only sets it true and stays; a second call
     * starts MainActivity and finishes this activity.
     */
    private void tryStartMainActivity() {
        Logger.logDebug("SplashActivity", "startMainActivity-->mAdFinish:" + adFinished);
        if (adFinished) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        } else {
            adFinished = true;
        }
    }

    @Override
    public void navToHome() {
        // Skipped while finishing, so a late login result after the user leaves starts nothing.
        if (!SplashActivity.this.isFinishing()) {
            Logger.logDebug("SplashActivity", "navToHome-->mAdFinish:" + adFinished);
            tryStartMainActivity();
        }
    }

    @Override
    public void complete() {

    }

    /**
     * Back and outside touches cannot dismiss the dialog. Retry calls presenter.onStart again,
     * which rechecks the login state before logging in; the null check covers a retry after
     * onDestroy cleared the presenter.
     */
    @Override
    public void showErrorView(int errCode, String msg) {
        if (!isFinishing()) {
            ConfirmDialog.newInstance(SplashActivity.this).setTitle("登录失败")
                    .setContent("登录失败，错误码：" + errCode + ",描述信息：" + msg)
                    .setSubmitText("重新登录")
                    .setContentTextSize(ScreenUtils.getInstance().dpToPxRounded(14f))
                    .setSubmitTextColor(Color.parseColor("#FF5760"))
                    .setContentTextColor(Color.parseColor("#333333"))
                    .setCancelableFlag(false)
                    .setCancelText(null)
                    .setOutsideCancelableFlag(false)
                    .setCloseVisible(false)
                    .setCallback(new ConfirmDialog.Callback() {
                        @Override
                        public void onSubmit() {
                            if (presenter != null) {
                                presenter.onStart();
                            }
                        }

                        // The cancel path goes to MainActivity without a successful login.
                        @Override
                        public void onCancel() {
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Code 123 marks the return from the app settings screen opened after a permanent denial.
     * Permissions are re-read because the user may or may not have granted them there; other codes
     * go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从设置页返回
        if (123 == requestCode) {
            if (hasAllPermissions()) {
                startSdkAndPresenter();
            } else {
                checkPermissions();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Built lazily with the same single storage entry by checkPermissions, getRationale or
     * hasAllPermissions, whichever runs first, and cleared in onDestroy.
     */
    private PermissionRequest[] permissions = null;

    /**
     * Requests only the first missing permission and returns; the answer arrives in
     * onRequestPermissionsResult, which calls back here, so several entries would be asked one at
     * a time. When none are missing, or any Throwable is thrown, startup proceeds anyway.
     */
    private void checkPermissions() {
        if (permissions == null) {
            permissions = new PermissionRequest[]{
                    new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            "为方便我们存储临时数据和保障部分功能的正常使用，我们需要您允许我们读写你的存储卡",
                            102),
            };
        }
        try {
            for (PermissionRequest request : permissions
            ) {
                if (ContextCompat.checkSelfPermission(this, request.permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SplashActivity.this, new String[]{
                            request.permission,
                    }, request.requestCode);
                    return;
                }
            }
            startSdkAndPresenter();
        } catch (Throwable e) {
            startSdkAndPresenter();
        }
    }

    /**
     * Only request code 102 is handled and only grantResults[0] is read, since each request
     * carries one permission. An empty grantResults, as with a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 102: {
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (hasAllPermissions()) {
                            startSdkAndPresenter();
                        } else {
                            checkPermissions();
                        }
                    } else {
                        // After an ordinary denial this is true, so the rationale dialog explains
                        // and asks again. After a denial it being false usually means the system
                        // will not prompt again, leaving the settings screen as the way to grant
                        // it.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                permissions[0])) {
                            // 用户拒绝过该权限，展示申请原因后重新申请
                            new AlertDialog.Builder(SplashActivity.this)
                                    .setTitle("权限申请失败").setMessage(getRationale(permissions[0]))
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    checkPermissions();
                                                }
                                            }).show();
                        } else {
                            // 提示用户前往设置界面给app授权具体的权限
                            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this)
                                    .setTitle("权限申请失败")
                                    .setMessage("部分权限被拒绝获取，没有授予权限将无法使用后续功能，是否立即前往设置中心授予本软件存储权限?");
                            // Request code 123 routes the return from settings back to
                            // onActivityResult.
                            builder.setNegativeButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionUtils.getInstance().openAppSettings(SplashActivity.this, 123);
                                }
                            });
                            builder.show();
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Matches the permission name exactly and returns null when no entry matches.
     */
    private String getRationale(String permission) {
        if (permissions == null) {
            permissions = new PermissionRequest[]{
                    new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            "为方便我们存储临时数据和保障部分功能的正常使用，我们需要您允许我们读写你的存储卡",
                            102),
            };
        }
        for (PermissionRequest request : permissions) {
            if (request != null && request.permission != null && request.permission.equals(permission)) {
                return request.rationale;
            }
        }
        return null;
    }


    /**
     * True only when every entry is granted; with the single storage entry that is just the
     * storage check.
     */
    private boolean hasAllPermissions() {
        if (permissions == null) {
            permissions = new PermissionRequest[]{
                    new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            "为方便我们存储临时数据和保障部分功能的正常使用，我们需要您允许我们读写你的存储卡",
                            102),
            };
        }
        for (PermissionRequest request : permissions
        ) {
            if (ContextCompat.checkSelfPermission(this, request.permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Drops the window background, detaches and releases the presenter, removes pending handler
     * messages, and resets permissions and adFinished.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getWindow().setBackgroundDrawable(null);
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        permissions = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        adFinished = false;
    }

    private android.os.Handler mHandler;

    /**
     * Pairs a runtime permission with the text shown after a denial and the request code that
     * onRequestPermissionsResult switches on.
     */
    public static class PermissionRequest {
        public String permission;
        public String rationale;
        public int requestCode;

        public PermissionRequest(String permission, String rationale, int requestCode) {
            this.permission = permission;
            this.rationale = rationale;
            this.requestCode = requestCode;
        }
    }

}
