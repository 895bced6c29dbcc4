/*
 * Input row that inflates an icon, an EditText, a clear button and an optional get-code area, and
 * styles them from XML attributes. A focus listener and a text watcher both set the clear button's
 * visibility, a click on the clear button empties the field, and a click on the code area calls
 * the OnGetCodeListener. Callers write text with setEditContent, which moves the cursor to the
 * end, and read it back trimmed with getEditContent.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.comlib.R;

public class EditInputView extends RelativeLayout {

    private ImageView cleanImage;
    private EditText editText;
    private TextView getCodeButton;
    private OnGetCodeListener getCodeListener;
    private View codeLayout;

    /**
     * Only the XML-inflation constructor exists, so this view is built from layout files.
     */
    public EditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.lib_view_input_layout, this);
        codeLayout = findViewById(R.id.ll_code);
        // editText and cleanImage are looked up only inside this branch, so the listener setup
        // after it relies on attrs being non-null.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditInputView);
            // Missing attributes fall back to black text and a color_55 hint.
            int textColor = a.getColor(R.styleable.EditInputView_inputTextColor, context.getResources().getColor(R.color.black));
            int textHintColor = a.getColor(R.styleable.EditInputView_inputHintTextColor, context.getResources().getColor(R.color.color_55));
            String hintText = a.getString(R.styleable.EditInputView_inputHintText);
            Drawable inputIcon = a.getDrawable(R.styleable.EditInputView_inputInputIcon);
            Drawable cleanIcon = a.getDrawable(R.styleable.EditInputView_inputCleanIcon);
            // A missing inputType gives 0, the number keypad; values outside 0 to 3 leave the
            // layout's own input type.
            int inputType = a.getInt(R.styleable.EditInputView_inputInputType, 0);
            ImageView iconView = findViewById(R.id.ic_input_icon);
            cleanImage = findViewById(R.id.iv_clean_icon);
            editText = findViewById(R.id.et_input);
            editText.setHint(hintText);
            editText.setHintTextColor(textHintColor);
            editText.setTextColor(textColor);

            switch (inputType) { //0数字,1普通输入,2密码,3电话
                case 0:
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 1:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case 2:
                    // The password variation bits take effect only together with TYPE_CLASS_TEXT,
                    // so the two are combined.
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                case 3:
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
            }
            iconView.setImageDrawable(inputIcon);
            cleanImage.setImageDrawable(cleanIcon);
            // The code area is GONE unless inputShowCode is true, so by default it takes no space.
            boolean isShowCode = a.getBoolean(R.styleable.EditInputView_inputShowCode, false);
            codeLayout.setVisibility(isShowCode ? VISIBLE : GONE);
            a.recycle();
        }

        // On focus the clear button shows only for non-blank text after trimming, e.g. "  " keeps
        // it hidden; losing focus always hides it.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() { //输入框获取焦点变化监听
            @Override
            public void onFocusChange(View v, boolean hasFocus) {//获得焦点显示清理按钮
                if (editText != null && cleanImage != null) {
                    if (hasFocus) {
                        Editable text = editText.getText();
                        String s = text.toString().trim();
                        if (s.length() > 0) {
                            cleanImage.setVisibility(VISIBLE);
                        } else {
                            cleanImage.setVisibility(INVISIBLE);
                        }
                    } else {
                        cleanImage.setVisibility(INVISIBLE);
                    }
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {// 输入框输入后显示、隐藏清理按钮
                if (cleanImage != null) {
                    // Unlike the focus listener, this tests untrimmed text and ignores focus, so
                    // typing a single space shows the button; the nested test reduces to non-empty
                    // gives VISIBLE.
                    cleanImage.setVisibility(TextUtils.isEmpty(s) ? INVISIBLE : s.length() > 0 ? VISIBLE : INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // setText("") also fires onTextChanged above, which hides the clear button again.
        cleanImage.setOnClickListener(new OnClickListener() { //清除输入
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    editText.setText("");
                }
            }
        });
        getCodeButton = findViewById(R.id.btn_get_code);
        // getCodeClickListener is already set here because field initializers run before the
        // constructor body calls init; the click is taken by the whole code area.
        codeLayout.setOnClickListener(getCodeClickListener);
    }

    /**
     * 设置对应输入编辑框的文本内容
     */
    public void setEditContent(String content) {
        if (editText != null) {
            editText.setText(content);
            // The cursor moves to the end only for non-empty content; null skips setSelection.
            if (!TextUtils.isEmpty(content) && content.length() > 0) {
                editText.setSelection(content.length()); //光标移到末尾
            }
        }
    }

    /**
     * 获得对应输入编辑框的文本内容
     */
    public String getEditContent() {
        // Null only when editText was never found; otherwise the text is trimmed, so "  ab " gives
        // "ab".
        return editText == null ? null : editText.getText().toString().trim();
    }

    /**
     * 设置获取验证码监听
     */
    public void setOnGetCodeListener(OnGetCodeListener listener) {
        // The listener is read at click time; passing null turns the callback off.
        getCodeListener = listener;
    }

    private OnClickListener getCodeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getCodeListener != null) {
                getCodeListener.onGetCode();
            }
        }
    };

    public interface OnGetCodeListener {
        void onGetCode();
    }
}
