/*
 * Holds a progress percentage, 100 by default, and a maximum for a plain View. Setting the percent
 * requests a redraw.
 */
package com.syraren.healbegobe.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    float percent = 100;
    private int max;

    public CircleProgressView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Empty hook: no XML attributes are read, so percent and max keep their defaults of 100 and 0.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    /**
     * Only stores the value. Unlike setPercent it does not call invalidate, so a redraw waits for
     * some other trigger.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }
}
