/*
 * A pager adapter with one horizontally scrolling graph page per day counted by the data source,
 * the last position being today. Each instantiateItem injects the new page's views into the
 * adapter's shared fields, then gives them the data source and the page index. It also remembers
 * today's page, so that scrollToTime can re-inject it later. scrollToTime then scrolls that page
 * so a given time sits three quarters of the way across the visible width.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.main;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphAxisView2;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView2;

import unnamed.DateUtils2;
import unnamed.GraphDataSource;
import unnamed.eg;

public class Sleep2DaysAdapter extends eg {

    /**
     * Re-injected on every instantiateItem and scrollToTime, so these hold the views of the page
     * injected last.
     */
    @InjectView(R.id.plot) StandartPlotView2 plotView;
    @InjectView(R.id.axis) GraphAxisView2 axisView;

    /**
     * Set only when the page whose dayId is 0 is created.
     */
    private HorizontalScrollView todayPage;

    private GraphDataSource dataSource;
    /**
     * Read once in the constructor, so later changes to the source's day count are not seen.
     */
    private int pageCount;

    private Context context;

    private boolean hasToday;

    public Sleep2DaysAdapter(GraphDataSource dataSource, Context context) {
        this.pageCount = dataSource.getDayCount();
        this.dataSource = dataSource;
        this.context = context;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        HorizontalScrollView rootView =
                (HorizontalScrollView) LayoutInflater.from(context).inflate(2130903190, null);

        ButterKnife.inject(this, rootView);
        // Example: with 7 pages, position 6 gives dayId 0 (today).
        int dayId = pageCount - position - 1;

        if (dayId == 0) {
            todayPage = rootView;
        }

        axisView.setAdapter(dataSource);
        plotView.setAdapter(dataSource);
        plotView.setPage(position);
        // The plot gets its page index both as its page and as its tag.
        plotView.setTag(position);

        if (!hasToday && dayId == 0) hasToday = true;
        container.addView(rootView);

        return rootView;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override public int getCount() {
        return pageCount;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void scrollToTime(long time) {
        if (todayPage != null) {
            // Re-injecting makes plotView refer to today's plot rather than the page injected
            // last.
            ButterKnife.inject(this, todayPage);
            int x = (int) timeToX((int) time);
            // Example: x 900 on a 400-wide page gives 900 − 300 = 600.
            int pos = x - todayPage.getWidth() * 3 / 4;

            Log.d("SCROLL_NIGHT", "plot.getWidth(): " + plotView.getWidth());
            Log.d("SCROLL_NIGHT", "todayPage.getWidth(): " + todayPage.getWidth());
            Log.d("SCROLL_NIGHT", "pos: " + pos);
            Log.d("SCROLL_NIGHT", "canScroll: " + todayPage.canScrollHorizontally(pos));

            // The result is clamped to the scrollable range. Example: with a 1000-wide plot and a
            // 400-wide page, at most 600 is allowed, and a negative position becomes 0.
            if (pos > plotView.getWidth() - todayPage.getWidth()) {
                pos = plotView.getWidth() - todayPage.getWidth();
            } else if (pos < 0) {
                pos = 0;
            }

            todayPage.scrollTo(pos, 0);
        }
    }

    // the plot covers 16 hours starting 4 hours before the start of today
    float timeToX(int param) {
        // param is in seconds. Example: padding 20, inner width 1600, and a time 8 hours after the
        // plot start give 20 + 28800 × 1600 / 57600 = 820.
        return plotView.getPaddingLeft() +
                ((float) param - (DateUtils2.getDayStartSeconds(0) - 4*3600)) *
                (plotView.getWidth() - plotView.getPaddingLeft() - plotView.getPaddingRight()) / (16f * 3600);
    }
}
