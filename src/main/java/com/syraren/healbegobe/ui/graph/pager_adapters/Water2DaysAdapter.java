/*
 * Supplies the pages of a water graph pager. Each page inflates page_water2days, injects its axis
 * and plot views into this adapter's fields, points both at the shared DayDataStore and gives the
 * plot its position. The page count is read from the store once, in the constructor.
 */
package com.syraren.healbegobe.ui.graph.pager_adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphAxisView;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;

import unnamed.DayDataStore;
import unnamed.GraphPagerAdapter;

public class Water2DaysAdapter extends GraphPagerAdapter {
    @InjectView(R.id.greyGraph)
    StandartPlotView plotView;
    @InjectView(R.id.axis)
    GraphAxisView axisView;

    private boolean firstPageShown;

    private DayDataStore adapter;
    private Context context;

    private int pageCount;

    public Water2DaysAdapter(DayDataStore adapter, Context context) {
        super();
        this.pageCount = adapter.getPageCount();
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.v("SlideGraphsHeartAdapter", "Instantiate page " + position);
        View root = LayoutInflater.from(context).inflate(R.layout.page_water2days, null);
        // Injection overwrites plotView and axisView on every call, so the fields hold the views
        // of the most recently instantiated page.
        ButterKnife.inject(this, root);
        // page counts back from the last position, so with 5 pages position 4 gives page 0; its
        // only use is setting firstPageShown.
        int page = pageCount - 1 - position;

        axisView.setAdapter(adapter);
        plotView.setAdapter(adapter);
        plotView.setPage(position);
        plotView.setTag(position);
        if (!firstPageShown && page == 0) firstPageShown = true;

        container.addView(root);
        // The root view is itself the page key, which is why isViewFromObject compares by
        // identity.
        return root;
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
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Reaches only the plot from the latest instantiateItem call and needs at least one page to
     * have been instantiated.
     */
    public void refresh() {
        plotView.refresh();
    }
}
