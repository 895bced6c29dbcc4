/*
 * Draws a five-axis radar chart. onSizeChanged fixes the centre and outer radius, and onDraw then
 * draws concentric rings, optional spokes, labels around the outer ring and a polygon of data
 * points. Colours, text size and three flags come from XML attributes in the constructor; labels
 * and scores are filled only by the built-in set added when radarIsDrawDefault is true. drawGrid
 * must run first in each pass because it computes angleStep, which the spoke, label and value
 * drawing read. The vertex formulas use angleStep and angleStep/2 directly, so they form a regular
 * pentagon only when count is 5.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.android.comlib.R;
import com.android.comlib.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseRadarView extends View {

    /**
     * Sets the number of rings and the value of angleStep. It stays 5 unless the default data
     * replaces it with labels.size(), which is also 5.
     */
    private int count = 5; // 数量
    private int pointRadius = 8;

    private float radius; // 网格最大半径
    private float centerX;
    private float centerY; // 中心坐标
    /**
     * Written only in drawGrid and left at 0 until the first grid draw; drawAxisLines, drawLabels
     * and drawValues read it afterwards.
     */
    private float angleStep;//多边形角度步长
    private List<String> labels = new ArrayList<>(); // 数据
    private List<Double> values =new ArrayList<>();
    /**
     * Each value is divided by this to give its fraction of radius, so 4.0 out of 5.0 puts a point
     * at 0.8 * radius from the centre.
     */
    private double maxValue = 5.0;
    private Paint mainPaint; // 雷达线画笔
    private Paint valuePaint; // 数据画笔
    private Paint textPaint;

    private int radarLineColor = Color.parseColor("#999999");//线条颜色
    private int radarTextColor = Color.parseColor("#999999");//文本颜色
    private int radarTextSize = ScreenUtils.getInstance().dpToPxRounded(14.0F);//文本大小
    private int radarCourseColor = Color.parseColor("#6647BBB0");//课程背景色

    private boolean drawLine=false;
    private boolean circleIsFull=false;


    public CourseRadarView(Context context) {
        this(context,null);
    }

    public CourseRadarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CourseRadarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Off unless the XML turns it on. Only then are labels and values filled; without them the
        // view draws just the grid and optional spokes.
        boolean showDefault=false;
        if(attrs != null ) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CourseRadarView);
            radarLineColor=a.getInt(R.styleable.CourseRadarView_radarLineColor, ContextCompat.getColor(getContext(), R.color.color_99));
            radarTextColor=a.getInt(R.styleable.CourseRadarView_radarTextColor, ContextCompat.getColor(getContext(), R.color.color_99));
            radarCourseColor=a.getInt(R.styleable.CourseRadarView_radarCourseColor, Color.parseColor("#8047BBB0"));
            // Without the attribute, the field default above (14 dp) stays.
            radarTextSize=a.getDimensionPixelSize(R.styleable.CourseRadarView_radarTextSize,radarTextSize);
            drawLine=a.getBoolean(R.styleable.CourseRadarView_radarIsDrawLine,false);
            showDefault=a.getBoolean(R.styleable.CourseRadarView_radarIsDrawDefault,false);
            circleIsFull=a.getBoolean(R.styleable.CourseRadarView_radarCircleIsFull,false);
            a.recycle();
        }

        // 初始化雷达线画笔
        mainPaint = new Paint();
        mainPaint.setColor(radarLineColor);
        mainPaint.setAntiAlias(true);
        mainPaint.setStrokeWidth(1);
        mainPaint.setStyle(Paint.Style.STROKE);

        // 初始化文字画笔
        textPaint = new Paint();
        textPaint.setColor(radarTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(radarTextSize);
        textPaint.setStrokeWidth(1);
        textPaint.setAntiAlias(true);

        // 初始化数据画笔
        valuePaint = new Paint();
        valuePaint.setColor(radarCourseColor);
        valuePaint.setAntiAlias(true);
        valuePaint.setStrokeWidth(ScreenUtils.getInstance().dpToPxRounded(1.0F));
        valuePaint.setStyle(Paint.Style.STROKE);
        // The second call wins, so the paint starts in FILL mode; drawValues switches it to STROKE
        // for the dots when circleIsFull is false.
        valuePaint.setStyle(Paint.Style.FILL);
        if(showDefault){
            labels.add("节奏把控");
            labels.add("指法分配");
            labels.add("音乐表达");
            labels.add("手型坐姿");
            labels.add("识谱能力");
            values.add(5.0);
            values.add(4.0);
            values.add(3.0);
            values.add(2.0);
            values.add(1.0);
            count=labels.size();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Math.min(w, h) / 2 is integer division before the 0.7f multiply: 300 x 301 gives 150 *
        // 0.7 = 105, and 301 x 301 also gives 150 * 0.7.
        radius = Math.min(w, h) / 2 * 0.7f; // 网格最大半径为长宽的最小值的一半乘0.7
        // This is integer division too, so an odd width puts the centre half a pixel left of the
        // true middle.
        centerX = w/2;
        centerY = h/2;
        postInvalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawGrid(canvas);
        drawAxisLines(canvas);
        drawLabels(canvas);
        drawValues(canvas);
    }

    private void drawGrid(Canvas canvas) {  //画网格
        if(count>0) {
            final Path polygonPath = new Path();
            float r = 0;
            // For count 5 this is 72 degrees in radians. The points at angleStep and angleStep/2
            // below are the vertices at 72 and 144 degrees clockwise from the top, mirrored for
            // 216 and 288 on the left.
            angleStep = (float) (Math.PI * 2 / count); // 根据数量等分角度
            // Rings sit at pr * (i + 1) for i below count: radius 105 and count 5 give 21, 42, 63, 84
            // and 105.
            float pr = radius / count; // 平均分配半径
            for (int i = 0; i < count; i++) {    // 绘制每圈的正五边形
                r = pr * (i + 1);           // 当前圈的半径
                polygonPath.reset();            // 重置
                // The first pass only moves to the 72-degree vertex. Each later pass retraces the
                // full ring from there through 144, 216, 288 and the top back to 72, so every
                // radius draws one pentagon.
                for (int j = 0; j < count; j++) {    // 绘制每个正五边形
                    if (j == 0) {
                        polygonPath.moveTo((float) (centerX + r * Math.sin(angleStep)), (float) (centerY - r * Math.cos(angleStep)));//起点
                    } else {
                        polygonPath.lineTo((float) (centerX + r * Math.sin(angleStep / 2)), (float) (centerY + r * Math.cos(angleStep / 2)));
                        polygonPath.lineTo((float) (centerX - r * Math.sin(angleStep / 2)), (float) (centerY + r * Math.cos(angleStep / 2)));
                        polygonPath.lineTo((float) (centerX - r * Math.sin(angleStep)), (float) (centerY - r * Math.cos(angleStep)));
                        polygonPath.lineTo(centerX, centerY-r);
                        polygonPath.lineTo((float) (centerX + r * Math.sin(angleStep)), (float) (centerY - r * Math.cos(angleStep)));
                    }
                }
                polygonPath.close();            // 闭合
                canvas.drawPath(polygonPath, mainPaint);
            }
        }
    }

    private void drawAxisLines(Canvas canvas) { //画中心连接线
        if(drawLine) {
            Path linePath = new Path();
            linePath.reset();
            linePath.moveTo(centerX, centerY);//起点
            linePath.lineTo((float) (centerX + radius * Math.sin(angleStep)), (float) (centerY - radius * Math.cos(angleStep)));
            linePath.moveTo(centerX, centerY);//起点
            linePath.lineTo((float) (centerX + radius * Math.sin(angleStep / 2)), (float) (centerY + radius * Math.cos(angleStep / 2)));
            linePath.moveTo(centerX, centerY);//起点
            linePath.lineTo((float) (centerX - radius * Math.sin(angleStep / 2)), (float) (centerY + radius * Math.cos(angleStep / 2)));
            linePath.moveTo(centerX, centerY);//起点
            linePath.lineTo((float) (centerX - radius * Math.sin(angleStep)), (float) (centerY - radius * Math.cos(angleStep)));
            linePath.moveTo(centerX, centerY);//起点
            linePath.lineTo(centerX, centerY - radius);
            linePath.close();
            canvas.drawPath(linePath, mainPaint);
        }
    }

    private void drawLabels(Canvas canvas) { //画文字
        // Needs at least five labels, because indexes 0 to 4 are read without a size check and a
        // shorter list throws IndexOutOfBoundsException. Only the first five are drawn.
        if (labels != null && labels.size() > 0) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float textHeight  = fm.descent - fm.ascent;
            String label1=labels.get(0);
            // Text is centre-aligned, so x is the label's middle. The baseline sits textHeight/1.5
            // above the top vertex to clear the ring.
            canvas.drawText(label1, centerX, (centerY-radius)-(textHeight)/1.5f, textPaint);

            float x1=(float)(centerX + radius * Math.sin(angleStep));
            float y1= (float)(centerY - radius * Math.cos(angleStep));
            float labelLen1=textPaint.measureText(labels.get(1));
            String label2=labels.get(1);
            // The right-hand label moves right by two thirds of its own width to clear the vertex,
            // and down by a fifth of the text height to sit near the vertex's level.
            canvas.drawText(label2, x1+(labelLen1)/1.5f, y1+(textHeight)/5, textPaint);

            float x2=(float)(centerX + radius * Math.sin(angleStep/2));
            float y2= (float)(centerY + radius * Math.cos(angleStep/2));
            String label3=labels.get(2);
            // The two bottom labels put their baseline one text height plus 10 px below the lower
            // vertices.
            canvas.drawText(label3, x2, y2+(textHeight)+10, textPaint);

            float x3=(float)(centerX - radius * Math.sin(angleStep/2));
            float y3= (float)(centerY + radius * Math.cos(angleStep/2));
            String label4=labels.get(3);
            canvas.drawText(label4, x3, y3+(textHeight)+10, textPaint);

            float x4=(float)(centerX - radius * Math.sin(angleStep));
            float y4= (float)(centerY - radius * Math.cos(angleStep));
            String label5=labels.get(4);
            float labelLen2=textPaint.measureText(labels.get(4));
            canvas.drawText(label5, x4-(labelLen2)/1.5f, y4+(textHeight)/5, textPaint);
        }
    }

    private void drawValues(Canvas canvas) { //画数据点和区域
        // Needs at least five values, for the same reason as drawLabels.
        if (values!=null && values.size() > 0) {
            // When circleIsFull is true, the paint keeps the FILL style left by the constructor or
            // by the end of the previous draw, so the dots are solid; otherwise they are rings.
            if(!circleIsFull){
                valuePaint.setStyle(Paint.Style.STROKE);
            }
            // setAlpha overrides the alpha channel of radarCourseColor, so the dots and the
            // outline are drawn opaque.
            valuePaint.setAlpha(255);
            Path polygonPath = new Path();
            double valueRatio=1.0;
            //第一个
            valueRatio=values.get(0)!=maxValue?values.get(0)/maxValue:1.0;
            // The first point lies on the vertical axis above the centre: radius 105 and a value
            // of 4 out of 5 give centerY - 84.
            polygonPath.moveTo(centerX, (float)(centerY - valueRatio * radius));
            canvas.drawCircle(centerX,(float) (centerY - valueRatio * radius),pointRadius,valuePaint);

            //第二个
            valueRatio=values.get(1)!=maxValue?values.get(1)/maxValue:1.0;
            // Uses the same angles as the grid, scaled by the value's fraction, so each point lies
            // on its own axis.
            float x1=(float) (centerX + valueRatio * radius * Math.sin(1 * angleStep));
            float y1=(float) (centerY - valueRatio * radius * Math.cos(1 * angleStep));
            polygonPath.lineTo(x1,y1);
            canvas.drawCircle(x1,y1,pointRadius,valuePaint);

            //第三个
            valueRatio=values.get(2)!=maxValue?values.get(2)/maxValue:1.0;
            float x2=(float) (centerX + valueRatio * radius * Math.sin(angleStep / 2));
            float y2=(float) (centerY + valueRatio * radius * Math.cos(angleStep / 2));
            polygonPath.lineTo(x2,y2);
            canvas.drawCircle(x2,y2,pointRadius,valuePaint);

            //第四个
            valueRatio=values.get(3)!=maxValue?values.get(3)/maxValue:1.0;
            float x3=(float) (centerX - valueRatio * radius * Math.sin(angleStep / 2));
            float y3=(float) (centerY + valueRatio * radius * Math.cos(angleStep / 2));
            polygonPath.lineTo(x3,y3);
            canvas.drawCircle(x3,y3,pointRadius,valuePaint);

            //第五个
            valueRatio=values.get(4)!=maxValue?values.get(4)/maxValue:1.0;
            float x4=(float) (centerX - valueRatio * radius * Math.sin(angleStep));
            float y4=(float) (centerY - valueRatio * radius * Math.cos(angleStep));
            polygonPath.lineTo(x4,y4);
            canvas.drawCircle(x4,y4,pointRadius,valuePaint);
            polygonPath.close();

            // 绘制数据
            valuePaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(polygonPath, valuePaint);
            valuePaint.setAlpha(128);//设置透明度
            valuePaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(polygonPath, valuePaint);
        }
    }

    /**
     * Replaces the paint for both grid and spokes and queues a redraw; the given paint is used as
     * is, so its colour and style replace the XML values.
     */
    public void setMainPaint(Paint mainPaint) {
        this.mainPaint = mainPaint;
        postInvalidate();
    }


    /**
     * No redraw is queued, so the new text paint appears only at the next invalidation.
     */
    public void setTextPaint(Paint textPaint) {
        this.textPaint = textPaint;
    }

    public void setValuePaint(Paint valuePaint) {
        this.valuePaint = valuePaint;
        postInvalidate();
    }

    /**
     * Stored without queuing a redraw, so the new scale applies at the next draw.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

}
