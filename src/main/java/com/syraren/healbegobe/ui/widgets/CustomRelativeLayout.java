/*
 * RelativeLayout whose X and Y positions can be read and set as a percentage of its own width and
 * height.
 */
package com.syraren.healbegobe.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Before layout the width is 0, and the float division then gives infinity or NaN.
     */
    public float getXPercent() {
        return getX() * 100.0f / getWidth();
    }

    public void setXPercent(float px) {
        int w = getWidth();
        // For example a width of 200 and px 50 give x = 100. While the width is still 0, the view
        // is moved to -9999, far off-screen.
        float x = w > 0 ? w * px / 100 : -9999;
        setX(x);
    }

    public void setYPercent(float py) {
        int h = getHeight();
        // Same rule as setXPercent, using the height.
        float y = h > 0 ? h * py / 100 : -9999;
        setY(y);
    }

    public float getYPercent() {
        return getY() * 100.0f / getHeight();
    }

}
