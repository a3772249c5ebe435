/*
 * Pager adapter with one page per day, where the last position is today. Each page is an inflated
 * HorizontalScrollView holding an axis view and a plot, both fed from the shared HeartGraphData.
 * ButterKnife injects into the adapter's own fields, so plotView and axisView always refer to the
 * most recently created page. Today's page is kept for scrollToDate.
 */
package com.syraren.healbegobe.heart.heart2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphAxisView;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;

import timber.log.Timber;

import unnamed.BasePagerAdapter;
import unnamed.DateUtils2;
import unnamed.HeartGraphData;

public class HeartDaysAdapter2 extends BasePagerAdapter {

    @InjectView(R.id.plotView)
    StandartPlotView plotView;

    @InjectView(R.id.axisView)
    GraphAxisView axisView;

    private int pageCount;
    private boolean todayRendered;
    private HeartGraphData graphData;
    private HorizontalScrollView todayView;
    private Context context;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Timber.d("Instantiate page "+position);
        HorizontalScrollView mRoot = (HorizontalScrollView) LayoutInflater.from(context).inflate(2130903186, null);
        // This overwrites plotView and axisView, so they must be used for this page before another
        // page is created.
        ButterKnife.inject(this, mRoot);

        // Number of days before today: with 7 pages, position 6 gives 0.
        int diff = (pageCount - 1 - position);

        if (diff == 0) {
            todayView = mRoot;
        }

        axisView.setAdapter(graphData);
        plotView.setAdapter(graphData);
        plotView.setPage(position);
        // FragmentHeart2 finds the plot by this Integer tag and the scroll root by the "scroll_"
        // tag below.
        plotView.setTag(position);

        mRoot.setTag("scroll_"+position);

        if (!todayRendered && diff == 0) {

            todayRendered = true;
        }

        // The root view itself is the page key, which is why isViewFromObject compares by
        // identity.
        container.addView(mRoot);
        return mRoot;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    public HeartDaysAdapter2(HeartGraphData graphData, Context context) {
        // The page count is fixed here. If the day count changes, a new adapter is needed.
        this.pageCount = graphData.getDayCount();
        this.graphData = graphData;
        this.context = context;
    }

    /**
     * Scrolls today's plot so the given time sits three quarters of the way across the visible
     * width. Nothing happens until today's page has been created.
     */
    public void scrollToDate(long date) {
        if (todayView != null) {
            // Re-read from today's page because the field may point at whichever page was created
            // last.
            plotView = (StandartPlotView) todayView.findViewById(R.id.plotView);

            int pos = (int) dayToX((int) date) - todayView.getWidth() * 3 / 4;
            Log.d("SCROLL_HEART", "plot.getWidth(): " + plotView.getWidth());
            Log.d("SCROLL_HEART", "todayPage.getWidth(): " + todayView.getWidth());

            Log.d("SCROLL_HEART", "pos: " + pos);
            Log.d("SCROLL_HEART", "canScroll: " + todayView.canScrollHorizontally(pos));

            // Keeps the scroll within the plot. With a plot 2000 px wide, a view 500 px wide and x
            // = 1900, pos is 1900 - 375 = 1525, which is clamped to 1500.
            if (pos > plotView.getWidth() - todayView.getWidth()) {
                pos = plotView.getWidth() - todayView.getWidth();
            } else if (pos < 0) {
                pos = 0;
            }
            todayView.scrollTo(pos, 0);
        }
    }

    float dayToX(int date) {
        final float dayStart = DateUtils2.getDayStart(0);
        float alignedDate = (float)date - dayStart;
        // A day spans 86400 seconds across the inner plot width. With an inner width of 1440 px,
        // 21600 seconds after the day start maps to 360 px, plus the left padding.
        float x = alignedDate * (plotView.getWidth() - plotView.getPaddingLeft() - plotView.getPaddingRight()) / 86400f;
        return x + plotView.getPaddingLeft();
    }

}
