/*
 * Shows seven day pages of water reading summaries, with today last, each backed by a PageHolder
 * kept in a map by position while its page is live. A holder binds its page's views, and then
 * updateDisplay pulls that day's results from AppContexts. It either fills a table of normal and
 * low percentages with derived times, or hides the table and shows a header and text chosen from
 * connection and settings state. refreshPage lets callers redraw one live page, and getItemObject
 * hands that page's root view to the WrapContentViewPager.
 */
package com.syraren.healbegobe.water.water3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.widgets.WrapContentViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import unnamed.TimeFormatter;
import unnamed.ValueFormatter;
import unnamed.BasePagerAdapter;
import unnamed.DateUtils2;
import unnamed.AppManager;
import unnamed.AppSettings;
import unnamed.AppContexts;
import unnamed.DailyWaterResult;

class WaterValuesAdapter extends BasePagerAdapter implements WrapContentViewPager.ItemProvider {

    /**
     * Keyed by position; an entry exists only between instantiateItem and destroyItem for that
     * page.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, PageHolder> pageHolders = new HashMap<>();
    /**
     * Placeholder text written into the value and time fields that are hidden for a zero or
     * negative percentage.
     */
    private String emptyText;

    private Context context;

    WaterValuesAdapter(Context context) {
        this.context = context;
        emptyText = context.getString(2131100285);
    }

