/*
 * Text view that clips its drawing to its outline, which by default comes from the background
 * drawable, so the content stays inside rounded corners. Clipping to an outline needs API 21.
 */
package com.android.comlib.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView on a rounded shape: its background drawable (a shape with corners) gives the outline,
 * and the view is clipped to that outline.
 */
public class ShapeTextView extends AppCompatTextView {

    public ShapeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
    }
}
