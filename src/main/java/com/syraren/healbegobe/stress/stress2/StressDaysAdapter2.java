/*
 * Pages the stress plots one day per page, with the page count taken from the DataProvider at
 * construction and the last position being today. Each page is a HorizontalScrollView inflated
 * from item_day_plot, holding an axis view and a plot view that both draw from the shared
 * DataProvider. ButterKnife rebinds axisView and plotView for each page built, so they refer to
 * the page built last. scrollToTime rebinds them to today's page before measuring. Tags on the
 * plot and scroll views let the fragment find a page's views by position.
 */
package com.syraren.healbegobe.stress.stress2;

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

import unnamed.DataProvider;
import unnamed.DateUtils2;
import unnamed.PagerAdapter;

public class StressDaysAdapter2 extends PagerAdapter {

	@InjectView(R.id.axis_view)
	GraphAxisView axisView;

	@InjectView(R.id.plot)
	StandartPlotView plotView;

	private int pageCount;
	private Context context;
	private DataProvider dataSource;

	private boolean todayVisible;
	/**
	 * The scroll view of the page whose days-ago count is 0, kept for scrollToTime. It stays null
	 * until that page is instantiated.
	 */
	private HorizontalScrollView todayPage;

	public StressDaysAdapter2(DataProvider dataSource, Context context) {
		super();
		pageCount = dataSource.getDayCount();
		this.dataSource = dataSource;
		this.context = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Timber.d("Instantiate page " + position);

		HorizontalScrollView view = (HorizontalScrollView)LayoutInflater.from(context).inflate(R.layout.item_day_plot, null);
		ButterKnife.inject(this, view);
		// With 7 days, position 6 gives 0, which is today.
		int daysAgo = getCount() - position - 1;

		if (daysAgo == 0) {
			todayPage = view;
		}

		axisView.setAdapter(dataSource);
		plotView.setAdapter(dataSource);
		plotView.setPage(position);
		// This Integer tag lets FragmentStress3 find the plot with findViewWithTag(position).
		plotView.setTag(Integer.valueOf(position));
		if (!todayVisible && daysAgo == 0) {
			todayVisible = true;
		}
		container.addView(view);
		view.setTag("scroll_" + position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are their own keys, because instantiateItem returns the view itself.
		return view == object;
	}

	public void scrollToTime(long time) {
		if (todayPage != null) {
			ButterKnife.inject(this, todayPage);
			// Places the time three quarters of the way across the visible width, then clamps the
			// result into the scrollable range. With a 2400 px plot, no padding, an 800 px page
			// and a noon timestamp, x is 1200 and pos is 1200 - 600 = 600. That lies inside 0 to
			// 1600, so it stays 600.
			int pos = (int)(timeToX((int)time)) - todayPage.getWidth() * 3 / 4;
			Log.d("SCROLL_STRESS", "plot.getWidth(): " + plotView.getWidth());
			Log.d("SCROLL_STRESS", "todayPage.getWidth(): " + todayPage.getWidth());
			Log.d("SCROLL_STRESS", "pos: " + pos);
			Log.d("SCROLL_STRESS", "canScroll: " + todayPage.canScrollHorizontally(pos));
			if (pos > plotView.getWidth() - todayPage.getWidth()) {
				pos = plotView.getWidth() - todayPage.getWidth();
			} else if (pos < 0) {
				pos = 0;
			}
			todayPage.scrollTo(pos, 0);
		}
	}

	// Maps a timestamp in seconds to an x position within today's plot
	float timeToX(int timeStamp) {
		float width = plotView.getWidth() - plotView.getPaddingLeft() - plotView.getPaddingRight();
		// Takes the seconds since the start of the day given by DateUtils2.getDayStartTimestamp(0)
		// and scales them over 86400 seconds. Noon on a 2400 px content width gives 1200, and the
		// left padding is then added.
		float pos = ((float) timeStamp - DateUtils2.getDayStartTimestamp(0)) * width / (3600 * 24);
		return pos + plotView.getPaddingLeft();
	}
}
