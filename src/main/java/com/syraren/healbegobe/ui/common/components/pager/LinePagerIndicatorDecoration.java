/*
 * Draws a row of oval page dots in a strip at the bottom of a RecyclerView, with a thin divider
 * line along the top of that strip. getItemOffsets reserves the strip's height below every item.
 * onDrawOver centres the row horizontally and finds the first visible item and how far it has
 * scrolled away. drawHighlights then lays the dots out left to right. During a swipe it shrinks
 * and dims the outgoing dot while the incoming dot grows and brightens.
 */
package com.syraren.healbegobe.ui.common.components.pager;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration
{
    /**
     * Pixels per dp from the system display metrics; every size below is a dp count multiplied by
     * this.
     */
    private final static float DP = Resources.getSystem().getDisplayMetrics().density;

    private final Paint mPaint;
    private final Paint dividerPaint;
    /**
     * Height in pixels of the bottom strip: getItemOffsets reserves it, onDrawOver draws the
     * divider at its top edge and centres the dots on its middle.
     */
    private final int mIndicatorHeight;
    /**
     * An inactive dot is 6dp across and the selected one 8dp; the 2dp difference is what passes
     * from one dot to the next during a swipe.
     */
    private final float mIndicatorSize;
    private final float mIndicatorSizeSelected;
    private final float mIndicatorItemPadding;
    private final int color = 0xffa2a2a2;
    private final Interpolator mInterpolator;
    private int dividerColor = 0xffe8e8e8;

    public LinePagerIndicatorDecoration()
    {
        mIndicatorHeight = (int) (40 * DP);

        mIndicatorSize = 6 * DP;
        mIndicatorSizeSelected = 8 * DP;

        mIndicatorItemPadding = 4 * DP;

        mInterpolator = new AccelerateDecelerateInterpolator();

        mPaint = new Paint();
        dividerPaint = new Paint();

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);

        mPaint.setAntiAlias(true);

        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(1 * DP);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        super.onDrawOver(c, parent, state);

        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null)
            return;

        int itemCount = adapter.getItemCount();

        // center horizontally, calculate width and subtract half from center
        float totalLength = mIndicatorSize * (itemCount - 1);
        // There is one gap fewer than dots; max keeps the gap total at zero for an empty adapter.
        float paddingBetweenItems = Math.max(0, itemCount - 1) * mIndicatorItemPadding;
        // Only one dot is ever full selected size, so the row is (n-1) small dots, (n-1) gaps and
        // one large dot; for 3 pages that is 12 + 8 + 8 = 28dp.
        float indicatorTotalWidth = totalLength + paddingBetweenItems + mIndicatorSizeSelected;
        float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

        // center vertically in the allotted space
        float indicatorPosY = parent.getHeight() - mIndicatorHeight / 2F;

        // The divider is drawn before the early returns below, so it appears even when no dot can
        // be drawn.
        float dividerPosY = parent.getHeight() - mIndicatorHeight;

        c.drawLine(0f, dividerPosY, parent.getWidth(), dividerPosY, dividerPaint);

        // find active page (which should be highlighted)
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // The cast above needs a LinearLayoutManager, or it throws ClassCastException; with no
        // layout manager only the divider is drawn.
        if (layoutManager == null)
            return;
        // The first visible item counts as active, so while swiping forward it stays the old page
        // until that page has fully left the screen.
        int activePosition = layoutManager.findFirstVisibleItemPosition();
        if (activePosition == RecyclerView.NO_POSITION)
            return;

        // find offset of active page (if the user is scrolling)
        final View activeChild = layoutManager.findViewByPosition(activePosition);
        if (activeChild == null)
            return;
        // left runs from 0 down to -width as the active page scrolls off; e.g. left -150 with
        // width 300 gives a raw 0.5, which the accelerate-decelerate curve maps to 0.5.
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();

        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        float progress = mInterpolator.getInterpolation(left * -1 / (float) width);

        drawHighlights(c, indicatorStartX, indicatorPosY, activePosition, progress, itemCount);
    }

    private void drawHighlights(Canvas c, float indicatorStartX, float indicatorPosY,
                                int highlightPosition, float progress, int itemCount)
    {
        // The 2dp size difference that moves from the current dot to the next as progress goes
        // from 0 to 1.
        float strokeWidth = mIndicatorSizeSelected - mIndicatorSize;

        float start = indicatorStartX;

        for (int i = 0; i < itemCount; i++)
        {
            float width = mIndicatorSize;

            // At rest exactly one dot is full size at alpha 255; the others use 255/5*2, which
            // integer division makes 51*2 = 102.
            if (progress == 0F) {
                if (i == highlightPosition) {
                    mPaint.setAlpha(255);
                    width = mIndicatorSizeSelected;
                } else {
                    mPaint.setAlpha(255/5 * 2);
                }
            } else {
                // items other than the current and the next one stay inactive
                if (i != highlightPosition && i != highlightPosition + 1) {
                    mPaint.setAlpha(255 / 5 * 2);
                } else {
                    // Dims the current dot from 255 at progress 0 to 102 at progress 1; for the
                    // next dot this value is replaced at the line below.
                    mPaint.setAlpha((int) (255 - 0.6F * 255 * progress)); // opacity 255 to 102

                    if (i == highlightPosition) {
                        // current item: decrease width
                        width = mIndicatorSizeSelected - progress * strokeWidth;
                    } else {
                        // next item: increase width
                        width = mIndicatorSize + progress * strokeWidth;
                        // Brightens the incoming dot from 102 to 255, mirroring the dimming of the
                        // outgoing one.
                        mPaint.setAlpha((int) (255 / 5 * 2 + 0.6F * 255 * progress));
                    }
                }
            }

            float left = start;
            float right = start + width;

            // Height equals width, so each dot is a circle centred on indicatorPosY. The two
            // changing dots always add up to 14dp, so the row keeps its total width and stays
            // centred.
            float top = indicatorPosY - width / 2F;
            float bottom = indicatorPosY + width / 2F;

            c.drawOval(left, top, right, bottom, mPaint);

            // Each dot starts where the previous one ended plus the gap, so a growing dot pushes
            // the ones after it to the right.
            start += width + mIndicatorItemPadding;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // Sets rather than adds to the bottom offset, leaving mIndicatorHeight of space under
        // every item for the strip drawn in onDrawOver.
        outRect.bottom = mIndicatorHeight;
    }

}
