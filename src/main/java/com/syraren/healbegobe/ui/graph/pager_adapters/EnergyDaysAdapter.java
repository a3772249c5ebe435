/*
 * Pages a day-by-day energy graph, one page per day with the newest day last. instantiateItem
 * inflates a page and injects its views into the adapter's fields. It then turns the pager
 * position into a days-ago offset, feeds the plot, axis and scale the shared list, fills the
 * nutrition, steps and distance summary from the stored day record, and adds a listener that
 * scrolls to the current time of day. Today's plot starts collapsed and grows when animatePlotIn
 * is called, at most once per adapter. The fields hold the views of the page instantiated last,
 * which refreshPlot redraws.
 */
package com.syraren.healbegobe.ui.graph.pager_adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphAxisView;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphScaleView;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;
import com.syraren.healbegobe.ui.widgets.CustomTextView;

import java.util.ArrayList;

import timber.log.Timber;

import unnamed.BaseDaysAdapter;
import unnamed.DateUtils2;
import unnamed.AppManager;
import unnamed.HydrationSettingsManager;
import unnamed.DayMeasurement;
import unnamed.AppContexts;
import unnamed.DayData;
import unnamed.EnergyData;

public class EnergyDaysAdapter extends BaseDaysAdapter {

	@InjectView(R.id.tv_slide_graph_date)
	CustomTextView tvDate;
	@InjectView(R.id.slide_graphs_axis_view)
	GraphAxisView graphAxisView;
	@InjectView(R.id.slide_graphs_standart_plot_view)
	StandartPlotView standartPlotView;
	@InjectView(R.id.slide_graphs_scale_view)
	GraphScaleView scaleView;

	@InjectView(R.id.slide_summary_scroller)
	HorizontalScrollView scroller;
	@InjectView(R.id.slide_summary_fields_container)
	LinearLayout fieldsContainer;
	@InjectView(R.id.tv_summary_energy_in)
	TextView tvEnergyIn;
	@InjectView(R.id.tv_summary_energy_out)
	TextView tvEnergyOut;
	@InjectView(R.id.tv_summary_fat_in)
	TextView tvFatIn;
	@InjectView(R.id.tv_summary_fat_out)
	TextView tvFatOut;
	@InjectView(R.id.tv_summary_carb_in)
	TextView tvCarbsIn;
	@InjectView(R.id.tv_summary_carb_out)
	TextView tvCarbsOut;
	@InjectView(R.id.tv_summary_protein_in)
	TextView tvProteinsIn;
	@InjectView(R.id.tv_summary_steps_count)
	TextView tvStepsCount;
	@InjectView(R.id.tv_summary_distance)
	TextView tvDistance;

	private ArrayList<EnergyData> days;
	private int dayCount;
	private Context context;
	private boolean animated;

