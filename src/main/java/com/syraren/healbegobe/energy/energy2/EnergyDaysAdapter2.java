/*
 * Shows one horizontally scrollable day plot per pager page, with the last position standing for
 * today. instantiateItem inflates each page, points the shared plotView and axisView fields at
 * that page's views, and feeds them the data source and page index. scrollToTime rebinds those
 * fields to today's page and scrolls it so a given time lands three quarters of the way across the
 * visible width.
 */
package com.syraren.healbegobe.energy.energy2;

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

import unnamed.DateUtils2;
import unnamed.PageAdapter;
import unnamed.PlotDataAdapter;

public class EnergyDaysAdapter2 extends PageAdapter {
    @InjectView(R.id.standart_plot_view)
    StandartPlotView plotView;
    @InjectView(R.id.graph_axis_view)
    GraphAxisView axisView;

    private int pageCount;
    private boolean todayFound;
    private PlotDataAdapter dataSource;
    private Context context;

    public EnergyDaysAdapter2(PlotDataAdapter dataSource, Context context) {
        // The page count is read once here, so getCount keeps this value even if the data source
        // changes later.
        this.pageCount = dataSource.getPageCount();
        this.dataSource = dataSource;
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Timber.d("Instantiate page " + position);
        LayoutInflater inflater = LayoutInflater.from(context);
        final HorizontalScrollView body = (HorizontalScrollView) inflater
                .inflate(R.layout.view_energy_plot_holder2, null);
        // The injected fields are shared by all pages, and this call repoints them at this page,
        // so the setup below must follow it directly.
        ButterKnife.inject(this, body);
        // Counts back from the last page: with 7 pages, position 6 gives 0 (today) and position 0
        // gives 6.
        int daysAgo = pageCount - 1 - position;


        if (daysAgo == 0) {
            todayPage = body;
        }

        axisView.setAdapter(dataSource);
        plotView.setAdapter(dataSource);
        plotView.setPage(position);
        plotView.setTag(position);

        if (!todayFound && daysAgo == 0) {
            todayFound = true;
        }
        body.setTag("scroll_"+position);
        container.addView(body);
        return body;
    }

    private HorizontalScrollView todayPage;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public void scrollToTime(long time) {
        if (todayPage != null) {
            // Repoints the fields at today's views, since the page instantiated last may be
            // another day.
            ButterKnife.inject(this, todayPage);
            // Example: a time at x 900 on a 400 px wide page gives 900 - 300 = 600, so that time
            // shows 300 px from the left edge.
            int x = (int) timeToX((int) time) - (todayPage.getWidth() * 3 / 4);
            Log.d("SCROLL_ENERGY", "plot.getWidth(): "+plotView.getWidth());
            Log.d("SCROLL_ENERGY", "todayPage.getWidth(): "+todayPage.getWidth());
            Log.d("SCROLL_ENERGY", "pos: "+x);
            Log.d("SCROLL_ENERGY", "canScroll: "+todayPage.canScrollHorizontally(x));
            // The largest offset is plot width minus page width, e.g. 2000 - 400 = 1600.
            if (x > plotView.getWidth()-todayPage.getWidth()) {
                x = plotView.getWidth()-todayPage.getWidth();
            } else if (x < 0) {
                x = 0;
            }
            todayPage.scrollTo(x, 0);
        }
    }

    // converts a time in seconds to an x coordinate on the plot
    float timeToX(int timePointSeconds) {
        // Seconds past the DateUtils2.getDayStart(0) mark are scaled by the drawable width per
        // 86400 s, e.g. 43200 s with width 1000 and no padding gives 500.
        return ((float) timePointSeconds - DateUtils2.getDayStart(0))
                * (plotView.getWidth() - plotView.getPaddingLeft() - plotView.getPaddingRight())
                / 86400.0F + plotView.getPaddingLeft();
    }
}
