/*
 * Tracks whether the activity is resumed, manages one reusable loading dialog and can size a
 * dialog-styled window to the screen. On creation it finishes at once if its intent carries
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT. Otherwise, when fullScreen is set, it lets content draw under a
 * transparent status bar on Android 5.0 and later. The dialog is created on its first show, reused
 * for later messages, and dismissed in onDestroy at the latest.
 */
package com.android.tnhuayan.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.LoadingDialog;

/**
 * @description 基本类
 */
public class TopBaseActivity extends AppCompatActivity {
    /**
     * True only between onResume and onPause.
     */
    protected boolean resumed = false;
    protected LoadingDialog progressDialog;

    /**
     * Read only in onCreate after super.onCreate, so setFullScreen must be called before that
     * point to take effect.
     */
    private boolean fullScreen = false;

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    protected Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An activity reached with this flag finishes immediately and skips the window setup.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }else{
            if (fullScreen) {
                // for 5.0+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    getWindow()
                            .getDecorView()
                            .setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    );
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * Writes onto the window's attribute object: content-wrapping height, centred gravity and a
     * width equal to the display width minus a margin, which is also returned. The margin is 150
     * px, or 220 px above 300 dpi; for example, a display 1080 px wide at 420 dpi gives 1080 - 220
     * = 860.
     */
    protected int applyDialogLayout() {
        WindowManager.LayoutParams layoutParams;
        layoutParams = this.getWindow().getAttributes();
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 屏幕密度
        int densityDpi = ScreenUtils.getInstance().getScreenDensityDpi();
        int pad = 150;
        if (densityDpi > 300) {
            pad += 70;
        }
        layoutParams.width = windowManager.getDefaultDisplay().getWidth() - pad;
        layoutParams.gravity = Gravity.CENTER;

        return layoutParams.width;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, false);
    }

    /**
     * Ignored while finishing; repeated calls reuse one dialog and only change its message and
     * whether an outside touch cancels it.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
            }
            progressDialog.setMessage(message);
            progressDialog.setOutsideCancelable(cancelable);
            progressDialog.show();
        }
    }

    /**
     * Does nothing once the activity is finishing, which leaves the dialog for onDestroy to
     * dismiss; any exception while dismissing is swallowed.
     */
    public void closeProgressDialog() {
        try {
            if (progressDialog != null && !isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses whether or not the activity is finishing, before the superclass teardown.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }


}
