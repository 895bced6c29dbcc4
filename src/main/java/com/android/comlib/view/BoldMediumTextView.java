/*
 * Text view, built from XML, whose paint both fills and outlines each glyph with a 0.8-pixel
 * stroke. This thickens regular text slightly without a bold typeface.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Medium-bold text: the glyphs are filled and stroked with a thin line, lighter than a bold face.
 */
public class BoldMediumTextView extends AppCompatTextView {

    public BoldMediumTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        getPaint().setStrokeWidth(0.8f);
    }
}
