/*
 * Pages a stress graph with one page per day, newest day last, on top of BaseStressAdapter.
 * instantiateItem inflates a page, injects the date, axis, scale and plot views, points them at
 * the shared StressData and the pager position, and links the scale to the plot. It also adds a
 * listener that scrolls the page so the current time of day sits at 80% of the visible width.
 */
package com.syraren.healbegobe.ui.graph.pager_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphAxisView;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphScaleView;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;

import unnamed.BaseStressAdapter;
import unnamed.StressData;
import unnamed.DateUtils2;

public class StressDataAdapter extends BaseStressAdapter {

	@InjectView(R.id.tv_slide_graph_date_stress)
	TextView tvDate;

	@InjectView(R.id.slide_graphs_axis_view_stress)
	GraphAxisView axisView;

	@InjectView(R.id.slide_graphs_scale_view_stress)
	GraphScaleView scaleView;

	@InjectView(R.id.slide_graphs_standart_plot_view_stress)
	StandartPlotView plotView;

	private Context context;
	private int dayCount;
	private StressData days;

	public StressDataAdapter(StressData days, Context context) {
		// The page count is read once here, and getCount returns this stored value.
		this.dayCount = days.getDayCount();
		this.days = days;
		this.context = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_page_stress_graph,
				null);
		ButterKnife.inject(this, view);

		// With dayCount 4, position 3 maps to 0 (today) and position 0 to three days back; only
		// the date label uses this offset.
		int realPosition = dayCount - 1 - position;
		String date = DateUtils2.formatDay(realPosition,
				context.getResources().getConfiguration().locale);
		tvDate.setText(date);

		axisView.setAdapter(days);
		scaleView.setPage(position);
		scaleView.setAdapter(days);
		plotView.setAdapter(days);
		plotView.setPage(position);
		scaleView.setPlotView(plotView);

		HorizontalScrollView scroller = (HorizontalScrollView) view.findViewById(R.id.slide_stress_graph_scroller);
		// Each page's scroller gets its own listener, which runs on every layout pass of that
		// scroller.
		scroller.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
									   int bottom, int oldLeft, int oldTop, int oldRight,
									   int oldBottom) {

				// bring the current time of day to 80% of the visible width
				float today = DateUtils2.secondsOfDay(DateUtils2.now()) / 86400.0F;

				ViewGroup vg = (ViewGroup) v;
				View child = vg.getChildAt(0);

				// At 12:00 today is 0.5; with a 3000 px child and a 1080 px scroller the target is
				// 1500 − 864 = 636.
				int value = (int)((child.getWidth() * today) - (v.getWidth() * 0.8));
				v.scrollTo(value, 0);
			}
		});

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that instantiateItem added.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return dayCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
