/*
 * Tab item that inflates a label and an icon, fills them from XML attributes, and keeps the
 * selected flag of both children in step. Setters change the label, icon and selection later, and
 * the getters hand out the child views themselves.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.comlib.R;

public class MainTabView extends LinearLayout {
    private TextView mTextView;
    private ImageView iconView;


    public MainTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabView(Context context) {
        this(context,null);
    }

    public MainTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.lib_view_main_tab_item, this);
        mTextView = findViewById(R.id.view_btn_text);
        iconView = findViewById(R.id.view_icon);
        // Without attrs, as in the one-argument constructor, the label and icon keep whatever the
        // layout defines.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTabView);
            String tabText = typedArray.getString(R.styleable.MainTabView_mainTabText);
            // The size is read as a plain integer and applied in sp, defaulting to 10 sp.
            int textSize = typedArray.getInt(R.styleable.MainTabView_mainTabSize,10);
            boolean selected = typedArray.getBoolean(R.styleable.MainTabView_mainTabSelected,false);
            mTextView.setText(tabText);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            Drawable drawable = typedArray.getDrawable(R.styleable.MainTabView_mainTabIcon);
            iconView.setImageDrawable(drawable);
            // Both children get the same flag so state-list resources on each follow the tab's
            // selection.
            iconView.setSelected(selected);
            mTextView.setSelected(selected);
            typedArray.recycle();
        }
    }

    public TextView getTextView() {
        return mTextView;
    }

    public ImageView getImageView() {
        return iconView;
    }

    /**
     * 更新 title 文字
     * @param title 文字
     */
    public void setTitle(String title) {
        if (mTextView != null) {
            mTextView.setText(title);
        }
    }

    /**
     * 更新 icon 图片
     * @param resId icon 资源id
     */
    public void setIcon(int resId) {
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
    }

    /**
     * 更新选中状态
     * @param isSelected 是否选中
     */
    public void setTabSelected(boolean isSelected) {
        // Updates label and icon together so they never disagree about selection.
        if (mTextView != null) {
            mTextView.setSelected(isSelected);
        }
        if (iconView != null) {
            iconView.setSelected(isSelected);
        }
    }
}
