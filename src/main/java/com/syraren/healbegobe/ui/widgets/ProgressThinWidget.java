/*
 * Thin horizontal progress bar: a frame whose single child view is widened to a percentage of the
 * frame's width inside its padding. setProgress resizes the bar at once, while
 * setProgressWithAnimation drives the same setter through an animator that targets the property
 * named progress.
 */
package com.syraren.healbegobe.ui.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.syraren.healbegobe.R;

public class ProgressThinWidget extends FrameLayout {
    private View bar;
    /**
     * Percent of the inner width; it starts at 50, but the bar stays 0 px wide until setProgress
     * runs.
     */
    int progress=50;

    ValueAnimator animator;

    public ProgressThinWidget(Context context) {
        super(context);
        initView(context, null);
    }

    public ProgressThinWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ProgressThinWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public void setProgressDrawable(int drawable) {
        bar.setBackgroundResource(drawable);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        setBackground(getBackground());

        int barColor = Color.WHITE;
        // From XML, styleable index 0 sets the bar color; otherwise the bar is white.
        if (attrs!=null) {
            TypedArray a = context.
                    obtainStyledAttributes(attrs, R.styleable.ProgressThinWidget);
            barColor = a.getColor(0,
                    barColor);
            a.recycle();
        }

        bar = new View(getContext());
        // The bar is 10 px tall and starts at zero width.
        bar.setLayoutParams(new ViewGroup.LayoutParams(0, 10));
        bar.setBackgroundColor(barColor);
        addView(bar);
    }

    public void setProgressWithAnimation(int percent) {
        // Given one value, the animator starts from getProgress and calls setProgress on each
        // frame. The duration in ms equals the distance, e.g. going from 20 to 80 takes 60 ms, and
        // animating to the current value takes 0 ms.
        animator = ObjectAnimator.ofInt(this, "progress", percent).
                setDuration(Math.abs(percent - progress));

        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int percent) {
        progress = percent;

        int pl = getPaddingLeft();
        int pr = getPaddingRight();

        // Integer math multiplies before dividing: an inner width of 280 at 50% gives 140. Before
        // the first layout getWidth() is 0, so the bar gets width 0.
        int barw = (getWidth()-pl-pr)*progress/100;
        bar.getLayoutParams().width = barw;
        bar.requestLayout();
    }
}
