/*
 * Builds one tab row by inflating a fixed layout into this LinearLayout and keeping references to
 * its title, subtitle, "more" text, icon and more-icon views. When XML attributes are present, the
 * constructor styles every one of those views once, using dp-based default sizes and fixed default
 * colours for anything not declared. Without attributes, the inflated layout's own values stay as
 * they are. The public setters then change single views later, and each one does nothing if its
 * view was not found.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.comlib.R;
import com.android.comlib.utils.ScreenUtils;

public class MineTabView extends LinearLayout {
    private TextView mTitleView;
    private TextView subTitleView;
    private TextView moreTextView;
    private ImageView iconView;
    private ImageView moreIconView;

    public MineTabView(Context context) {
        this(context, null);
    }

    public MineTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated children to the tab, so the findViewById
        // lookups below only work after this call.
        View.inflate(context, R.layout.lib_view_mine_tab_item, this);
        mTitleView = findViewById(R.id.view_btn_text);
        subTitleView = findViewById(R.id.view_btn_sub_text);
        moreTextView = findViewById(R.id.view_title_more);
        iconView = findViewById(R.id.view_icon);
        LinearLayout contentLayout = findViewById(R.id.view_content);
        moreIconView = findViewById(R.id.view_more_icon);
        if (attrs != null) {
            TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.MineTabView);
            String tabText = attr.getString(R.styleable.MineTabView_mineTabText);
            // Sizes are read as pixels and applied with COMPLEX_UNIT_PX, so a size declared in sp
            // or dp is converted once and not scaled a second time.
            int tabSize = attr.getDimensionPixelSize(R.styleable.MineTabView_mineTabSize,
                    ScreenUtils.getInstance().dpToPxRounded(13F));
            int contentLeftMargin = attr.getDimensionPixelSize(R.styleable.MineTabView_mineTabContentLeftMargin,
                    ScreenUtils.getInstance().dpToPxRounded(10F));
            int tabTextColor = attr.getColor(R.styleable.MineTabView_mineTabTextColor, Color.parseColor("#222222"));
            mTitleView.setTextColor(tabTextColor);
            mTitleView.setText(tabText);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabSize);
            String titleTextStyle = attr.getString(R.styleable.MineTabView_mineTabTitleTextStyle);

            // A missing or empty style counts as "0". Only the last character is checked, so "10"
            // gives normal and "21" gives bold. Any other ending, such as "3", leaves the paint's
            // typeface unchanged.
            titleTextStyle = TextUtils.isEmpty(titleTextStyle) ? "0" : titleTextStyle;
            if (titleTextStyle.endsWith("0")) {
                mTitleView.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else if (titleTextStyle.endsWith("1")) {
                mTitleView.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else if (titleTextStyle.endsWith("2")) {
                mTitleView.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            }
            String subTabText = attr.getString(R.styleable.MineTabView_mineSubTabText);
            int subTabSize = attr.getDimensionPixelSize(R.styleable.MineTabView_mineSubTabSize,
                    ScreenUtils.getInstance().dpToPxRounded(13F));
            int subTabTextColor = attr.getColor(R.styleable.MineTabView_mineSubTabTextColor, Color.parseColor("#222222"));
            subTitleView.setTextColor(subTabTextColor);
            subTitleView.setText(subTabText);
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTabSize);
            // With no subtitle text the view is GONE rather than INVISIBLE, so it takes no space
            // in the row.
            subTitleView.setVisibility(TextUtils.isEmpty(subTabText) ? View.GONE : View.VISIBLE);

            String moreText = attr.getString(R.styleable.MineTabView_mineMoreText);
            int moreTextSize = attr.getDimensionPixelSize(R.styleable.MineTabView_mineMoreTabSize,
                    ScreenUtils.getInstance().dpToPxRounded(10F));
            int moreTextColor = attr.getColor(R.styleable.MineTabView_mineMoreTabTextColor, getResources().getColor(R.color.color_aa));
            moreTextView.setTextColor(moreTextColor);
            moreTextView.setText(moreText);
            moreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, moreTextSize);

            // The cast requires the content view's parent in the inflated layout to be a
            // RelativeLayout; any other parent throws ClassCastException here.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout
                    .getLayoutParams();
            lp.leftMargin = contentLeftMargin;

            int iconWidth = attr.getDimensionPixelSize(R.styleable.MineTabView_mineTabIconWidth,
                    ScreenUtils.getInstance().dpToPxRounded(30F));
            // The width is changed directly on the existing params. This still takes effect
            // because it happens inside the constructor, before the first layout pass.
            iconView.getLayoutParams().width = iconWidth;
            Drawable tabIcon = attr.getDrawable(R.styleable.MineTabView_mineTabIcon);
            iconView.setImageDrawable(tabIcon);
            Drawable moreIcon = attr.getDrawable(R.styleable.MineTabView_mineTabMoreIcon);
            moreIconView.setImageDrawable(moreIcon);
            // The selected flag goes only to the icon and the title, so selector drawables or
            // colour lists on those two views can react; setTabSelected later changes the same
            // pair.
            boolean selected=attr.getBoolean(R.styleable.MineTabView_mineTabSelected,false);
            iconView.setSelected(selected);
            mTitleView.setSelected(selected);
            // Recycled only after the last attribute read; any read added below this line would
            // fail.
            attr.recycle();
        }
    }

    public TextView getTitleView() {
        return mTitleView;
    }
    public ImageView getImageView(){
    	return iconView;
	}
    /**
     * 设置标题
     */
    public void setTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * 设置小标题
     */
    public void setSubTitle(String str) {
        if (subTitleView != null) {
            subTitleView.setText(str);
            subTitleView.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置更多文本
     */
    public void setMoreText(String str) {
        if (moreTextView != null) {
            moreTextView.setText(str);
        }
    }

    /**
     * 设置icon
     */
    public void setIcon(int resId) {
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
    }

    /**
     * 设置moreIcon
     */
    public void setMoreIcon(int resId) {
        if (moreIconView != null) {
            moreIconView.setImageResource(resId);
        }
    }

    /**
     * The more-icon is shown only when str is exactly "1"; null, empty or any other value hides
     * it.
     */
    public void setMoreIcon(String str) {
        if (moreIconView != null) {
            boolean show = false;
            if (!TextUtils.isEmpty(str)) {
                show = "1".equals(str);
            }
            moreIconView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Matches the constructor's selected handling: the subtitle and more views keep their own
     * state.
     */
    public void setTabSelected(boolean selected) {
        if (mTitleView != null) {
            mTitleView.setSelected(selected);
        }
        if (iconView != null) {
            iconView.setSelected(selected);
        }
    }

}
