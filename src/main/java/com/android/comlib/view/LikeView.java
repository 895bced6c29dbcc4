/*
 * Heart button that, when tapped into the liked state, plays a multi-phase animation: a growing
 * circle, a thinning ring, a burst of dots around an expanding heart, then fading coloured
 * particles. The mode field selects what onDraw paints, while size, progress and the dot-ring
 * offsets and radii are shared state written both by the animators and by the draw methods
 * themselves. onTouchEvent toggles state on a release inside the bounds, then either starts
 * playLikeAnimation or calls resetHeart, and finally notifies the stored click listener.
 * resetHeart cancels both animators and returns all of that shared state to the resting heart.
 */
package com.android.comlib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.android.comlib.R;

public class LikeView extends View {
    private Paint mPaint;//画笔
    /**
     * Radius in px passed to the draw methods; drawBurst and drawParticles overwrite it during
     * drawing, so a value can carry from one frame into the next.
     */
    private int size;  //当前绘制的半径
    /**
     * Base radius from cirRadius, default 10dp; dot size, heart growth limits and the measured
     * size all derive from it.
     */
    private float mRadius;    // 圆的半径  单位(px)
    private final int defaultColor;  //默认颜色
    private int mCurrentColor;     //当前填充颜色
    private int cycleTime; //动画的时长
    private float mOffset;   //爱心控制点偏移量 单位(px)
    private float dotSize;   //    粒子大小
    /**
     * Grow on every burst frame and are zeroed by resetHeart.
     */
    private float innerOffset, outerOffset;   //内、外粒子环的半径增量
    /**
     * Meaning depends on mode: raw phase fraction in modes 1 and 3, ring stroke fraction in mode
     * 2, particle fade from 0 to 1 in mode 4; drawBurst also rewrites it while drawing.
     */
    private float progress; //     进度
    private float innerRadius;  //  内环的半径
    private float outerRadius;    //                外环的半径
    /**
     * Latched true once the heart passes 1.1 × mRadius in particle mode; after that the heart only
     * shrinks.
     */
    private boolean expanded;  //    是否扩大
    /**
     * Start at mRadius and are replaced by half the view size in onSizeChanged; onDraw translates
     * here so all shapes are drawn around (0,0).
     */
    private float centerX, centerY;    //          中心点

    private ValueAnimator primaryAnimator, secondaryAnimator;//    主要的和次要的
    /**
     * 0 heart, 1 circle, 2 ring, 3 burst, 4 particles; any other value draws nothing.
     */
    private int mode; //模式

    private PointF leftPoint, leftTopPoint, topLeftPoint, topPoint, topRightPoint, rightTopPoint,      //   爱心的控制点
            rightPoint, rightBottomPoint, bottomRightPoint, bottomPoint, bottomLeftPoint, leftBottomPoint;

    private View.OnClickListener clickListener;    //  点击监听
    /**
     * Flipped on each tap inside the view; true is the liked state and is exposed by getState.
     */
    private boolean state;  // 状态
    //     粒子的颜色
    private static final int[] colors = new int[]{-2446854, -868533, -1852250, -13460755, -5117031, -9975379, -2200660};


    public LikeView( final Context context) {
        this(context, null);
    }

