/*
 * ScrollView with the same percent-based position helpers as CustomRelativeLayout, plus a callback
 * fired on scrolling to the end. Without a bottom view it fires when scrolling reaches the bottom
 * of the content. With a bottom view set, it fires when scrolling comes within a third of that
 * view's height from its bottom. The callback reuses AbsListView.OnScrollListener, but only
 * onScroll is called, with a null view and all counts 0.
 */
package com.syraren.healbegobe.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private View bottomView;
    private AbsListView.OnScrollListener scrollListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getXPercent() {
        return getX() * 100.0f / getWidth();
    }

    public void setXPercent(float px) {
        int w = getWidth();
        float x = w > 0 ? w * px / 100 : -9999;
        setX(x);
    }

    public void setYPercent(float py) {
        int h = getHeight();
        float y = h > 0 ? h * py / 100 : -9999;
        setY(y);
    }

    public float getYPercent() {
        return getY() * 100.0f / getHeight();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt){

        View mLastChild;

        if (bottomView == null)
            mLastChild = getChildAt(getChildCount() - 1);
        else mLastChild = bottomView; // last visible child

        // With a bottom view set, the trigger fires a third of its height early; without one it
        // fires only at the very end.
        int factor = bottomView == null ? 0 : (mLastChild.getHeight()/3);

        // Distance from the viewport's lower edge to the target bottom. For example a content
        // child with top 0 and bottom 1000, a height of 600 and scrollY 400 give 1000 - 0 - (600 +
        // 400 + 0) = 0, which triggers the callback.
        int diff = (mLastChild.getBottom() - factor
                - (getHeight() + getScrollY() + getChildAt(getChildCount() - 1).getTop()));

        // Fires on every scroll change while at or past the threshold, not just once.
        if(diff <= 0){
            if (this.scrollListener != null)
                scrollListener.onScroll(null, 0, 0, 0);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollListener (AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Pass null to go back to measuring against the last child.
     */
    public void setBottomView (View v) {
        this.bottomView = v;
    }

}
