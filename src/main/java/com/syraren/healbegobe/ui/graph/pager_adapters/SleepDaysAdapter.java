/*
 * Pages a sleep graph with one page per day, newest day last. Each page gets a date label for its
 * days-ago offset, an axis, a plot, and two scales on the left and right that both read the same
 * SleepData and follow the same plot. Today's plot sweeps in from its left edge the first time its
 * page is created.
 */
package com.syraren.healbegobe.ui.graph.pager_adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphAxisView;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphScaleView;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;

import unnamed.BaseDaysAdapter;
import unnamed.SleepData;
import unnamed.DateUtils2;

public class SleepDaysAdapter extends BaseDaysAdapter {

	private SleepData days;
	private int dayCount;
	private Context context;
	private boolean animated;

	@InjectView(R.id.tv_slide_graph_date_sleep)
	TextView tvDate;
	@InjectView(R.id.slide_graphs_axis_view_sleep)
	GraphAxisView axisView;
	@InjectView(R.id.slide_graphs_standart_plot_view_sleep)
	StandartPlotView plotView;
	@InjectView(R.id.slide_graphs_scale_view_left)
	GraphScaleView scaleL;
	@InjectView(R.id.slide_graphs_scale_view_right)
	GraphScaleView scaleR;

	public SleepDaysAdapter(SleepData days, Context context) {
		// The page count is fixed from days when the adapter is built.
		this.dayCount = days.getDayCount();
		this.days = days;
		this.context = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_page_sleep_graph,
				null);
		ButterKnife.inject(this, view);

		// With dayCount 3, positions 0, 1 and 2 map to 2, 1 and 0 days back.
		int realPosition = dayCount - 1 - position;
		String date = DateUtils2.formatDay(realPosition,
				context.getResources().getConfiguration().locale);
		tvDate.setText(date);


		axisView.setAdapter(days);
		plotView.setAdapter(days);
		plotView.setPage(position);
		scaleL.setAdapter(days);
		scaleL.setPlotView(plotView);
		scaleL.setPage(position);

		scaleR.setAdapter(days);
		scaleR.setPlotView(plotView);
		scaleR.setPage(position);

		// The flag is set before the animation starts, so a recreated today page later shows the
		// plot at full width at once.
		if (!animated && realPosition == 0) {
			animated = true;
			// With the pivot on the left edge, the 1000 ms decelerating scaleX grows the plot
			// rightward from 0 to full width.
			plotView.setPivotX(0);
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(plotView, "scaleX", 0.0f, 1.0f);
			scaleX.setDuration(1000);
			scaleX.setInterpolator(new DecelerateInterpolator());
			scaleX.start();
		}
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
