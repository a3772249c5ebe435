/*
 * A ViewPager that sets its height to the page currently shown and can stop taking touch input.
 * When the height spec isn't EXACTLY, onMeasure finds the current item's child through the
 * adapter's ItemProvider, measures it with no height limit and then measures itself at exactly
 * that height. Any blockedOn value other than -1 makes both touch methods return false, so touch
 * doesn't move the pager.
 */
package com.syraren.healbegobe.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WrapContentViewPager extends ViewPager {

    private int blockedOn = -1;

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // When the height isn't fixed, fit it to the current page's child.
        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {

            // super has to be called in the beginning so the child views can be initialized.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int height = 0;
            View child = findChildForItem(getCurrentItem());
            if (child != null) {
                // A height spec of 0 with UNSPECIFIED lets the child report its full natural
                // height, for example 240 px, which becomes the EXACTLY spec given to the second
                // super.onMeasure; with no matching child the height is 0.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = child.getMeasuredHeight();
            }

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns a child only when the adapter implements ItemProvider and returns a non-null object
     * for the position; that object is matched against the attached children with
     * isViewFromObject, otherwise the result is null.
     */
    protected View findChildForItem(int item) {
        if (getAdapter() != null && getAdapter() instanceof ItemProvider) {
            Object childObj = ((ItemProvider) getAdapter()).getItemObject(item);
            if (childObj != null) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child != null && getAdapter().isViewFromObject(child, childObj)) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    public int getBlockedOn() {
        return blockedOn;
    }

    public void setBlockedOn(int blockedOn) {
        this.blockedOn = blockedOn;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (blockedOn != -1) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (blockedOn != -1) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * Lets an adapter hand back the object for a position so findChildForItem can match it to an
     * attached view.
     */
    public interface ItemProvider {
        Object getItemObject(int pos);
    }
}
