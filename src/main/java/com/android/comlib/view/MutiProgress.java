/*
 * Draws a horizontal multi-step progress bar: nodes spread across the width, a coloured line up to
 * the current node, a grey line after it, and one drawable per node. onSizeChanged builds the
 * offscreen bitmap, the paint and the node positions from the measured size. onDraw then redraws
 * both lines into that bitmap, copies it to the screen and draws the node drawables on top.
 * Attributes are read once in the constructor, and setPointProgress only moves the current index
 * and asks for a redraw.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.comlib.R;
import com.android.comlib.utils.Logger;

import java.util.ArrayList;

/**
 * function: 可以多节点的进度条
 */
public class MutiProgress extends View {
    //进度条的默认颜色
    private int defaultLineColor = Color.BLUE;
    private ArrayList<Node> nodes;
    private Paint mPaint;
    /**
     * Draws into mBitmap; both are replaced together on every size change.
     */
    private Canvas bitmapCanvas;
    private Bitmap mBitmap;
    int mWidth;
    int mHeight;
    Context mContext;
    private int processingLineHeight;//进度条的粗细
    private int processingLineColor;//进度条的颜色

    private int nodeRadius;//节点的大小
    private Drawable progressingDrawable;
    private Drawable unprogressingDrawable;
    private Drawable failDrawable;
    private Drawable successDrawable;

    private int nodeCount;//节点的个数
    private int currNodeIndex;//当前节点编号
    private int currNodeState;//当前节点的状态

    /**
     * position is the top-left corner of the node's square, which is 2 * nodeRadius on each side;
     * onDraw picks drawables by index, not by type.
     */
    class Node {
        Point position;
        int type;//1表示当前节点，0表示其他节点
    }

    public MutiProgress(Context context) {
        this(context, null);

    }

    public MutiProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MutiProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        if (attrs != null) {
            TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.MutiProgress);
            nodeCount = attr.getInteger(R.styleable.MutiProgress_mutiNodesNum, 1);//默认只有一个
            nodeRadius = attr.getDimensionPixelSize(R.styleable.MutiProgress_mutiNodeRadius, 10);

            progressingDrawable = attr.getDrawable(R.styleable.MutiProgress_mutiProgressingDrawable);
            unprogressingDrawable = attr.getDrawable(R.styleable.MutiProgress_mutiUnprogressingDrawable);
            failDrawable = attr.getDrawable(R.styleable.MutiProgress_mutiProgresFailDrawable);
            successDrawable = attr.getDrawable(R.styleable.MutiProgress_mutiProgresSuccDrawable);

            processingLineColor = attr.getColor(R.styleable.MutiProgress_mutiProcessingLineColor, defaultLineColor);
            // A state of 1 draws successDrawable on the current node; any other value draws
            // failDrawable.
            currNodeState = attr.getInt(R.styleable.MutiProgress_mutiCurrNodeState, 1);
            currNodeIndex = attr.getInt(R.styleable.MutiProgress_mutiCurrNodeNO, 0);
            processingLineHeight = attr.getDimensionPixelSize(R.styleable.MutiProgress_mutiProcessingLineHeight, 1);

