/*
 * Builds a one-row item view by inflating a layout into this LinearLayout that holds a title, a
 * secondary "more" title and a divider line. The two-argument constructor applies XML attributes
 * once. After that, the public setters change the two texts at run time and getTitleTextContent
 * reads the title back.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.comlib.R;
import com.android.comlib.utils.ScreenUtils;

public class CommenTextLayout extends LinearLayout {
    private TextView mTitleView;
    private TextView moreTitleView;
    public CommenTextLayout(Context context) {
        this(context,null);
    }

    /**
     * The one-argument constructor passes null attrs, so a view built in code keeps whatever text,
     * colours, sizes, divider visibility and row height the inflated layout itself sets.
     */
    public CommenTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.lib_view_commen_text_item_layout,this);
        mTitleView = findViewById(R.id.view_item_title);
        moreTitleView = findViewById(R.id.view_more_title);
        View view = findViewById(R.id.view_line);

        if(attrs!=null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommenTextLayout);
            String titleText= a.getString(R.styleable.CommenTextLayout_itemTextTitle);
            int titleTextColor=a.getInt(R.styleable.CommenTextLayout_itemTextTitleColor, ContextCompat.getColor(getContext(), R.color.black));
            // Size defaults are raw pixels: without the attribute the title is 14 px, not 14 sp,
            // because the size is applied below with COMPLEX_UNIT_PX.
            int titleTextSize=a.getDimensionPixelSize(R.styleable.CommenTextLayout_itemTextTitleSize,14);


            String moreTitleText= a.getString(R.styleable.CommenTextLayout_itemTextMoreTitle);
            int moreTitleTextColor=a.getInt(R.styleable.CommenTextLayout_itemTextMoreTitleColor, Color.parseColor("#B1B1B1"));
            int moreTitleTextSize=a.getDimensionPixelSize(R.styleable.CommenTextLayout_itemTextMoreTitleSize,14);

            boolean isDrawLine=a.getBoolean(R.styleable.CommenTextLayout_itemTextShowLine,false);
            int lineColor=a.getColor(R.styleable.CommenTextLayout_itemTextLine, Color.parseColor("#EAEAEA"));

            // Row height defaults to 45 dp rounded to whole pixels. It is written into the inner
            // root's existing layout params during construction, before the first layout pass.
            int itemHeight = a.getDimensionPixelSize(R.styleable.CommenTextLayout_itemHeight, ScreenUtils.getInstance().dpToPxRounded(45.0F));

            view.setVisibility(isDrawLine?VISIBLE:GONE);
            view.setBackgroundColor(lineColor);

            mTitleView.setText(titleText);
            mTitleView.setTextColor(titleTextColor);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);

            moreTitleView.setText(moreTitleText);
            moreTitleView.setTextColor(moreTitleTextColor);
            moreTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,moreTitleTextSize);
            LinearLayout itemRoot = findViewById(R.id.view_root_item);
            itemRoot.getLayoutParams().height = itemHeight;
            // Recycling comes last because the TypedArray must not be read after this call.
            a.recycle();
        }
    }
    public void setItemTitle(String title){
        if(mTitleView!=null){
            mTitleView.setText(title);
        }
    }

    public void setItemTitleColor(int textColor){
        if(mTitleView!=null){
            mTitleView.setTextColor(textColor);
        }
    }

    /**
     * Unlike the XML path, TextView.setTextSize(float) takes scaled pixels (sp), so 14 here
     * differs from the 14 px default whenever density or font scale is not 1.
     */
    public void setItemTitleSize(int textSize){
        if(mTitleView!=null){
            mTitleView.setTextSize(textSize);
        }
    }

    public void setItemMoreTitle(String title){
        if(moreTitleView!=null){
            moreTitleView.setText(title);
        }
    }

    public void setItemMoreTitleColor(int textColor){
        if(moreTitleView!=null){
            moreTitleView.setTextColor(textColor);
        }
    }

    /**
     * Same sp unit as setItemTitleSize, unlike the pixel size read from XML.
     */
    public void setItemMoreTitleSize(int textSize){
        if(moreTitleView!=null){
            moreTitleView.setTextSize(textSize);
        }
    }

    /**
     * Returns an empty string rather than null when the title view is absent.
     */
    public String getTitleTextContent(){
        if (mTitleView != null) {
            return mTitleView.getText().toString();
        }else{
            return "";
        }
    }
}