	/**
	 * The day count comes from the first element, so days must not be empty; an empty list throws
	 * IndexOutOfBoundsException here.
	 */
	public EnergyDaysAdapter(ArrayList<EnergyData> days, Context context) {
		this.dayCount = days.get(0).getDayCount();
		this.days = days;
		this.context = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Timber.d("Instantiate page " + position);

		View view = LayoutInflater.from(context).inflate(R.layout.item_page_energy_graph, null);
		ButterKnife.inject(this, view);

		// Pages run from oldest to newest: with dayCount 7, position 0 gives realPosition 6 (six
		// days back) and position 6 gives 0, today.
		int realPosition = dayCount - 1 - position;
		String date = DateUtils2.formatDay(realPosition,
				context.getResources().getConfiguration().locale);
		
		tvDate.setText(date);

		// The plot and scale get the pager position, not realPosition, while the date and summary
		// use the days-ago offset.
		standartPlotView.setPage(position);
		standartPlotView.setAdapters(days);
		
		graphAxisView.setAdapters(days);

        scaleView.setPage(position);
        // The scale reads only the first series of the list.
        scaleView.setAdapter(days.get(0));
        scaleView.setPlotView(standartPlotView);

		DayData d = findDayData(realPosition);

		// Without a stored record the summary fields keep whatever text the layout gives them.
		if (d != null) bindSummary(view, d.getMeasurement());

		// Only today's page gets this fixed tag string.
		if (realPosition == 0) {
			view.setTag("CURRENT DAY");
		}

        // today's plot stays collapsed until animatePlotIn runs
        if (!animated && realPosition == 0) {
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(standartPlotView, "scaleY", 1.0f, 0.0f);
            scaleY.setDuration(0);
            scaleY.start();
        }

		// A new listener is added to each page's scroller and runs on every layout pass, so the
		// scroll position is worked out again whenever the scroller is laid out.
		scroller.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				
				// bring the current time of day to 80% of the visible width
				float today = DateUtils2.secondsOfDay(DateUtils2.now()) / 86400.0F;

				ViewGroup vg = (ViewGroup) v;
				View child = vg.getChildAt(0);
				
				// At 18:00 today is 0.75; with a 2000 px child and an 800 px scroller the target
				// is 1500 − 640 = 860, which puts 18:00 at 640 px, 80% across. Early in the day
				// the result is negative.
				int value = (int)((child.getWidth() * today) - (v.getWidth() * 0.8));

				v.scrollTo(value, 0);
			}
		});

		container.addView(view);
		return view;
	}

	/**
	 * Returns the record for a days-ago offset. For today it prefers the latest day from the data
	 * storage and falls back to AppContexts only when that is null; any other day comes straight
	 * from AppContexts. The result may be null.
	 */
	private DayData findDayData(int realPosition) {

		DayData d;
		if (realPosition != 0) {
			d = AppContexts.getDayData(realPosition);
		} else {
			d = AppManager.getInstance().getDataStorage().getLatestDay();
			if (d == null) {
				d = AppContexts.getDayData(realPosition);
			}
		}
		return d;
	}

	public void bindSummary(View view, DayMeasurement dayMeasurement) {
		// Each value is cast to int before it is joined with an empty string, so any fractional
		// part is dropped: 1234.9 shows as 1234.
		tvEnergyIn.setText((int) dayMeasurement.energyIn + "");
		tvEnergyOut.setText((int) dayMeasurement.energyOut + "");
		tvFatIn.setText((int) dayMeasurement.fatIn + "");
		tvFatOut.setText((int) dayMeasurement.fatOut + "");
		tvCarbsIn.setText((int) dayMeasurement.carbsIn + "");
		tvCarbsOut.setText((int) dayMeasurement.carbsOut + "");
		tvProteinsIn.setText((int) dayMeasurement.proteinsIn + "");

		tvStepsCount.setText(dayMeasurement.steps + "");

		// The distance is converted by the settings manager and shown with three decimals followed
		// by the unit symbol, so 1.5 becomes "1.500". String.format uses the default locale, so
		// the decimal separator follows it.
		double dist = HydrationSettingsManager.getInstance().convertDistance(dayMeasurement.distance);
		tvDistance.setText(String.format("%.3f", dist) + " " +
				HydrationSettingsManager.getInstance().getDistanceUnit().getSymbol());

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that instantiateItem returned; the fields are not reset, so they
		// may still point at this page.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return dayCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is keyed by its inflated view itself, which is what instantiateItem returns.
		return view == object;
	}

	/**
	 * Repoints standartPlotView at the given page's plot, grows it from zero to full height over
	 * 500 ms and fades it in over 250 ms. The animated flag limits this to the first call per
	 * adapter. The same flag stops instantiateItem from collapsing today's plot afterwards.
	 */
	public void animatePlotIn(View view) {
		if (!animated){
			animated = true;
            standartPlotView = (StandartPlotView) view.findViewById(R.id.slide_graphs_standart_plot_view);
			// The pivot is 90 dp in pixels from the top, using the system display density: at
			// density 2 that is 180 px.
			standartPlotView.setPivotY(180 * Resources.getSystem().getDisplayMetrics().density / 2);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(standartPlotView, "scaleY", 0.0f, 1.0f);
			scaleY.setDuration(500);
			scaleY.start();
			ObjectAnimator alpha = ObjectAnimator.ofFloat(standartPlotView, "alpha", 0.0f, 1.0f);
			alpha.setDuration(250);
			alpha.start();
		}
	}

	public void refreshPlot() {
        // Does nothing before any page has been injected or after the fields were reset.
        if (standartPlotView != null) standartPlotView.refresh();
	}
}