            attr.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.logDebug("MutiProgress", "onSizeChanged-->w:" + w + ",h:" + h);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        Logger.logDebug("MutiProgress", "onMeasure-->mWidth:" + mWidth + ",mHeight:" + mHeight);
        // ARGB_8888 keeps an alpha channel, so the unpainted parts of the bitmap stay transparent
        // over the view's background.
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mPaint = new Paint();
        mPaint.setColor(processingLineColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapCanvas = new Canvas(mBitmap);

        nodes = new ArrayList<Node>();
        // This is the gap between node slots, for example a width of 300 with 4 nodes gives 100.
        // Below, (int) applies to space before the multiplication, so fractional spacing is
        // truncated before it is scaled by i.
        float space = mWidth / (float) (nodeCount - 1);
        for (int i = 0; i < nodeCount; i++) {
            Node node = new Node();
            // The first node's left edge sits at 0, the last is moved left by a full diameter so
            // its right edge meets the width, and middle nodes are centred on their slot. With
            // width 300, 4 nodes and radius 10, x becomes 0, 90, 190 and 280, and y centres every
            // node vertically.
            if (i == 0) {//第一个节点
                node.position = new Point((int) space * i, mHeight / 2 - nodeRadius);
            } else if (i == nodeCount - 1) {//最后一个节点
                node.position = new Point((int) space * i - nodeRadius * 2, mHeight / 2 - nodeRadius);
            } else {
                node.position = new Point((int) space * i - nodeRadius, mHeight / 2 - nodeRadius);
            }
            // type is fixed here from the index at layout time; setPointProgress does not update
            // it.
            if (currNodeIndex == i) {
                node.type = 1;//表示当前节点
            } else {
                node.type = 0;//表示其他节点
            }
            nodes.add(node);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgressLine();
        if (mBitmap != null) {
            // The source and destination rects are identical, so the bitmap is copied 1:1 at the
            // view's origin.
            canvas.drawBitmap(mBitmap, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), mPaint);
        }
        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.get(i);
            // Nodes before the current one use progressingDrawable, nodes after it use
            // unprogressingDrawable, and the current node uses the success or fail drawable.
            if (i < currNodeIndex) {
                progressingDrawable.setBounds(node.position.x, node.position.y,
                        node.position.x + nodeRadius * 2, node.position.y + nodeRadius * 2);
                progressingDrawable.draw(canvas);
            } else if (i == currNodeIndex) {
                if (currNodeState == 1) {
                    successDrawable.setBounds(node.position.x, node.position.y,
                            node.position.x + nodeRadius * 2, node.position.y + nodeRadius * 2);
                    successDrawable.draw(canvas);
                } else {
                    failDrawable.setBounds(node.position.x, node.position.y,
                            node.position.x + nodeRadius * 2, node.position.y + nodeRadius * 2);
                    failDrawable.draw(canvas);
                }
            } else {
                unprogressingDrawable.setBounds(node.position.x, node.position.y,
                        node.position.x + nodeRadius * 2, node.position.y + nodeRadius * 2);
                unprogressingDrawable.draw(canvas);
            }
        }
    }

    private void drawProgressLine() {
        // Without nodes (no attributes) there is no line to draw.
        if (nodes.isEmpty()) {
            return;
        }
        Paint clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        bitmapCanvas.drawRect(0, 0, mWidth, mHeight, clearPaint);
        //画达到的进度
        this.mPaint.setColor(processingLineColor);
        this.mPaint.setStrokeWidth(processingLineHeight);
        // The coloured line runs from the first node's centre (x = nodeRadius) to the current
        // node's centre. In the 300/4/10 example with index 2, it goes from 10 to 200 along the
        // middle of the view.
        bitmapCanvas.drawLine(nodeRadius, mHeight / 2, nodes.get(currNodeIndex).position.x + nodeRadius, nodes.get(currNodeIndex).position.y + nodeRadius, this.mPaint);
        //画未达到的进度
        this.mPaint.setColor(Color.parseColor("#A0A0A0"));
        // The grey line continues from the current node's centre to the last node's centre at
        // mWidth - nodeRadius, which is 290 in the same example.
        bitmapCanvas.drawLine(nodes.get(currNodeIndex).position.x + nodeRadius, nodes.get(currNodeIndex).position.y + nodeRadius, mWidth - nodeRadius, mHeight / 2, this.mPaint);
    }

    /**
     * Node positions are kept as they are; invalidate makes onDraw redraw both lines and every
     * drawable using the new index.
     */
    public void setPointProgress(int currNodeIndex) {
        this.currNodeIndex = currNodeIndex;
        invalidate();
    }
}
