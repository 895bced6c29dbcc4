/*
 * Zoomable image view that draws through its own Matrix. fitCenter resets the matrix whenever the
 * drawable or the size changes. A ScaleGestureDetector feeds pinch steps that scale around the
 * fingers, pan by the focus movement, and then pass through keepInBounds. Only uniform scales and
 * translations are ever applied, so the matrix's X scale is the zoom level.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that fits its picture in the centre and zooms it with two fingers, between the fitted
 * size and four times that. Moving both fingers moves the zoomed picture.
 */
public class PinchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The scale at which the whole picture fits. The zoom limits are this value and four times it.
     */
    private float fitScale = 1f;
    private float lastFocusX;
    private float lastFocusY;

    public PinchImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Starting from the current focus keeps the first onScale step from jumping by the
                // distance to where an earlier gesture ended.
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // Example with fitScale 0.5: the range is 0.5 to 2.0. At 1.8, a factor of 1.2 asks
                // for 2.16, which is held to 2.0, and the matrix is scaled by 2.0 / 1.8.
                float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * detector.getScaleFactor()));
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                // The focus point's movement between steps pans the picture by the same distance,
                // which is how two fingers move it.
                matrix.postTranslate(detector.getFocusX() - lastFocusX, detector.getFocusY() - lastFocusY);
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                keepInBounds();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the picture and drops any zoom.
        fitCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While two fingers are down the parent (a ViewPager) must not take the gesture.
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        // Always true so the view keeps receiving the gesture. One finger alone reaches the
        // detector but causes no scale or pan.
        return true;
    }

    /**
     * Runs from the ImageView constructor too, before the fields exist; the zero width returns first.
     */
    private void fitCenter() {
        Drawable d = getDrawable();
        if (getWidth() == 0 || getHeight() == 0 || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: a 2000 by 1000 picture in a 1000 by 1000 view gives min(0.5, 1.0) = 0.5, so it
        // shows as 1000 by 500 and is moved down by (1000 - 500) / 2 = 250.
        fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fitScale) / 2, (getHeight() - d.getIntrinsicHeight() * fitScale) / 2);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Centres the picture on an axis where it is smaller than the view, and otherwise leaves no gap
     * at either side.
     */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Mapping the drawable's bounds through the matrix gives where the picture currently sits
        // on screen.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private float offset(float start, float end, int size) {
        if (end - start <= size) {
            // Centres a picture smaller than the view: the shift puts start at (size - (end -
            // start)) / 2. Example: 0 to 500 in a view of 1000 moves by 250.
            return (size - end - start) / 2;
        }
        if (start > 0) {
            return -start;
        }
        // A gap at the start side is closed by moving back by start, and a gap at the end side by
        // moving forward. Otherwise the picture already covers the view and does not move.
        return end < size ? size - end : 0;
    }
}
