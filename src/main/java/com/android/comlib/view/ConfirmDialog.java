/*
 * A centered confirm dialog built from a fixed layout, whose submit, cancel and close views share
 * one click listener. Each click can first dismiss the dialog and then tells a single optional
 * Callback which view was pressed. The setters look up their view by id and return the dialog, so
 * calls can be chained after newInstance and before show. dismiss is overridden so that every call
 * to it, from a click or from elsewhere, also reaches Callback.onDismiss.
 */
package com.android.comlib.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.comlib.R;
import com.android.comlib.base.BaseDialog;
import com.android.comlib.utils.AppUtils;

/**
 * 确认对话框
 */
public class ConfirmDialog extends BaseDialog {

    /**
     * This flag is read on each click. When it is true, which is the default, the dialog is
     * dismissed before the button's own callback, so onDismiss fires before onSubmit, onCancel or
     * onClose.
     */
    private boolean dismissOnClick = true;
    /**
     * There is only one callback per dialog, and setCallback replaces it. When it is null, a click
     * only dismisses the dialog, if dismissOnClick allows.
     */
    private Callback callback;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.lib_dialog_quire_layout);
        AppUtils.getInstance().setDialogWidth(this);
    }

    public static ConfirmDialog newInstance(Context context) {
        return new ConfirmDialog(context);
    }


    @Override
    public void initViews() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The one listener tells the three buttons apart by view id. Any other id falls
                // through and does nothing.
                int id = v.getId();
                if (id == R.id.tv_submit) {
                    if (dismissOnClick) {
                        dismiss();
                    }
                    if (callback != null) {
                        callback.onSubmit();
                    }
                } else if (id == R.id.tv_cancel) {
                    if (dismissOnClick) {
                        dismiss();
                    }
                    if (callback != null) {
                        callback.onCancel();
                    }
                } else if (id == R.id.btn_close) {
                    if (dismissOnClick) {
                        dismiss();
                    }
                    if (callback != null) {
                        callback.onClose();
                    }
                }
            }
        };

        // All three buttons are bound to the same listener, so adding a button means adding both a
        // binding here and a branch in onClick.
        findViewById(R.id.tv_submit).setOnClickListener(listener);
        findViewById(R.id.tv_cancel).setOnClickListener(listener);
        findViewById(R.id.btn_close).setOnClickListener(listener);
        ((TextView) findViewById(R.id.tv_content)).setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void dismiss() {
        // The base dismissal runs first, so onDismiss sees a dialog that is already dismissed.
        super.dismiss();
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public ConfirmDialog setTitle(String title) {
        TextView tvTitle = findViewById(R.id.tv_title);
        if (null != tvTitle) {
            tvTitle.setText(title);
        }
        return this;
    }

    public ConfirmDialog setSubmitText(String text) {
        TextView tvSubmit = findViewById(R.id.tv_submit);
        if (null != tvSubmit) {
            tvSubmit.setText(text);
        }
        return this;
    }

    /**
     * Empty or null text hides the cancel button and the btn_line view, and gives submit the
     * selector background, so the dialog shows a single button. Any other text just relabels
     * cancel.
     */
    public ConfirmDialog setCancelText(String text) {
        TextView tvCancel = findViewById(R.id.tv_cancel);
        if (TextUtils.isEmpty(text)) {
            tvCancel.setVisibility(View.GONE);
            findViewById(R.id.btn_line).setVisibility(View.GONE);
            findViewById(R.id.tv_submit).setBackgroundResource(R.drawable.lib_bt_save_btn_selector);
        } else {
            tvCancel.setText(text);
        }
        return this;
    }

    /**
     * Non-empty text is parsed as HTML before it is shown. Empty or null text hides the content
     * view and leaves its old text in place.
     */
    public ConfirmDialog setContent(String text) {
        TextView tvContent = findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(text)) {
            tvContent.setText(Html.fromHtml(text));
        }
        tvContent.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setContentTextSize(int size) {
        TextView tvContent = findViewById(R.id.tv_content);
        if (null != tvContent) {
            // The size is taken as raw pixels, not sp, so 28 gives 28px whatever the screen
            // density.
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        return this;
    }

    public ConfirmDialog setSubmitTextColor(int color) {
        TextView subTv = findViewById(R.id.tv_submit);
        if (null != subTv) {
            subTv.setTextColor(color);
        }
        return this;
    }

    public ConfirmDialog setContentTextColor(int color) {
        TextView tvContent = findViewById(R.id.tv_content);
        if (null != tvContent) {
            tvContent.setTextColor(color);
        }
        return this;
    }

    public ConfirmDialog setCloseVisible(boolean visible) {
        View btnClose = findViewById(R.id.btn_close);
        if (null != btnClose) {
            btnClose.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * This wraps the Dialog setter only so the call can be chained.
     */
    public ConfirmDialog setCancelableFlag(boolean flag) {
        setCancelable(flag);
        return this;
    }

    public ConfirmDialog setOutsideCancelableFlag(boolean flag) {
        setCanceledOnTouchOutside(flag);
        return this;
    }

    public ConfirmDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The class is abstract with empty bodies, so callers override only the events they need.
     */
    public abstract static class Callback {
        public void onSubmit() {
        }

        public void onCancel() {
        }

        public void onDismiss() {
        }

        public void onClose() {
        }
    }
}
