/*
 * A horizontal scroll view that tells its parent it may intercept touches again once a horizontal
 * scroll hits an edge, so further dragging past that edge can go to the enclosing view.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class InterceptingHorizontalScrollView extends HorizontalScrollView {
    public InterceptingHorizontalScrollView(Context context) {
        super(context);
    }

    public InterceptingHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptingHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // clampedX is true only when the horizontal scroll was stopped at an edge; vertical
        // clamping is ignored.
        if (clampedX) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }
}
