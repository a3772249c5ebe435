/*
 * Circular progress ring drawn directly on the canvas: a full track circle, with a progress arc
 * over it that starts at the top and runs clockwise. The colors come from styleable attributes
 * when the view is inflated from XML and from app color resources otherwise. onDraw recomputes the
 * arc angle each time from percent and max.
 */
package com.syraren.healbegobe.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syraren.healbegobe.R;

public class ProgressArcView extends View {

    private Paint progressPaint, trackPaint;
    private float percent = 100;
    private int max;

    public ProgressArcView(Context context) {
        super(context);
        initPaints(context, null);
    }

    public ProgressArcView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints(context, attrs);
    }

    public ProgressArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context, attrs);
    }

    /**
     * Both paints draw anti-aliased 4 px strokes. From XML, index 0 sets the progress color
     * (opaque red by default) and index 1 sets the track color (0, fully transparent, by default).
     */
    private void initPaints(Context context, AttributeSet attrs) {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(4f);

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4f);
        trackPaint.setAntiAlias(true);

        int progressColor = 0, trackColor = 0;

        if (attrs!=null) {
            TypedArray a = context.
                        obtainStyledAttributes(attrs, R.styleable.ProgressArcView);
            progressColor = a.getColor(0,
                        0xffff0000);
            trackColor = a.getColor(1, 0);
            a.recycle();
        }
        else {
            progressColor = context.getResources()
                        .getColor(R.color.colorPrimary);

            trackColor = context.getResources()
                        .getColor(R.color.default_circle_indicator_stroke_color);
        }
        progressPaint.setColor(progressColor);
        trackPaint.setColor(trackColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: percent 50 with max 100 gives 50 × 100 / 100 × 3.6 = 180°, half the ring. max
        // stays 0 until setMax is called.
        float sweepAngle = percent * 100 / max * 3.6f;

        Rect r = new Rect();
        getDrawingRect(r);

        RectF rectf;
        // background arc
        rectf = new RectF(2, 2, r.width() - 2, r.height() - 2);
        // The 2 px inset is half the 4 px stroke, which keeps the stroke inside the view. A 360°
        // sweep draws a whole circle whatever the start angle.
        canvas.drawArc(rectf, sweepAngle, 360, false, trackPaint);

        // progress arc
        rectf = new RectF(2, 2, r.width() - 2, r.height() - 2);
        // −90° is the top in the canvas's clockwise angles, so progress grows clockwise from 12
        // o'clock.
        canvas.drawArc(rectf, -90, sweepAngle, false, progressPaint);
    }

    /**
     * Triggers a redraw; setMax does not, so a new max only shows on the next draw.
     */
    public void setPercent(float percents) {
        percent = percents;
        invalidate();
    }

    public void setMax(int maximum) {
        max = maximum;
    }

    public int getMax() {
        return max;
    }

}
