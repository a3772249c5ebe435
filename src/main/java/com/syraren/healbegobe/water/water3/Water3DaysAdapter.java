/*
 * Pages a WaterHistory as one horizontally scrolling plot per page, with the last page being
 * today. instantiateItem inflates each page and rebinds the shared plotView and axisView fields to
 * it, so those fields refer to the last page built, and it keeps the today page in todayPage.
 * scrollToTime rebinds the fields to todayPage and then scrolls that page so a given time lands
 * three quarters across the visible width.
 */
package com.syraren.healbegobe.water.water3;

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

import unnamed.WaterHistory;
import unnamed.BasePagerAdapter;
import unnamed.DateUtils2;

public class Water3DaysAdapter extends BasePagerAdapter {
    @InjectView(R.id.plot)
    StandartPlotView plotView;
    @InjectView(R.id.graphic_axis_view)
    GraphAxisView axisView;

    private WaterHistory dataSource;
    private int pageCount;
    private Context context;
    private HorizontalScrollView todayPage;
    private boolean todayShown;

    public Water3DaysAdapter(WaterHistory dataSource, Context context) {
        super();
        // The page count is read once here, so getCount does not follow later changes in the data
        // source.
        pageCount = dataSource.getPageCount();
        this.dataSource = dataSource;
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.v("SlideGraphsHeartAdapter", "Instantiate page " + position);

        HorizontalScrollView layout = (HorizontalScrollView) LayoutInflater.from(context).inflate(2130903186, null);
        ButterKnife.inject(this, layout);

        // the last page is today
        int daysAgo = pageCount - 1 - position;
        // Positions count forward, so with 3 pages position 0 is 2 days ago and position 2 is
        // today.
        if (daysAgo == 0) {
            todayPage = layout;
        }

        axisView.setAdapter(dataSource);
        plotView.setAdapter(dataSource);
        plotView.setPage(position);
        plotView.setTag(position);

        if (!todayShown && daysAgo == 0) {
            todayShown = true;
        }


        container.addView(layout);
        return layout;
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
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public void scrollToTime(long seconds) {
        if (todayPage != null) {
            // Rebinding is needed because the fields may point at a page built later than today's.
            ButterKnife.inject(this, todayPage);
            int offset3quaterScreenWidth = todayPage.getWidth() * 3 / 4;
            // Example: a page width of 400 gives an offset of 300, so a time that maps to x = 500
            // scrolls to 200.
            int posX = (int) timeToX((int) seconds) - offset3quaterScreenWidth;

            Log.d("SCROLL_WATER", "plot.getWidth(): " + plotView.getWidth());
            Log.d("SCROLL_WATER", "todayPage.getWidth(): " + todayPage.getWidth());
            Log.d("SCROLL_WATER", "pos: " + posX);
            Log.d("SCROLL_WATER", "canScroll: " + todayPage.canScrollHorizontally(posX));

            // Clamps to the plot's scroll range; for example, a plot width of 1000 and a page
            // width of 400 allow 0 to 600.
            if (posX > plotView.getWidth() - todayPage.getWidth())
                posX = plotView.getWidth() - todayPage.getWidth();
            else if (posX < 0)
                posX = 0;
            todayPage.scrollTo(posX, 0);
        }
    }

    // maps a time in seconds to an x position inside the plot's padded area
    float timeToX(int timeSecond) {
        float seconds = 24 * 60 * 60;
        // Scales the seconds past DateUtils2.getDayStart(0) across the width between the paddings.
        // With a width of 1000 and 50 padding on each side, 43200 seconds maps to 43200 * 900 /
        // 86400 + 50 = 500.
        return ((float) timeSecond - DateUtils2.getDayStart(0)) *
                (plotView.getWidth() - plotView.getPaddingLeft() - plotView.getPaddingRight()) / seconds + plotView.getPaddingLeft();
    }
}
