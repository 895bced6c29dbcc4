/*
 * A compound settings row that inflates a title and subtitle layout into itself. It fills both
 * texts from XML attributes at construction, or later through the two setters.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.comlib.R;

/**
 * 学员中心-个人资料设置view
 */

public class StudentUserDataSetting extends LinearLayout {
    private TextView mTitleView;//标题内容
    private TextView subTitleView;//副标题


    public StudentUserDataSetting(Context context) {
        this(context, null);
    }

    public StudentUserDataSetting(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentUserDataSetting(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as root attaches the layout's views as children, so the
        // findViewById lookups below can find them.
        View.inflate(context, R.layout.lib_view_student_user_data, this);
        mTitleView = findViewById(R.id.view_title);
        subTitleView = findViewById(R.id.view_sub_title);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StudentUserDataSetting);
            String title = a.getString(R.styleable.StudentUserDataSetting_setTitle);
            // getString returns null for a missing attribute, and setText(null) shows empty text,
            // so an unset attribute leaves that line blank.
            String subTitle = a.getString(R.styleable.StudentUserDataSetting_setSubTitle);
            mTitleView.setText(title);
            subTitleView.setText(subTitle);
            a.recycle();
        }
    }

    public void setTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setSubTitle(String subTitle) {
        if (subTitleView != null) {
            // The subtitle is parsed as HTML here, unlike the XML path and setTitle, so markup
            // such as bold tags is rendered.
            subTitleView.setText(Html.fromHtml(subTitle));
        }
    }

}
