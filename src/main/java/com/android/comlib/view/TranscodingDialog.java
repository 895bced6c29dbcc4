/*
 * A non-cancelable dialog that shows a message and a ProgressBar, which callers drive through
 * setMax and setProgress. Outside touches and cancel are turned off in the constructor.
 * backDismissable stays false in this class, so back presses are swallowed and reported to an
 * optional CancelListener instead of closing the dialog.
 */
package com.android.comlib.view;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.comlib.R;
import com.android.comlib.base.BaseDialog;
import com.android.comlib.utils.AppUtils;

/**
 * 转码对话框
 */
public class TranscodingDialog extends BaseDialog {

    private TextView messageView;
    private ProgressBar progressBar;
    private CancelListener listener;
    /**
     * This flag is read only by onKeyDown. While it is false, the back key never reaches the base
     * handling.
     */
    private boolean backDismissable = false;

    public TranscodingDialog(Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.lib_dialog_download_transcoding);
        AppUtils.getInstance().setDialogWidth(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initViews() {
        messageView = findViewById(R.id.tv_loading_message);
        progressBar = findViewById(R.id.pb_loading_progress);
    }

    public void setMessage(String msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * progressBar is assigned only in initViews, so initViews must have run before this is called.
     * Progress is measured against setMax: with max 200, progress 50 shows a quarter filled.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setMax(int max) {
        progressBar.setMax(max);
    }

    public void setCancelListener(CancelListener listener) {
        this.listener = listener;
    }

    /**
     * 监听对话框取消事件
     */
    public interface CancelListener {
        /**
         * 取消
         */
        void onCancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backDismissable) {
                // The listener hears about the back press, but the dialog stays open unless
                // something dismisses it.
                if (null != listener)
                    listener.onCancel();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
