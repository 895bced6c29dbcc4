/*
 * Implements an image-cropping view: it draws a drawable through drawMatrix, lets the user drag,
 * pinch and double-tap zoom, paints a tinted mask with a clear hole over a centred clip frame, and
 * cuts the framed region out of the bitmap. onTouch sends each event to the double-tap detector
 * first (double taps start a ZoomAnimator), then to the scale detector (onScale), and otherwise
 * drags by the averaged finger position. Each matrix change goes through fixTranslation before
 * setImageMatrix, so the image never leaves a gap inside the frame. onLayout rebuilds clipBorder,
 * and setting an image refits the matrix and the zoom limits to that frame.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.android.comlib.R;

public class ClipImageView extends AppCompatImageView
        implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener {

    /**
     * Zoom limits in matrix-scale units; fitDrawableToClip replaces these defaults with 1x, 2x and
     * 4x the scale at which the image just covers the frame.
     */
    private float maxScale = 4.0f;
    private float mediumScale = 2.0f;
    private float minScale = 1.0f;

    /**
     * Reused buffer for getScale, which reads only MSCALE_X because every scale applied here uses
     * the same factor on both axes.
     */
    private final float[] mMatrixValues = new float[9];
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector = null;
    /**
     * Shared by the mask fill, the frame stroke and the tip text; onDraw sets colour and style
     * before each use.
     */
    private final Paint mPaint;
    /**
     * 是否正在缩放
     */
    private boolean isZooming;
    /**
     * 用于存放图片的变化矩阵
     */
    private final Matrix drawMatrix = new Matrix();

    //清晰显示的区域
    private Rect clipBorder = new Rect();
    /**
     * 输出图片的最大宽度.
     */
    private int maxOutputWidth = 0;
    /**
     * Focus of the previous touch event, as the average of all pointers, and how many pointers
     * made it; drag deltas are measured from this focus.
     */
    private int lastPointerCount;
    private boolean isDragging;
    private float lastFocusX;
    private float lastFocusY;
    /**
     * Aspect ratio of the frame as integers; updateClipBorder divides by clipWidth, so it must not
     * be zero.
     */
    private int clipWidth;
    private int clipHeight;
    /**
     * Horizontal inset of the frame from each side of the view, in pixels.
     */
    private final int clipPadding;
    private String tipText;
    private int maskColor;
    private float clipRoundCorner;
    private boolean clipCircle;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is needed so that setImageMatrix(drawMatrix) decides where the image
        // is drawn.
        super.setScaleType(ImageView.ScaleType.MATRIX);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            //双击
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!isZooming) {
                    float x = e.getX();
                    float y = e.getY();

                    // Toggles between levels, e.g. with min 1.0 and medium 2.0: at 1.0 it animates
                    // to 2.0, and at 2.0 or above it animates back to 1.0.
                    if (getScale() < mediumScale) {
                        postDelayed(new ZoomAnimator(mediumScale, x, y), 16);
                    } else {
                        postDelayed(new ZoomAnimator(minScale, x, y), 16);
                    }
                    // Blocks a second animator while one runs; ZoomAnimator clears it when it
                    // reaches its target.
                    isZooming = true;
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        this.setOnTouchListener(this);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        final TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ClipImageView);
        // Both default to 1, giving a square frame.
        clipWidth = array.getInteger(R.styleable.ClipImageView_civWidth, 1);
        clipHeight = array.getInteger(R.styleable.ClipImageView_civHeight, 1);
        clipPadding = array.getDimensionPixelSize(R.styleable.ClipImageView_civClipPadding, 0);
        tipText = array.getString(R.styleable.ClipImageView_civTipText);
        maskColor = array.getColor(R.styleable.ClipImageView_civMaskColor, 0xB2000000);
        clipCircle = array.getBoolean(R.styleable.ClipImageView_civClipCircle, false);
        clipRoundCorner = array.getDimension(R.styleable.ClipImageView_civClipRoundCorner, 0.0f);
        // The tip text size defaults to 24 raw pixels when the attribute is absent.
        mPaint.setTextSize(array.getDimensionPixelSize(R.styleable.ClipImageView_civTipTextSize, 24));
        array.recycle();
        mPaint.setDither(true);

    }

    /**
     * 持续变化状态
     */
    private class ZoomAnimator implements Runnable {

        private float targetScale;  // 目标大小
        private float x;
        private float y;
        private float stepScale;    // 缩放步调

        /**
         * @param targetScale 目标大小
         */
        public ZoomAnimator(float targetScale, float x, float y) {
            this.targetScale = targetScale;
            this.x = x;
            this.y = y;
            // A factor of 1.07 per frame when growing and 0.93 when shrinking; from 1.0 to 2.0,
            // 1.07^10 ≈ 1.967 is still short, so an 11th step reaches about 2.105.
            if (getScale() < this.targetScale) {
                stepScale = 1.07f;
            } else {
                stepScale = 0.93f;
            }
        }

        @Override
        public void run() {
            // Scales about the tap point, then fixTranslation pulls the image back over the frame,
            // so the tap point may drift.
            drawMatrix.postScale(stepScale, stepScale, x, y);
            fixTranslation();
            setImageMatrix(drawMatrix);

            final float currentScale = getScale();
            // Continues only while the target has not yet been passed in the direction of the
            // step.
            if (((stepScale > 1f) && (currentScale < targetScale)) || ((stepScale < 1f) && (targetScale < currentScale))) {
                // 未达到目标大小 继续循环
                postDelayed(this, 16);
            } else {
                // Corrects the overshoot exactly: in the example above 2.0 / 2.105 ≈ 0.95 lands on
                // 2.0.
                final float deltaScale = targetScale / currentScale;
                drawMatrix.postScale(deltaScale, deltaScale, x, y);
                fixTranslation();
                setImageMatrix(drawMatrix);

                isZooming = false;
            }
        }
    }

    /**
     * 设置剪切圆形
     *
     * @param clipCircle 圆形
     */
    public void setClipCircle(boolean clipCircle) {
        this.clipCircle = clipCircle;
    }

    /**
     * 设置遮罩层背景色
     *
     * @param maskColor 颜色
     */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    /**
     * 缩放事件
     *
     * @param detector 缩放事件数据
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();

        if (getDrawable() != null) {
            // Ignores pinches that push further past a limit already reached.
            if ((scale < maxScale && scaleFactor > 1.0f) || (scale > minScale && scaleFactor < 1.0f)) {
                // Clamps the factor so the result stays in range, e.g. scale 3.8 with factor 1.1
                // would give 4.18, so the factor becomes 4 / 3.8 ≈ 1.053 and the result is exactly
                // 4.
                if ((scaleFactor * scale) < minScale) {
                    scaleFactor = minScale / scale;
                }if ((scaleFactor * scale) > maxScale) {
                    scaleFactor = maxScale / scale;
                }

                drawMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                setImageMatrix(drawMatrix);
            }
        }
        return true;
    }

    /**
     * Gives the image's on-screen bounds by mapping its intrinsic rectangle through drawMatrix;
     * with no drawable it gives an empty rectangle at the origin.
     */
    private RectF getMatrixRectF() {
        final RectF rect = new RectF();
        final Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
        }
        return rect;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale calls.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * 处理双击、缩放和拖动
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // An event the double-tap detector consumes skips scaling and dragging entirely.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        scaleGestureDetector.onTouchEvent(event);

        // Averages all pointers, e.g. fingers at x = 100 and x = 300 give a focus of 200, so a
        // two-finger pinch also pans by its midpoint.
        float x = 0, y = 0;
        //正在使用的手指数量
        final int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }

        x = x / pointerCount;
        y = y / pointerCount;

        // When a finger is added or lifted, the average jumps; re-seeding the focus avoids a
        // sudden pan, and the touch slop must be passed again.
        if (pointerCount != lastPointerCount) {
            isDragging = false;
            lastFocusX = x;
            lastFocusY = y;
        }
        lastPointerCount = pointerCount;

        switch (event.getAction()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = x - lastFocusX;
                float dy = y - lastFocusY;

                if (!isDragging) {
                    isDragging = isMovedEnough(dx, dy);
                }

                if (isDragging) {
                    if (getDrawable() != null) {
                        RectF rectF = getMatrixRectF();
                        // When the image is no wider, or no taller, than the frame, movement on
                        // that axis is dropped.
                        if (rectF.width() <= clipBorder.width()) {
                            dx = 0;
                        }
                        if (rectF.height() <= clipBorder.height()) {
                            dy = 0;
                        }
                        drawMatrix.postTranslate(dx, dy);
                        fixTranslation();
                        setImageMatrix(drawMatrix);
                    }
                }

                lastFocusX = x;
                lastFocusY = y;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Zeroing the count makes the next down event re-seed the focus.
                lastPointerCount = 0;
                break;
        }

        // Always consumes the event, so no other touch handling on this view runs.
        return true;
    }

    public final float getScale() {
        drawMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The frame depends on the view size, so it is recomputed on every layout pass.
        updateClipBorder();
    }

    /**
     * The frame spans the width minus padding and takes its height from the ratio, centred
     * vertically; e.g. width 1080, padding 40 and ratio 4:3 give 1000 × 750, and a 1500-high view
     * puts it at top 375, bottom 1125.
     */
    private void updateClipBorder() {
        final int w = getWidth();
        final int h = getHeight();
        clipBorder.left = clipPadding;
        clipBorder.right = w - clipPadding;
        int rch = clipBorder.width() * clipHeight / clipWidth;
        if (clipCircle) {
            //高度和宽度是一样的
            rch = 1 * clipBorder.width() / 1;
            clipBorder.top = (h - rch) / 2;
            clipBorder.bottom = clipBorder.top + rch;
        } else {
            clipBorder.top = (h - rch) / 2;
            clipBorder.bottom = clipBorder.top + rch;
        }
    }

    /**
     * 截取区域
     *
     * @param width  宽度
     * @param height 高度
     */
    public void setClipSize(int width, int height) {
        // Stores the ratio only; clipBorder changes at the next layout pass.
        clipWidth = width;
        clipHeight = height;
    }

    /**
     * 设置提示内容
     *
     * @param txt 内容
     */
    public void setTip(String txt) {
        tipText = txt;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refits after every image change, whether set by drawable, resource or URI.
        scheduleFitDrawable();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        scheduleFitDrawable();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        scheduleFitDrawable();
    }

    private void scheduleFitDrawable() {
        // A zero width means the view has not been laid out and clipBorder is empty, so fitting is
        // posted to the message queue to run later.
        if (getWidth() != 0) {
            fitDrawableToClip();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    fitDrawableToClip();
                }
            });
        }
    }

    public void fitDrawableToClip() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        final int dbw = drawable.getIntrinsicWidth();
        final int dbh = drawable.getIntrinsicHeight();

        final int cbw = clipBorder.width();
        final int cbh = clipBorder.height();

        final int vw = getWidth();
        final int vh = getHeight();
        float scale;

        // Picks the larger of the two fit ratios so the image covers the frame; e.g. a 2000 × 1000
        // image and a 1000 × 750 frame compare 1,500,000 > 1,000,000, giving scale 0.75 and a 1500
        // × 750 image.
        if (dbw * cbh > cbw * dbh) {
            scale = (float) cbh / (float) dbh;
        } else {
            scale = (float) cbw / (float) dbw;
        }

        // The frame is centered in the view, so centering in the view also centers on the frame.
        // The offset is rounded down, as the frame's top is, so the picture covers the frame.
        float dx = (vw - dbw * scale) * 0.5f;
        float dy = (vh - dbh * scale) * 0.5f;

        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate((int) dx, (int) dy);
        setImageMatrix(drawMatrix);

        // All three limits follow the cover scale, so zooming out never uncovers the frame.
        minScale = scale;
        mediumScale = minScale * 2;
        maxScale = minScale * 4;
    }

    /**
     * 获取截取的Bitmap
     */
    public Bitmap getClipBitmap() {
        // The drawable must be a BitmapDrawable, since its bitmap is read directly.
        Drawable drawable = getDrawable();
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();

        float matrixValues[] = new float[9];
        drawMatrix.getValues(matrixValues);
        float currentScale = matrixValues[Matrix.MSCALE_X];
        // Converts bitmap pixels to screen pixels, allowing for the density gap between intrinsic
        // and bitmap size; e.g. intrinsic 1000, bitmap 2000 and matrix scale 1.5 give 0.75.
        float totalScaleX = drawable.getIntrinsicWidth() * currentScale / bitmap.getWidth();

        float currentTransX = matrixValues[Matrix.MTRANS_X];
        float currentTransY = matrixValues[Matrix.MTRANS_Y];

        // Maps the frame's top-left back into bitmap pixels; the X factor is used for both axes
        // because the scale is uniform.
        float x = (clipBorder.left - currentTransX) / totalScaleX;
        float y = (clipBorder.top - currentTransY) / totalScaleX;
        float w = clipBorder.width() / totalScaleX;
        float h = clipBorder.height() / totalScaleX;

        // Downscales only when a positive limit is set and exceeded, e.g. a 2000-pixel-wide region
        // with a limit of 1000 uses s = 0.5.
        if (maxOutputWidth > 0 && w > maxOutputWidth) {
            float s = maxOutputWidth / w;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(s, s);
            return Bitmap.createBitmap(bitmap, (int) x, (int) y, (int) w, (int) h, scaleMatrix, false);
        } else {
            return Bitmap.createBitmap(bitmap, (int) x, (int) y, (int) w, (int) h, null, false);
        }
    }

    /**
     * On each axis where the image is at least as large as the frame, shifts it so no image edge
     * sits inside the frame; smaller axes are left unchanged.
     */
    private void fixTranslation() {
        float deltaX = 0;
        float deltaY = 0;
        RectF rectF = getMatrixRectF();

        if (rectF.width() >= clipBorder.width()) {
            if (rectF.left > clipBorder.left) {
                deltaX = -rectF.left + clipBorder.left;
            }
            if (rectF.right < clipBorder.right) {
                deltaX = clipBorder.right - rectF.right;
            }
        }
        if (rectF.height() >= clipBorder.height()) {
            if (rectF.top > clipBorder.top) {
                deltaY = -rectF.top + clipBorder.top;
            }
            if (rectF.bottom < clipBorder.bottom) {
                deltaY = clipBorder.bottom - rectF.bottom;
            }
        }

        // The shift is applied after the caller's scale or translate, so it corrects the matrix
        // the caller just built.
        drawMatrix.postTranslate(deltaX, deltaY);
    }

    private boolean isMovedEnough(float x, float y) {
        // Compares the straight-line distance moved with the system touch slop, so small jitter
        // does not start a drag.
        return Math.sqrt(x * x + y * y) >= ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first by the superclass; the mask, frame and tip are painted over it.
        super.onDraw(canvas);

        final int w = getWidth();
        final int h = getHeight();
        // drawMask fills with mPaint, so the mask colour must be set here beforehand.
        mPaint.setColor(maskColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1.0f);
        // draw mask
        drawMask(canvas);
        // draw border
        mPaint.setColor(Color.parseColor("#AAAAAA"));
        mPaint.setStyle(Paint.Style.STROKE);
        // Outlines the frame as a rectangle even when the hole is a circle or has rounded corners.
        canvas.drawRect(clipBorder.left, clipBorder.top, clipBorder.right, clipBorder.bottom, mPaint);

        if (tipText != null) {
            float txtWidth = mPaint.measureText(tipText);
            float x = (w - txtWidth) / 2;
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Since the frame is centred, the space below it equals clipBorder.top, so bottom +
            // top/2 is the middle of that space, raised by half the text height.
            float y = clipBorder.bottom + clipBorder.top / 2 - (fm.descent - fm.ascent) / 2;
            mPaint.setStyle(Paint.Style.FILL);
            // draw tip
            canvas.drawText(tipText, x, y, mPaint);
        }
    }


    /**
     * Returns the field itself, not a copy; changes made by a caller last until the next layout.
     */
    public Rect getClipBorder() {
        return clipBorder;
    }

    /**
     * 设置输出的图片大小.
     * 会根据指定的大小对图片进行缩放.
     * 默认为0, 即不进行缩放.
     */
    public void setMaxOutputWidth(int width) {
        maxOutputWidth = width;
    }

    /**
     * Returns a fresh copy of the nine matrix values on each call.
     */
    public float[] getClipMatrixValues() {
        float[] matrixValues = new float[9];
        drawMatrix.getValues(matrixValues);
        return matrixValues;
    }

    /**
     * draw mask.
     */
    public void drawMask(Canvas canvas) {
        // Uses a full-size offscreen bitmap on every draw; clearing the hole there keeps the CLEAR
        // mode from erasing the image already drawn on the view's canvas.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(),
                canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        PorterDuffXfermode duffMode = new PorterDuffXfermode(
                PorterDuff.Mode.CLEAR);
        // With CLEAR, the paint colour has no effect; the covered pixels become fully transparent.
        paint.setColor(Color.TRANSPARENT);
        c.drawRect(0, 0, c.getWidth(), c.getHeight(), mPaint);
        paint.setXfermode(duffMode);
        if (clipCircle) {
            // The radius is half the frame height, which equals half the width in circle mode.
            c.drawCircle(clipBorder.left + clipBorder.width() / 2f, clipBorder.top + (clipBorder.height() / 2f),
                    clipBorder.height() / 2f, paint);
        } else {
            c.drawRoundRect(new RectF(clipBorder.left, clipBorder.top, clipBorder.right, clipBorder.bottom),
                    clipRoundCorner, clipRoundCorner, paint);
        }

        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
