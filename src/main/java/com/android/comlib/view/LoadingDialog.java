/*
 * A modal loading dialog whose image plays a frame animation while the dialog is shown. show
 * starts the animation, and dismiss stops it and drops the reference. While backDismissable is
 * false, the back key is swallowed and reported to the listener if one is set. Once
 * setOutsideCancelable(true) is called, back presses get the base handling and outside touches
 * cancel too.
 */
package com.android.comlib.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.comlib.R;
import com.android.comlib.base.BaseDialog;

/**
 * 加载进度圈对话框
 */
public class LoadingDialog extends BaseDialog {
    private TextView messageView;
    private AnimationDrawable animation;
    private CancelListener listener;
    /**
     * This one flag controls both back-key and outside-touch dismissal, and setOutsideCancelable
     * keeps the two in step.
     */
    private boolean backDismissable = false;

    public LoadingDialog(Activity context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.lib_dialog_progress_layout);
        setCanceledOnTouchOutside(false);
        setOutsideCancelable(false);
    }

    @Override
    public void initViews() {
        ImageView loadingImage = findViewById(R.id.iv_loading_icon);
        // The image's drawable is cast, so the layout's icon must be an AnimationDrawable or this
        // throws ClassCastException.
        animation = (AnimationDrawable) loadingImage.getDrawable();
        messageView = findViewById(R.id.tv_msg_content);
    }

    @Override
    public void show() {
        super.show();
        // The running check avoids restarting an animation that is already playing when show is
        // called again.
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
        // The reference is cleared after stopping, so a later show on this same instance finds
        // null and does not animate.
        animation = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backDismissable) {
                if (listener != null)
                    listener.onCancel();
                // This skips the base back handling, so the dialog stays open.
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    public void setMessage(String msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    public void setOutsideCancelable(boolean cancelable) {
        backDismissable = cancelable;
        setCanceledOnTouchOutside(cancelable);
    }

    public interface CancelListener {
        /**
         * 取消
         */
        void onCancel();
    }
}
