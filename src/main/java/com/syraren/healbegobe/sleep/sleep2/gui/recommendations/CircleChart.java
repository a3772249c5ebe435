/*
 * Draws a ring chart with up to three coloured segments laid end to end clockwise from the top, on
 * top of a background ring. Each segment's sweep is its progress value's share of max, scaled to
 * 359 degrees. When the three values add up exactly to max, a small wedge in the last drawn colour
 * closes the one-degree seam. onMeasure forces a square and sets the outer and inner bounds that
 * every path in onDraw is built between. Setters, and the ObjectAnimator calls in
 * setValuesWithAnimation, change state and invalidate.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.recommendations;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.syraren.healbegobe.R;

public class CircleChart extends View {
    private Paint backPaint;
    private Paint paint1;
    private Paint paint2;
    private Paint paint3;
    /**
     * Ring thickness in pixels, read from the layout as a dimension; onMeasure insets innerRect by
     * this amount on every side.
     */
    private float strokeWidth = 4;

    /**
     * Segment values are in the same units as max and are not clamped here.
     */
    private float progress1 = 0, progress2 = 0, progress3 = 0;
    private int min = 0;
    private int max = 100;
    /**
     * One degree short of a full turn, which leaves the seam that onDraw fills when the total
     * equals max.
     */
    private float sweepAngle = 359;
    private int startAngle = -90;
    /**
     * Paint of the last non-zero segment drawn, reused for the seam wedge.
     */
    Paint lastPaint;
    private int backColor = Color.LTGRAY;
    private int color1 = Color.BLUE;
    private int color2 = Color.GREEN;
    private int color3 = Color.MAGENTA;
    /**
     * Both rects are set in onMeasure, and each ring and segment is the filled band between them.
     */
    private RectF outerRect;
    private RectF innerRect;
    Path arcPath = new Path();

    public CircleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * The drawn ring width comes from innerRect, so a new width takes effect through requestLayout
     * and onMeasure. The paints use FILL, so their stroke width does not change the filled paths.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        backPaint.setStrokeWidth(strokeWidth);
        paint1.setStrokeWidth(strokeWidth);
        paint2.setStrokeWidth(strokeWidth);
        paint3.setStrokeWidth(strokeWidth);
        invalidate();
        requestLayout();//Because it should recalculate its bounds
    }

    public float getProgress1() {
        return progress1;
    }

    public float getProgress2() {
        return progress2;
    }

    public float getProgress3() {
        return progress3;
    }

    /**
     * This is also the setter the "progress1" ObjectAnimator calls on each frame, so every
     * animation step triggers a redraw.
     */
    public void setProgress1(float angle1) {
        this.progress1 = angle1;
        invalidate();
    }

    public void setProgress2(float angle2) {
        this.progress2 = angle2;
        invalidate();
    }

    public void setProgress3(float angle3) {
        this.progress3 = angle3;
        invalidate();
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /**
     * Denominator for every segment sweep in onDraw; the ring is full when the three progress
     * values sum to this value.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getColor1() {
        return color1;
    }

    public int getColor2() {
        return color2;
    }

    public int getColor3() {
        return color3;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        backPaint.setColor(backColor);
        invalidate();
        requestLayout();
    }

    public void setColor1(int color1) {
        this.color1 = color1;
        paint1.setColor(color1);
        invalidate();
        requestLayout();
    }

    public void setColor2(int color2) {
        this.color2 = color2;
        paint2.setColor(color2);
        invalidate();
        requestLayout();
    }

    public void setColor3(int color3) {
        this.color3 = color3;
        paint3.setColor(color3);
        invalidate();
        requestLayout();
    }

    /**
     * Reads attributes by index into the CircleChart styleable array, falling back to the field
     * defaults. It must run before any setter, because the setters dereference the paints created
     * here.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        outerRect = new RectF();
        innerRect = new RectF();

        TypedArray a = context.getTheme().obtainStyledAttributes
                (
                        attrs,
                        R.styleable.CircleChart,
                        0, 0
                );

        try {
            strokeWidth = a.getDimension(9, strokeWidth);
            progress1 = a.getFloat(2, progress1);
            progress2 = a.getFloat(3, progress2);
            progress3 = a.getFloat(4, progress3);
            backColor = a.getInt(5, backColor);
            color1 = a.getInt(6, color1);
            color2 = a.getInt(7, color2);
            color3 = a.getInt(8, color3);
            min = a.getInt(0, min);
            max = a.getInt(1, max);
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            a.recycle();
        }

        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(backColor);
        backPaint.setStyle(Paint.Style.FILL);

        paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setColor(color1);
        paint1.setStyle(Paint.Style.FILL);

        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(color2);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setStrokeWidth(strokeWidth);

        paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint3.setColor(color3);
        paint3.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // background ring, drawn as two half rings
        arcPath.reset();
        // The outer arc runs forward and the inner arc runs back the other way, so close() joins
        // them into one filled band.
        arcPath.arcTo(outerRect, 0, 180);
        arcPath.arcTo(innerRect, 180, -180);
        arcPath.close();
        canvas.drawPath(arcPath, backPaint);

        arcPath.reset();
        arcPath.arcTo(outerRect, 0, -180);
        arcPath.arcTo(innerRect, -180, 180);
        arcPath.close();

        canvas.drawPath(arcPath, backPaint);

        // When all values sum to zero, this whole block is skipped and only the background ring
        // shows.
        if ((progress1 + progress2 + progress3) != 0) {
            // Example: max 100 with progress 25, 50 and 25 gives sweeps of 89.75, 179.5 and 89.75
            // degrees, running from -90 (the top) to 269, one degree short of the start.
            float s1 = sweepAngle * progress1 / max;
            float s2 = sweepAngle * progress2 / max;
            float s3 = sweepAngle * progress3 / max;

            // Each segment starts where the earlier sweeps end; a zero segment is skipped but
            // still adds 0 to the later start angles.
            if (s1 != 0) {
                arcPath.reset();
                arcPath.arcTo(outerRect, startAngle, s1);
                arcPath.arcTo(innerRect, startAngle + s1, -s1);
                arcPath.close();
                canvas.drawPath(arcPath, paint1);
                lastPaint = paint1;
            }
            if (s2 != 0) {
                arcPath.reset();
                arcPath.arcTo(outerRect, startAngle + s1, s2);
                arcPath.arcTo(innerRect, startAngle + s1 + s2, -s2);
                arcPath.close();
                canvas.drawPath(arcPath, paint2);
                lastPaint = paint2;
            }
            if (s3 != 0) {
                arcPath.reset();
                arcPath.arcTo(outerRect, startAngle + s1 + s2, s3);
                arcPath.arcTo(innerRect, startAngle + s1 + s2 + s3, -s3);
                arcPath.close();
                canvas.drawPath(arcPath, paint3);
                lastPaint = paint3;
            }

            // full circle: close the remaining gap with the last drawn color
            if (progress1 + progress2 + progress3 == max) {
                arcPath.reset();
                // The wedge runs from -89.8 back to -91.2 degrees, covering the gap between -91
                // and -90 with a slight overlap onto both neighbours.
                arcPath.arcTo(outerRect, startAngle + .2f, -1.4f);
                arcPath.arcTo(innerRect, startAngle - 1.2f, 1.4f);
                arcPath.close();
                canvas.drawPath(arcPath, lastPaint );
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = this.getDefaultSize(
                this.getSuggestedMinimumHeight(),
                heightMeasureSpec);
        int width = this.getDefaultSize(
                this.getSuggestedMinimumWidth(),
                widthMeasureSpec);

        int min = Math.min(width, height);//The min between width and height makes a square
        // This local min shadows the field of the same name, which plays no part here.
        setMeasuredDimension(min, min);
        // Example: a 300x200 measure gives a 200-pixel square, and with strokeWidth 4 the inner
        // rect spans 4..196, a 4-pixel ring.
        outerRect.set(0, 0, min, min);
        innerRect.set(0 + strokeWidth, 0 + strokeWidth, min - strokeWidth, min - strokeWidth);
    }

    /**
     * Animates each segment from its current value to its target, one after another, splitting
     * duration by each value's share of the total.
     */
    public void setValuesWithAnimation(float angle1, float angle2, float angle3, int duration) {
        float sum = angle1 + angle2 + angle3;
        float coef = 0;
        // Example: 60, 30 and 10 over 800 ms give coef 8, durations of 480, 240 and 80, and start
        // delays of 0, 480 and 720, so each arc grows after the previous one finishes. A zero sum
        // leaves every duration and delay at 0.
        if (sum != 0) coef = duration / sum;

        // The property name is resolved to setProgressN and getProgressN. With only one target
        // value, the animator starts from the current getter value.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(this, "progress1", angle1);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(this, "progress2", angle2);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(this, "progress3", angle3);
        oa1.setDuration((int) (angle1 * coef));
        oa2.setDuration((int)(angle2 * coef));
        oa3.setDuration((int)(angle3 * coef));
        oa1.setInterpolator(new LinearInterpolator());
        oa2.setInterpolator(new LinearInterpolator());
        oa3.setInterpolator(new LinearInterpolator());

        oa2.setStartDelay((int)(angle1 * coef));
        // Each delay is the truncated sum of the earlier durations, matching the timing
        // DialogRecommendations computes for its text counters.
        oa3.setStartDelay((int)(angle2 * coef) + (int)(angle1 * coef));

        oa1.start();
        oa2.start();
        oa3.start();
    }
}