    public LikeView(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeView( final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read through the theme so defStyleAttr can supply defaults; cycleTime
        // defaults to 2000 ms.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.LikeView,defStyleAttr,0);

        mRadius = ta.getDimension(R.styleable.LikeView_cirRadius,dpToPx(10));  //圆半径
        cycleTime = ta.getInt(R.styleable.LikeView_cycleTime,2000);  //动画周期
        defaultColor = ta.getColor(R.styleable.LikeView_defaultColor,0xff657487); //默认颜色
        ta.recycle();

        // computeControlPoints recomputes this from the size passed to it, so this first value is
        // replaced on the first heart draw.
        mOffset = 0.55191505f * mRadius;  //控制点偏移
        centerX = mRadius;   //中点
        centerY = mRadius;

        mPaint = new Paint();    // 画笔
        size = (int) mRadius;         //半径
        mCurrentColor = defaultColor;      //爱心填充颜色
        // A dot is a sixth of the base radius; with mRadius 30 px, dotSize is 5 px.
        dotSize = mRadius / 6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(centerX,centerY);  //  平移
        switch (mode) {
            case 0:
                drawHeart(canvas, size, mCurrentColor);
                break;
            case 1:
                drawCircle(canvas, size, mCurrentColor);
                break;
            case 2:
                drawRing(canvas, size, mCurrentColor, progress);
                break;
            case 3:
                drawBurst(canvas, size, mCurrentColor);
                break;
            case 4:
                drawParticles(canvas, size, mCurrentColor);
                break;
            default:
                break;
        }

    }

    /**
     * Rebuilds the control points for the given size, then traces four cubic curves from the top
     * dip through the right, bottom and left points back to the top, filling the result.
     */
    private void drawHeart(Canvas canvas, int size, int color) {
        computeControlPoints(size);
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        path.moveTo(topPoint.x, topPoint.y);
        path.cubicTo(topRightPoint.x, topRightPoint.y, rightTopPoint.x, rightTopPoint.y, rightPoint.x, rightPoint.y);
        // The coordinates decide the shape, not the names: bottomLeftPoint sits at x = +mOffset,
        // so this curve stays on the right side down to the tip.
        path.cubicTo(rightBottomPoint.x, rightBottomPoint.y, bottomLeftPoint.x, bottomLeftPoint.y, bottomPoint.x, bottomPoint.y);
        path.cubicTo(bottomRightPoint.x, bottomRightPoint.y, leftTopPoint.x, leftTopPoint.y, leftPoint.x, leftPoint.y);
        path.cubicTo(leftBottomPoint.x, leftBottomPoint.y, topLeftPoint.x, topLeftPoint.y, topPoint.x, topPoint.y);

        canvas.drawPath(path, mPaint);
    }

    private void drawCircle(Canvas canvas, int size, int color) {
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, size, mPaint);
    }

