/*
 * Shows a login screen that blocks the back key until a guest login succeeds. On creation it wipes
 * any saved login through UserManager, wires the login button to doLogin, and shows an account
 * error from the launching intent's "code" and "message" extras, again for each later intent.
 * doLogin shows a progress dialog and asks UserManager to log in. Success closes the screen;
 * failure opens a dialog that either retries the same call or exits the process.
 */
package com.android.tnhuayan.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.comlib.utils.Logger;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.ConfirmDialog;
import com.android.tnhuayan.base.TopBaseActivity;
import com.android.tnhuayan.user.callback.ResultCallback;
import com.android.tnhuayan.user.manager.UserManager;
import com.android.zsport.R;

/**
 * 登录验证界面
 */
public class LoginActivity extends TopBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Logger.logDebug("LoginActivity", "onCreate");

        // Tapping outside the window does not finish the activity, so it cannot be dismissed that
        // way before logging in.
        setFinishOnTouchOutside(false);

        applyDialogLayout();

        // Saved and in-memory credentials are wiped before any login, so isLoggedIn stays false
        // until the next login succeeds.
        UserManager.getInstance().clearLoginInfo();

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_login:
                        doLogin();
                        break;
                    default:
                        break;
                }
            }
        };

        findViewById(R.id.btn_login).setOnClickListener(listener);

        showAccountError(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.logDebug("LoginActivity", "onNewIntent");
        // An instance that is reused gets new error text here too; without this, the message from
        // a later launch would not show.
        showAccountError(intent);
    }

    private void showAccountError(Intent intent) {
        // Nothing changes when the message is missing or empty. A missing code alone still shows,
        // as the text "null" through string concatenation.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("message"))) {
            return;
        }

        String errorCode = intent.getStringExtra("code");
        String errorMessage = intent.getStringExtra("message");

        TextView tvMessage = findViewById(R.id.tv_message);
        String text = "账号异常！错误码：" + errorCode + "，错误信息：" + errorMessage + "。若自动登录失败，请点击\"重新登录\"";
        tvMessage.setText(text);
    }

    private void doLogin() {
        showProgressDialog("登录中，请稍后...");
        // 登录
        UserManager.getInstance().login(new ResultCallback() {

            @Override
            public void onSuccess(Object object) {
                // Callbacks can arrive after the screen has started finishing; the check keeps
                // them from touching its dialogs once it is closing.
                if (!isFinishing()) {
                    ToastUtils.showToast("登录成功");
                    closeProgressDialog();
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isFinishing()) {
                    closeProgressDialog();
                    ConfirmDialog.newInstance(LoginActivity.this).setTitle("登录失败").
                            setContent("登录失败，错误码：" + code + ",描述信息：" + msg).
                            setSubmitText("重试登录").setCancelText("退出APP").setCancelableFlag(false).
                            setOutsideCancelableFlag(false).setCallback(new ConfirmDialog.Callback() {
                        @Override
                        public void onSubmit() {
                            // Retrying repeats the whole flow, progress dialog included, with no
                            // limit on the number of attempts.
                            doLogin();
                        }

                        @Override
                        public void onCancel() {
                            // Ends the whole process, since the dialog cannot be cancelled and
                            // both back and outside taps are blocked on this screen.
                            System.exit(0);
                        }
                    }).show();
                }
            }
        });
    }

    // 屏蔽返回键，必须登录
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the first back-key event is swallowed and routed to the empty onBackPressed.
        // Repeats from holding the key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