    /**
     * Does nothing for a page that is not currently instantiated.
     */
    public void refreshPage(int page) {
        if (pageHolders.containsKey(page))
            pageHolders.get(page).updateDisplay();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(2130903162, container, false);
        PageHolder pageHolder = new PageHolder(layout, position, inflater);
        // Registering replaces any earlier holder for the same position.
        pageHolders.put(position, pageHolder);
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The root view is released and the holder dropped, so getItemObject then returns null for
        // this position.
        if (pageHolders.containsKey(position)) {
            pageHolders.get(position).releaseRootView();
            pageHolders.remove(position);
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Fixed at seven, so positions 0 to 6 map to 6 down to 0 days ago.
        return 7;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object getItemObject(int position) {
        PageHolder pageHolder = pageHolders.get(position);
        return pageHolder != null ? pageHolder.getRootView() : null;
    }


    //###########################################################################################
    //################################### NESTED CLASS ##########################################
    //###########################################################################################

    class PageHolder {
        int position;
        LayoutInflater inflater;

        ViewGroup rootView;
        @InjectView(R.id.nd_header_data)
        TextView nd_header;
        @InjectView(R.id.nd_text)
        TextView nd_text;
        @InjectView(R.id.en_header)
        TextView en_header;
        @InjectView(R.id.main_grid)
        View main_table;

        @InjectView(R.id.gradientValueBad)
        TextView low_value;
        @InjectView(R.id.headBad)
        TextView low_head;
        @InjectView(R.id.headGood)
        TextView norm_head;

        @InjectView(R.id.fontLabelFour)
        TextView low_time;
        @InjectView(R.id.gradientValueGood)
        TextView normal_value;
        @InjectView(R.id.fontLabelTwo)
        TextView normal_time;

        PageHolder(ViewGroup layout, int position, LayoutInflater inflater) {
            this.rootView = layout;
            this.position = position;
            this.inflater = inflater;
            // Binding comes first because updateDisplay, called next, writes to the bound views.
            ButterKnife.inject(this, this.rootView);
            updateDisplay();
        }


        public ViewGroup getRootView() {
            return rootView;
        }

        public void releaseRootView() {
            this.rootView = null;
        }

        /**
         * Exactly one of two states is shown: the header and table, or the no-data header and
         * text.
         */
        private void setMainTableVisible(boolean visible) {
            if (visible) {
                nd_header.setVisibility(View.GONE);
                nd_text.setVisibility(View.GONE);
                en_header.setVisibility(View.VISIBLE);
                main_table.setVisibility(View.VISIBLE);
            } else {
                nd_header.setVisibility(View.VISIBLE);
                nd_text.setVisibility(View.VISIBLE);
                en_header.setVisibility(View.GONE);
                main_table.setVisibility(View.GONE);
            }
        }

        public void updateDisplay() {

            // The argument is days ago; for example, position 6 asks for 0, which is today's
            // results.
            ArrayList<DailyWaterResult> results = AppContexts.getWaterResults(getCount() - 1 - position);

            // A null list, or one where no result reports data, takes the message branch.
            if (results != null && hasData(results)) {
                setMainTableVisible(true);
                {
                    float low = 0;
                    float norm = 0;
                    int sum = 0;

                    for (DailyWaterResult result : results) {
                        // Only readings that are neither CALCULATING nor NO_DATA are counted; a
                        // value of zero or more counts as normal and a negative one as low.
                        if (result.getState() != DailyWaterResult.ReadingState.CALCULATING && result.getState() != DailyWaterResult.ReadingState.NO_DATA) {
                            if (result.getValue() >= 0) {
                                norm += 1;
                            } else {
                                low += 1;
                            }
                            sum += 1;
                        }
                    }
                    // With nothing counted, both percentages stay -1, which rounds to -1 and makes
                    // both setters hide their rows while the table itself stays visible.
                    float lowP = -1;
                    float normP = -1;
                    if (sum > 0) {
                        lowP = (low * 100 / sum);
                        normP = (norm * 100 / sum);
                    }
                    float timeStep = 1;

                    if (sum > 0) {
                        // Each counted reading is worth 5 time units, so percentage * timeStep
                        // gives back count * 5. For example, 12 readings with 9 normal give 75%, a
                        // timeStep of 0.6 and a normal time of 45, with 25% and 15 for low.
                        timeStep = (sum * 5.0f / 100.0f);
                    }

                    setNormalValue(Math.round(normP), timeStep);
                    setLowValue(Math.round(lowP), timeStep);
                }
            } else {

                setMainTableVisible(false);

                int daysAgo = getCount() - 1 - position;
                long time = AppContexts.getLastDataTime();

                // The branches are tried in order. The three today cases need a connection and
                // differ by the settings flag and, when that flag is disabled, by whether any
                // result is CALCULATING; hasCalculating treats a null list as false.
                if (daysAgo == 0 && AppManager.getInstance().isConnected() && !AppSettings.getInstance().isEnabled() && hasCalculating(results)) {
                    showMessage(position, context.getString(2131100151), context.getString(2131100180), time);
                } else if (daysAgo == 0 && AppManager.getInstance().isConnected() && !AppSettings.getInstance().isEnabled()) {
                    showMessage(position, context.getString(2131100204), context.getString(2131100153), time);
                } else if (daysAgo == 0 && AppManager.getInstance().isConnected() && AppSettings.getInstance().isEnabled()) {
                    showMessage(position, context.getString(2131100217), context.getString(2131100191), time);
                } else if (DateUtils2.getDaysAgo(((Number) (time * 1000)).longValue()) < daysAgo) {
                    showMessage(position, context.getString(2131100201), context.getString(2131100256), time);
                } else {
                    // Covers the last data time lying as many days back as this page, or more.
                    showMessage(position, context.getString(2131100190), context.getString(2131100186), time);
                }
            }
        }

        /**
         * Stops at the first result whose hasData is true; a null or empty list gives false.
         */
        private boolean hasData(ArrayList<DailyWaterResult> results) {
            if (results != null) {
                for (DailyWaterResult result : results) {
                    if (result.hasData()) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Same scan as hasData, but looking for a CALCULATING state.
         */
        private boolean hasCalculating(ArrayList<DailyWaterResult> results) {
            if (results != null) {
                for (DailyWaterResult result : results) {
                    if (result.getState() == DailyWaterResult.ReadingState.CALCULATING) {
                        return true;
                    }
                }
            }
            return false;
        }

        void setLowValue(int percentage, float timeStep) {
            // A zero or negative percentage, including the -1 for no counted readings, hides the
            // whole low row.
            if (percentage <= 0) {
                low_value.setText(emptyText);
                low_time.setText(emptyText);
                low_value.setVisibility(View.GONE);
                low_time.setVisibility(View.GONE);
                low_head.setVisibility(View.GONE);
            } else {
                low_value.setVisibility(View.VISIBLE);
                low_time.setVisibility(View.VISIBLE);
                low_head.setVisibility(View.VISIBLE);

                // The rounded product is passed to TimeFormatter as the time to show; for example,
                // 25 * 0.6 gives 15.
                int time = percentage > 0 ? Math.round(percentage * timeStep) : 0;

                ValueFormatter.setValue(low_value, percentage, "%");
                TimeFormatter.setTime(low_time, time);
            }
        }

        /**
         * Mirror of setLowValue for the normal row, with the same hiding rule and time derivation.
         */
        void setNormalValue(int percentage, float timeStep) {

            if (percentage <= 0) {
                normal_value.setText(emptyText);
                normal_time.setText(emptyText);
                normal_value.setVisibility(View.GONE);
                normal_time.setVisibility(View.GONE);
                norm_head.setVisibility(View.GONE);
            } else {
                normal_value.setVisibility(View.VISIBLE);
                normal_time.setVisibility(View.VISIBLE);
                norm_head.setVisibility(View.VISIBLE);

                int time = percentage > 0 ? Math.round(percentage * timeStep) : 0;

                ValueFormatter.setValue(normal_value, percentage, "%");
                TimeFormatter.setTime(normal_time, time);
            }
        }

        /**
         * The position parameter, not the holder's field, sets the day; callers pass the holder's
         * own position.
         */
        void showMessage(int position, String header_text, String content_text, long time) {
            int daysAgo = getCount() - 1 - position;

            String daysAgoText;
            // Today and yesterday use fixed strings; older days become a numeric date.
            if (daysAgo == 0) {
                daysAgoText = context.getString(2131100065);
            } else if (daysAgo == 1) {
                daysAgoText = context.getString(2131100255);
            } else {
                Calendar calendar = Calendar.getInstance();
                // Steps back in 24-hour spans from now, then formats as a numeric date.
                calendar.add(Calendar.HOUR, -24 * daysAgo);
                daysAgoText = DateUtils.formatDateTime(App.getAppContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_NUMERIC_DATE);
            }

            // Replaces every DAY in the header with the day text, for example a numeric date for
            // three days ago.
            nd_header.setText(header_text.replace("DAY", daysAgoText));

            // time is in seconds, so it is scaled to milliseconds before being formatted as a time
            // of day.
            String timeText = DateUtils.formatDateTime(App.getAppContext(), ((Number) (time * 1000)).longValue(), DateUtils.FORMAT_SHOW_TIME);

            // The TIME placeholder gets the time alone for today, and the time followed by the day
            // text for other days.
            nd_text.setText(content_text.replace("TIME", timeText +
                    (daysAgo == 0 ? "" : (" " + daysAgoText))));
        }
    }
}
