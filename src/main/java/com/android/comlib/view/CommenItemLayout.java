/*
 * Builds a settings-style row by inflating a fixed layout with a left icon, title, right-hand
 * text, right icon, divider line, bottom space and optional spacer view. XML attributes, read once
 * during construction, set the texts, colours, sizes, visibilities, backgrounds and row height.
 * The public setters and getters later change or read the same child views.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.comlib.R;
import com.android.comlib.utils.ScreenUtils;

public class CommenItemLayout extends LinearLayout {

    private ImageView itemIconView;
    private TextView mTitleView;
    private TextView moreTitleView;
    private ImageView moreIconView;

    public CommenItemLayout(Context context) {
        this(context, null);
    }

    public CommenItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        // Inflates the children straight into this layout; the lookups below depend on these ids
        // existing in that layout.
        View.inflate(context, R.layout.lib_view_commen_item_layout, this);
        itemIconView = findViewById(R.id.view_item_icon);
        mTitleView = findViewById(R.id.view_item_title);
        moreTitleView = findViewById(R.id.view_more_title);
        moreIconView = findViewById(R.id.view_more_icon);

        View viewLine = findViewById(R.id.view_line);
        View viewBottom = findViewById(R.id.view_bottom_space);
        View viewEmpty = findViewById(R.id.view_empty);

        // Built without attributes, as from code, no styling is applied and the row keeps the
        // layout's own sizes and visibilities.
        if (null != attrs) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CommenItemLayout);

            String itemTitle = attributes.getString(R.styleable.CommenItemLayout_itemTitle);
            int itemTitleColor = attributes.getInt(R.styleable.CommenItemLayout_itemTitleColor, ContextCompat.getColor(getContext(), R.color.color_33));
            // The defaults of 16 and 14 are used as raw pixels, as they are applied below with
            // COMPLEX_UNIT_PX, not as sp.
            int itemTitleSize = attributes.getDimensionPixelSize(R.styleable.CommenItemLayout_itemTitleSize, 16);

            String itemMoreTitle = attributes.getString(R.styleable.CommenItemLayout_itemMoreTitle);
            int itemMoreTitleColor = attributes.getInt(R.styleable.CommenItemLayout_itemMoreTitleColor, ContextCompat.getColor(getContext(), R.color.color_99));
            int itemMoreTitleSize = attributes.getDimensionPixelSize(R.styleable.CommenItemLayout_itemMoreTitleSize, 14);

            boolean showBottomLine = attributes.getBoolean(R.styleable.CommenItemLayout_itemShowLine, false);
            boolean showMoreIcon = attributes.getBoolean(R.styleable.CommenItemLayout_itemShowMoreIcon, false);
            boolean showItemIcon = attributes.getBoolean(R.styleable.CommenItemLayout_itemShowIcon, false);
            boolean showSpaceLayout = attributes.getBoolean(R.styleable.CommenItemLayout_itemShowSpaceView, false);
            viewEmpty.setVisibility(showSpaceLayout ? View.VISIBLE : View.GONE);

            Drawable itemLineDraw = attributes.getDrawable(R.styleable.CommenItemLayout_itemLine);
            Drawable itemSpaceDraw = attributes.getDrawable(R.styleable.CommenItemLayout_itemSpace);
            // A missing attribute yields null, which clears any background the layout set on these
            // views.
            viewLine.setBackground(itemLineDraw);
            viewBottom.setBackground(itemSpaceDraw);
            itemIconView.setVisibility(showItemIcon ? VISIBLE : GONE);

            mTitleView.setText(itemTitle);
            mTitleView.setTextColor(itemTitleColor);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTitleSize);


            moreTitleView.setText(itemMoreTitle);
            moreTitleView.setTextColor(itemMoreTitleColor);
            moreTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemMoreTitleSize);

            Drawable icon = attributes.getDrawable(R.styleable.CommenItemLayout_itemIcon);
            if (null != icon) {
                // The attribute icon becomes the view's background, while setItemIcon sets its
                // image source; the two are separate layers.
                itemIconView.setBackground(icon);
            }

            viewLine.setVisibility(showBottomLine ? VISIBLE : GONE);


            Drawable moreIcon = attributes.getDrawable(R.styleable.CommenItemLayout_itemMoreTitleIcon);

            moreIconView.setVisibility(showMoreIcon ? VISIBLE : GONE);

            if (null != moreIcon) {
                moreIconView.setImageDrawable(moreIcon);
            }

            // When no height is given, the default comes from ScreenUtils for 45.
            int itemHeight = attributes.getDimensionPixelSize(R.styleable.CommenItemLayout_itemHeight, ScreenUtils.getInstance().dpToPxRounded(45.0F));
            LinearLayout itemRoot = findViewById(R.id.view_root_item);
            // Changes the existing layout params in place; the height applies at the next layout
            // pass.
            itemRoot.getLayoutParams().height = itemHeight;
            // Recycled only after every attribute has been read.
            attributes.recycle();
        }

    }

    /**
     * 设置左侧标题内容
     *
     * @param content 内容
     */
    public void setItemTitle(String content) {
        // The child views are assigned during construction, so this check only matters if they
        // were not found in the layout.
        if (null != mTitleView) {
            mTitleView.setText(content);
        }
    }

    /**
     * 设置左侧标题颜色
     *
     * @param color 颜色
     */
    public void setItemTitleColor(int color) {
        if (null != mTitleView) {
            mTitleView.setTextColor(color);
        }
    }

    /**
     * 设置左侧标题尺寸
     *
     * @param size 尺寸
     */
    public void setItemTitleSize(int size) {
        if (null != mTitleView) {
            // setTextSize(int) uses sp units, unlike the pixel sizes applied from XML, so the same
            // number gives a different size.
            mTitleView.setTextSize(size);
        }
    }

    /**
     * 设置左侧图标
     *
     * @param resId 资源id
     */
    public void setItemIcon(int resId) {
        if (null != itemIconView) {
            itemIconView.setImageResource(resId);
        }
    }

    /**
     * 设置右侧内容
     *
     * @param content 内容
     */
    public void setItemMoreTitle(String content) {
        if (null != moreTitleView) {
            moreTitleView.setText(content);
        }
    }

    /**
     * 设置右侧颜色
     *
     * @param color 颜色
     */
    public void setItemMoreTitleColor(int color) {
        if (null != moreTitleView) {
            moreTitleView.setTextColor(color);
        }
    }

    /**
     * 设置右侧尺寸
     *
     * @param size 尺寸
     */
    public void setItemMoreTitleSize(int size) {
        if (null != moreTitleView) {
            moreTitleView.setTextSize(size);
        }
    }


    /**
     * 获取左侧的字体内容
     *
     * @return 内容
     */
    public String getTitleTextContent() {
        // Returns an empty string rather than null when the view is absent.
        return null != mTitleView ? mTitleView.getText().toString() : "";
    }

    /**
     * 获取右侧的字体内容
     *
     * @return 内容
     */
    public String getMoreTextContent() {
        return null != moreTitleView ? moreTitleView.getText().toString() : "";
    }

    /**
     * 获取左侧图标
     *
     * @return itemIconView
     */
    public ImageView getItemIcon() {
        // Returns the view itself, so callers can change its image or visibility directly.
        return itemIconView;
    }


}
