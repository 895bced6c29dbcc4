/*
 * Draws a row of star images in a horizontal LinearLayout from a grade and a maximum, taken from
 * XML attributes at inflation or from setStarGrade and buildStars at runtime. Each build clears
 * the row and adds one ImageView per position, with the selected ones first. setImageResource
 * replaces the whole row with a single image.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.comlib.R;
import com.android.comlib.utils.ScreenUtils;

public class StarGradeView extends LinearLayout {
    public StarGradeView(Context context) {
        this(context, null);
    }

    public StarGradeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarGradeView(Context context, @Nullable final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        // The attributes default to grade 0, style 0, max 5 and image style 0. With grade 0
        // nothing is built and the row stays empty.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarGradeView);
            final int grade = a.getInt(R.styleable.StarGradeView_starGrade, 0);
            final int style = a.getInt(R.styleable.StarGradeView_starStyle, 0);
            final int maxGrade = a.getInt(R.styleable.StarGradeView_starMaxGrade, 5);
            final int starImageStyle = a.getInt(R.styleable.StarGradeView_starImageStyle, 0);
            a.recycle();
            if (grade > 0)
                buildStars(grade, maxGrade, style, starImageStyle);
        }
    }

    /**
     * 设置分数
     */

    public void setStarGrade(int grade) {
        // This uses a fixed maximum of 5, hides unselected stars and uses the ic_star_selected
        // image. For example, grade 3 adds three visible stars plus two ImageViews with no image
        // and no margin.
        buildStars(grade, 5, 0, 0);
    }

    /**
     * 设置分数展示样式
     *
     * @param numStars       选中星星的个数
     * @param maxNumStars    星星的总个数
     * @param style          未选中星星的样式: 0 不显示，其他显示 lib_ic_course_star_noi（为 1 时带左外边距）
     * @param starImageStyle 选中星星的图片: 0 为 ic_star_selected，其他为 lib_ic_course_star_pre
     */

    public void buildStars(int numStars, int maxNumStars, int style, int starImageStyle) {
        // The row is cleared first, so repeated calls replace the stars rather than append. A
        // non-positive count therefore leaves the row empty.
        this.removeAllViews();
        // 提前参数条件校验
        if (numStars <= 0) return;
        // Take numStars 2, max 4 and style 1: positions 0 and 1 get the selected image, 2 and 3
        // get lib_ic_course_star_noi, and all four get a 10dp left margin. With style 2, the last
        // two get no margin. A count above the maximum is capped by this loop bound.
        for (int i = 0; i < maxNumStars; ++i) {
            ImageView star = new ImageView(this.getContext());
            // 布局属性：每颗星各自一份，外边距不会带到后面的星
            LinearLayout.LayoutParams starParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // 选中状态
            if (i < numStars) {
                // 左外边距
                starParam.setMargins(ScreenUtils.getInstance().dpToPxRounded(10.0F), 0, 0, 0);
                // starImageStyle 为 0 显示 ic_star_selected，否则显示 lib_ic_course_star_pre
                star.setImageResource(starImageStyle == 0 ? R.drawable.ic_star_selected : R.drawable.lib_ic_course_star_pre);
            } else {
                // style 为 0 不显示图片，否则显示 lib_ic_course_star_noi；为 1 时设置左外边距
                if (1 == style) {
                    starParam.setMargins(ScreenUtils.getInstance().dpToPxRounded(10.0F), 0, 0, 0);
                }
                star.setImageResource(style == 0 ? 0 : R.drawable.lib_ic_course_star_noi);
            }
            star.setLayoutParams(starParam);
            addView(star, starParam);
        }
    }

    public void setImageResource(int res) {
        // All stars are replaced by one image, with the same 10dp left margin as a selected star.
        this.removeAllViews();
        LinearLayout.LayoutParams starParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        starParam.setMargins(ScreenUtils.getInstance().dpToPxRounded(10.0F), 0, 0, 0);
        ImageView star = new ImageView(this.getContext());
        star.setImageResource(res);
        addView(star, starParam);
    }
}
