/*
 * A ViewPager whose swiping can be switched off: while blockedOn holds any value other than -1,
 * both touch handling and touch interception return false. Drags then neither change pages nor are
 * taken away from child views.
 */
package com.syraren.healbegobe.welcome;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BlockableViewPager extends ViewPager {
    /**
     * -1 means unblocked. The touch methods only check whether the value differs from -1, not what
     * it is.
     */
    private int blockedOn = -1;

    public BlockableViewPager(Context context) {
        super(context);
    }

    public BlockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getBlockedOn() {
        return blockedOn;
    }

    public void setBlockedOn(int blockedOn) {
        this.blockedOn = blockedOn;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return blockedOn == -1 ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return blockedOn == -1 ? super.onInterceptTouchEvent(ev) : false;
    }
}
