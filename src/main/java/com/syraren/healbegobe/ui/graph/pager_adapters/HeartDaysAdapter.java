/*
 * Pages a heart data graph with one page per day, newest day last, and lists the day's blood
 * pressure readings below each plot. instantiateItem inflates a page, injects only the plot view
 * and looks up the date, axis, scale and scroller views directly. It hands those views the shared
 * HeartData with the pager position, fills the readings list through showPressureReadings, and
 * adds a layout listener that scrolls to the current time of day. The first page created,
 * whichever day it is, plays the grow-in animation. The container must be a ViewPager, because
 * both instantiateItem and destroyItem cast it to one.
 */
package com.syraren.healbegobe.ui.graph.pager_adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphAxisView;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphScaleView;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;
import com.syraren.healbegobe.ui.widgets.CustomTextView;

import java.util.ArrayList;

import unnamed.BaseDaysAdapter;
import unnamed.HeartData;
import unnamed.DateUtils2;
import unnamed.AppContexts;
import unnamed.BloodPressureReading;

public class HeartDaysAdapter extends BaseDaysAdapter {

    @InjectView(R.id.slide_graphs_standart_plot_view_heart)
    StandartPlotView heartPlotView;
    Context context;
    int dayCount;
    View[] dayViews;
    HeartData days;
    private boolean animated;

    public HeartDaysAdapter(HeartData days, Context context) {
        // dayCount is read once here, and getCount returns this stored value.
        this.dayCount = days.getDayCount();
        this.days = days;
        this.context = context;
        dayViews = new View[dayCount];
    }

    @Override
    public Object instantiateItem(ViewGroup container,  int position) {

        Log.v("SlideGraphsHeartAdapter", "Instantiate page " + position);
        View view = LayoutInflater.from(context).inflate(R.layout.item_page_graph_heart, null);
        ButterKnife.inject(this, view);

        CustomTextView tvDate = (CustomTextView) view.findViewById(R.id.tv_slide_graph_date_heart);
        GraphAxisView gav = (GraphAxisView) view.findViewById(R.id.slide_graphs_axis_view_heart);

        // With dayCount 5, position 4 maps to 0 (today) and position 0 to four days back.
        // formatDay and the readings lookup use this offset; the plot and scale use the position.
        int realPosition = dayCount - 1 - position;
        String date = DateUtils2.formatDay(realPosition,
                context.getResources().getConfiguration().locale);
        tvDate.setText(date);
        heartPlotView.setAdapter(days);
        heartPlotView.setPage(position);
        gav.setAdapter(days);

        GraphScaleView scaleView = (GraphScaleView) view.findViewById(R.id.slide_graphs_scale_view_heart);
        scaleView.setPage(position);
        scaleView.setAdapter(days);
        scaleView.setPlotView(heartPlotView);

        // animatePlotIn acts only on its first call, so just the first page instantiated animates,
        // and later pages show the plot at full scale.
        animatePlotIn(view);
        showPressureReadings(view, realPosition);
        if (realPosition == 0) {
            view.setTag("CURRENT DAY");
        }

        HorizontalScrollView scroller = (HorizontalScrollView) view.findViewById(R.id.slide_heart_graph_scroller);
        // Each page's scroller gets its own listener, which runs on every layout pass of that
        // scroller.
        scroller.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // bring the current time of day to 80% of the visible width
                float today = DateUtils2.secondsOfDay(DateUtils2.now()) / 86400.0F;

                ViewGroup vg = (ViewGroup) v;
                View child = vg.getChildAt(0);

                // At 06:00 today is 0.25; with a 2400 px child and a 1000 px scroller the target
                // is 600 − 800 = −200.
                int value = (int) ((child.getWidth() * today) - (v.getWidth() * 0.8));
                v.scrollTo(value, 0);
            }
        });

        ((ViewPager) container).addView(view);
        return view;
    }

    /**
     * Rebuilds a page's readings list for a days-ago offset. The list is emptied first so rows do
     * not pile up. It then gets one header inflated from the row layout and one row per reading.
     * An empty list leaves just the header; null leaves the list untouched and only logs.
     */
    public static void showPressureReadings(View view, int realPosition) {
        ArrayList<BloodPressureReading> readings = AppContexts.getBloodPressureReadings(realPosition);
        if (readings != null) {
            Context context = view.getContext();
            LinearLayout listView = (LinearLayout) view.findViewById(R.id.pressure_readings_list);
            listView.removeAllViews();

            View header = LayoutInflater.from(context).inflate(R.layout.item_heart_graph_readings, null);
            listView.addView(header);
            // The offset is logged with a leading minus, so offset 3 appears as day -3.
            Log.v("SlideGraphsHeartAdapter", "Found " + readings.size() + " pressure measurements for day " + "-" + realPosition);
            for (BloodPressureReading reading : readings) {
                View item = LayoutInflater.from(context).inflate(R.layout.item_heart_graph_readings, null);

                CustomTextView tvPulse = (CustomTextView) item.findViewById(R.id.tv_item_graph_heart_pulse);
                CustomTextView tvTime = (CustomTextView) item.findViewById(R.id.tv_item_graph_heart_time);
                CustomTextView tvvalues = (CustomTextView) item.findViewById(R.id.tv_item_graph_heart_value);

                // Pulse and pressure are cast to int, and pressure shows as systolic/diastolic,
                // for example 120/80.
                tvPulse.setText((int) reading.pulse + "");
                tvTime.setText(DateUtils2.formatTime(reading.timestamp));
                tvvalues.setText(((int) reading.systolic) + "/" +
                        ((int) reading.diastolic));

                listView.addView(item);
            }
        } else {
            Log.v("SlideGraphsHeartAdapter", "Not found pressure measurements for day " +
                    "-" + realPosition);
        }
    }

    /**
     * Casts the container to ViewPager, as instantiateItem does, and removes the page view.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return dayCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Only the first call does anything, because the flag is set right away. That call repoints
     * heartPlotView at the given page's plot and grows it from 0 to full height over 500 ms around
     * a pivot 180 dp below its top, which is 360 px at density 2.
     */
    public void animatePlotIn(View view) {
        if (!animated){
            animated = true;
            heartPlotView = (StandartPlotView) view.findViewById(R.id.slide_graphs_standart_plot_view_heart);
            heartPlotView.setPivotY(180 * Resources.getSystem().getDisplayMetrics().density);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(heartPlotView, "scaleY", 0.0f, 1.0f);
            scaleY.setDuration(500);
            scaleY.start();
        }
    }
}