    /**
     * In mode 2 progress runs 0.5 to 0, so with size = mRadius the stroke starts mRadius wide,
     * covering radii 0.5 to 1.5 × mRadius, and thins to nothing.
     */
    private void drawRing(Canvas canvas, int size, int color, float progress) {
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRadius * 2 * progress);
        canvas.drawArc(new RectF(-size, -size, size, size), 0, 360, false, mPaint);
    }

    private void drawBurst(Canvas canvas, int size, int color) {
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        if (progress <= 1) {
            canvas.drawArc(new RectF(-size, -size, size, size), 0, 360, false, mPaint);
        }

        // Turns the phase into a shrinking stroke fraction: at t = 0.25 this gives 0.75 × 0.2 =
        // 0.15, a stroke of 0.3 × mRadius; the next animator update sets the field again before
        // the following draw.
        progress = 1 - progress > 1 ? 1 : 1 - progress;
        progress = progress * 0.2f;
        mPaint.setStrokeWidth(mRadius * 2 * progress);
        float burstRadius = size - mRadius * progress + dotSize;

        double innerAngle = 0;
        // The outer ring starts π/20 (9°) off the inner one so the two sets of 7 dots interleave;
        // sin gives x and cos gives y, so angle 0 points straight down.
        double outerAngle = -Math.PI / 20;

        // These offsets grow on every burst frame until resetHeart clears them, so the rings and
        // heart keep expanding while mode 3 is drawn.
        innerOffset += dotSize / 17;
        outerOffset += dotSize / 14;
        // The inner ring sits mRadius/24 inside the heart edge plus its growing offset.
        innerRadius = size - (mRadius / 12f) / 2 + innerOffset;
        outerRadius = burstRadius + outerOffset;
        mPaint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < 7; i++) {
            canvas.drawCircle((float) (innerRadius * Math.sin(innerAngle)), (float) (innerRadius * Math.cos(innerAngle)), dotSize, mPaint);
            innerAngle += 2 * Math.PI / 7;
            canvas.drawCircle((float) (outerRadius * Math.sin(outerAngle)), (float) (outerRadius * Math.cos(outerAngle)), dotSize, mPaint);
            outerAngle += 2 * Math.PI / 7;
        }

        // The heart grows with outerOffset: after 14 burst frames outerOffset equals dotSize,
        // mRadius/6, so the size is mRadius/3 + 2·mRadius/3 = mRadius.
        this.size = (int) (mRadius / 3f + outerOffset * 4);
        drawHeart(canvas, this.size, 0xFFFF4E5C);
    }

    /**
     * Continues from the radii and size left by drawBurst: the rings keep moving out, and the
     * heart grows until it passes 1.1 × mRadius, then shrinks back toward mRadius.
     */
    private void drawParticles(Canvas canvas, int size, int color) {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        double innerAngle = 0;
        double outerAngle = -Math.PI / 20;

        // 2.6 × mRadius is the mRadius part of onMeasure's half-width, (5.2 × mRadius + 2·dotSize)
        // / 2.
        if (outerRadius < 2.6 * mRadius) {
            innerRadius += dotSize / 17;
            outerRadius += dotSize / 14;
        }

        if (expanded || this.size > 1.1 * mRadius) {
            expanded = true;
            if (this.size > mRadius) {
                // The int cast truncates, so even a fractional step lowers size by a whole pixel:
                // with dotSize 4.5, 12 − 0.28 becomes 11.
                this.size = (int) (this.size - dotSize / 16);
            }
        } else {
            outerOffset += dotSize / 14;
            this.size = (int) (mRadius / 3f + outerOffset * 4);
        }


        drawHeart(canvas, this.size, 0xFFFF4E5C);

        // Inner dots shrink linearly to nothing as progress goes from 0 to 1.
        float innerDotSize = dotSize * (1 - progress);
        // Outer dots keep the full dotSize while innerDotSize exceeds a quarter of it, then drop to 3
        // × innerDotSize. At progress 0.8 that is 0.6 × dotSize.
        float outerDotSize = innerDotSize * 4 > dotSize ? dotSize : innerDotSize * 3;

        for (int i = 0; i < 7; i++) {
            mPaint.setColor(colors[i]);
            // Alpha fades with progress: 0 gives 255 and 0.5 gives 127. Set after the colour, which
            // brings its own alpha.
            mPaint.setAlpha((int) (255 * (1 - progress)));
            canvas.drawCircle((float) (innerRadius * Math.sin(innerAngle)), (float) (innerRadius * Math.cos(innerAngle)), innerDotSize, mPaint);
            innerAngle += 2 * Math.PI / 7;
            canvas.drawCircle((float) (outerRadius * Math.sin(outerAngle)), (float) (outerRadius * Math.cos(outerAngle)), outerDotSize, mPaint);
            outerAngle += 2 * Math.PI / 7;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division: a width of 63 puts the centre at 31.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are not consulted; the view asks for a square of 5.2 × mRadius +
        // 2·dotSize, e.g. mRadius 30 px gives 156 + 10 = 166 px.
        int width = (int) (mRadius * 5.2 + 2 * dotSize);
        int height = (int) (mRadius * 5.2 + 2 * dotSize);
        setMeasuredDimension(width, height);
    }

    /**
     * Allocates twelve new points per call, scaled to sz: the top point is pulled down to −0.5·sz
     * to form the dip, the tip sits at +sz, and the sides sit at ±sz.
     */
    private void computeControlPoints(int sz) {
        mOffset = 0.55191505f * sz;
        topLeftPoint = new PointF(-mOffset, -sz);
        topPoint = new PointF(0, -sz * 0.5f);
        topRightPoint = new PointF(mOffset, -sz);
        rightTopPoint = new PointF(sz, -mOffset);
        rightPoint = new PointF(sz, 0);
        rightBottomPoint = new PointF(sz * 0.9f, mOffset);
        bottomRightPoint = new PointF(-mOffset, sz * 0.7f);
        bottomPoint = new PointF(0, sz);
        bottomLeftPoint = new PointF(mOffset, sz * 0.7f);
        leftBottomPoint = new PointF(-sz, -mOffset);
        leftPoint = new PointF(-sz, 0);
        leftTopPoint = new PointF(-sz * 0.9f, mOffset);
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Returns true for every event so the view keeps receiving the gesture through ACTION_UP; a
     * release outside the bounds leaves state unchanged and calls no listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
//       获取到触摸坐标
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // 在控件内抬起：切换状态，点亮时播放动画，取消时恢复默认颜色，再通知监听
                if (eventX >= 0 && eventX < getWidth() && eventY >= 0 && eventY < getHeight()) {
                    state = !state;
                    if (state) {
                        playLikeAnimation();
                    } else {
                        resetHeart(defaultColor);
                    }
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 点亮动画，共 cycleTime 毫秒：前一半依次是变大的圆(1)、变细的圆环(2)、爆开(3)，后一半是粒子(4)，
     * 最后停在爆开和粒子所用颜色的爱心上
     */
    private void playLikeAnimation() {
        // Resetting first strips and cancels any earlier animators, so a previous run's end
        // listener cannot start a stale secondary animator.
        resetHeart(0xFFFF4E5C);
        primaryAnimator = ValueAnimator.ofFloat(0, 3);
        primaryAnimator.setDuration(cycleTime / 2);
        primaryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Splits 0 to 3 into three unit phases: value 1.4 gives mode 2 with t = 0.4, and
                // the min keeps value 3.0 in mode 3 with t = 1 instead of producing a mode 4
                // frame.
                mode = Math.min((int) value, 2) + 1;
                float t = value - (mode - 1);
                // Only the circle phase grows size, from 0 to mRadius; ring and burst frames set
                // it back to mRadius, so drawBurst's rewrite of size lasts only until the next
                // update.
                size = mode == 1 ? (int) (mRadius * t) : (int) mRadius;
                progress = mode == 2 ? (1 - t) / 2 : t;
                invalidate();
            }
        });
        primaryAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Chaining on end starts the particles only after the primary run finishes;
                // resetHeart removes this listener before cancelling, so a cancel does not trigger
                // it.
                secondaryAnimator.start();
            }
        });
        secondaryAnimator = ValueAnimator.ofFloat(0, 1);
        // Taking the remainder keeps the two halves summing to cycleTime: 2001 ms splits into 1000
        // and 1001.
        secondaryAnimator.setDuration(cycleTime - cycleTime / 2);
        secondaryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Mode 4 keeps the size and ring radii left by the last burst frame; only progress
                // is driven here.
                mode = 4;
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        secondaryAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animation ends on a resting heart in the like colour.
                resetHeart(0xFFFF4E5C);
            }
        });
        primaryAnimator.start();
    }

    /**
     * 停止动画，画回原大小的爱心
     */
    private void resetHeart(int color) {
        for (ValueAnimator animator : new ValueAnimator[]{primaryAnimator, secondaryAnimator}) {
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
        }
        mode = 0;
        size = (int) mRadius;
        progress = 0;
        mCurrentColor = color;
        expanded = false;
        // Zeroing the offsets stops the burst growth; innerRadius and outerRadius are left alone
        // because the next drawBurst recomputes them.
        innerOffset = outerOffset = 0;
        invalidate();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // The listener is kept in clickListener only and is called by onTouchEvent after a tap.
        this.clickListener = listener;

    }

    public boolean getState(){
        return state;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeAllListeners drops only the start and end listeners, so a running primary animator
        // no longer starts the particles or reaches the final reset, while its update listener
        // stays attached.
        if (primaryAnimator != null)
            primaryAnimator.removeAllListeners();
        if (secondaryAnimator != null)
            secondaryAnimator.removeAllListeners();
    }
}
