/*
 * ViewPager that runs a short sequence of pages. setup wraps the given pages in an adapter,
 * appends a solid page in the given color, and makes a tap on either of the first two pages move
 * one page forward after 50 ms. While the user scrolls from page 1 toward page 2, an indicator
 * view fades in with that color. Once the scroll passes 95% moving forward, the pager posts a
 * SlideColorEvent on the default EventBus and calls the listener, at most once per page selection.
 */
package com.syraren.healbegobe.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.syraren.healbegobe.ui.slideitems.BasePageView;
import com.syraren.healbegobe.ui.slideitems.SolidSlidePage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.SlideColorEvent;
import unnamed.SlidePagesAdapter;

public class SlideItemPager extends ViewPager {

    public interface PageSelectedListener {
        void onPageSelected(int position);
    }

    private PageSelectedListener listener;
    /**
     * Passed back unchanged to the listener; the pager does not interpret it.
     */
    private int listenerPosition;
    /**
     * Ensures the event fires once per approach; onPageSelected clears it whenever a page becomes
     * selected.
     */
    private boolean pageEventSent;

    /**
     * Position plus offset from the previous scroll callback, used to tell forward movement from
     * backward.
     */
    float lastPosition=0f;

    public SlideItemPager(Context context) {
        super(context);
    }

    public SlideItemPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(PageSelectedListener l, int position) {
        listener = l;
        listenerPosition = position;
    }

    /**
     * pages must hold at least two views, since the first two get click handlers; with exactly
     * two, the appended solid page becomes page 2. setListener must be called before the user can
     * scroll past page 1, because the listener is invoked directly.
     */
    public void setup(final View indicator,
                      final int color,
                      BasePageView... pages) {

        SlidePagesAdapter adapter = new SlidePagesAdapter(
                new ArrayList<>(Arrays.asList(pages)));

        pages[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting with a 50 ms delay runs the page change later from the view's message
                // queue instead of inside the click callback.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentItem(1, true);
                    }
                }, 50);
            }
        });
        pages[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentItem(2, true);
                    }
                }, 50);
            }
        });

        adapter.addPage(new SolidSlidePage(getContext(), color));
        setAdapter(adapter);
        // This setter holds a single listener, so it replaces any earlier one.
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position==1) {
                    indicator.setBackgroundColor(color);
                    // Alpha follows the scroll offset, e.g. halfway to page 2 gives 0.5.
                    indicator.setAlpha(positionOffset);
                }
                // Example: moving from 1.90 to 1.97 gives an offset of 0.97 > 0.95 and 1.97 >
                // 1.90, so it fires; sliding back from 1.99 to 1.96 does not.
                if (!pageEventSent && position==1 && positionOffset>0.95f &&
                        (position+positionOffset)>lastPosition) {
                    pageEventSent = true;
                    EventBus.getDefault().post(
                            new SlideColorEvent(color, false));
                    listener.onPageSelected(listenerPosition);
                }

                lastPosition = position+positionOffset;
            }

            @Override
            public void onPageSelected(int position) {
                pageEventSent = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
