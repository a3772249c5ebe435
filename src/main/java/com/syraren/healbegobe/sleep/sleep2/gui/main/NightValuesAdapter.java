/*
 * A seven-page pager adapter with one page per day: position 0 is the oldest day and position 6 is
 * today, so the days-back index is always 6 minus the position. instantiateItem inflates a page,
 * wraps it in a PageHolder that injects its views and binds data at once, and keys the holder by
 * position so updatePage and getItemObject can reach live pages. destroyItem drops the holder
 * again. bindData loads the day's summary and sleep periods, then either shows a no-data header
 * chosen from connection, sleep mode and the hour, or fills the value table. The recommendation
 * block appears only for today.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.sleep.sleep2.gui.recommendations.DialogRecommendations;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.widgets.WrapContentViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import unnamed.DateUtils2;
import unnamed.AppManager;
import unnamed.AppSettings;
import unnamed.TimeProvider;
import unnamed.eg;
import unnamed.SleepDataLoader;
import unnamed.SleepSummary;
import unnamed.TimeFormatter;

class NightValuesAdapter extends eg implements WrapContentViewPager.ItemProvider {

    /**
     * messages casts this to Activity, so the recommendation button works only when an Activity is
     * passed in.
     */
    private Context context;

    /**
     * Filled in instantiateItem and emptied in destroyItem, so it holds only pages the pager
     * currently keeps.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, PageHolder> holders = new HashMap<>();

    /**
     * Loaded once and shown in place of any metric whose value is zero or negative.
     */
    private String placeholderText;

    NightValuesAdapter(Context context) {
        this.context = context;
        placeholderText = context.getString(2131100285);
    }

    /**
     * day is used as a holder key, so it is a page position (6 is today), not a days-back count.
     * Pages not instantiated are skipped and bind fresh data when created. The flag reaches
     * bindData as its render argument.
     */
    public void updatePage(int day, boolean hasSleeps) {
        if (holders.containsKey(day)) {
            holders.get(day).bindData(hasSleeps);
        }
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated without attaching and added to the container by hand. It is
        // returned as the page key that isViewFromObject compares by identity.
        ViewGroup rootView = (ViewGroup) inflater.inflate(2130903151, container, false);
        PageHolder pageHolder = new PageHolder(rootView, position, inflater);
        holders.put(position, pageHolder);
        container.addView(rootView);
        return rootView;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        if (holders.containsKey(position)) {
            // The holder drops its root reference before it leaves the map.
            holders.get(position).releaseView();
            holders.remove(position);
        }
        container.removeView((View) object);
    }

    @Override public int getCount() {
        return 7;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returns null for any position whose page is not currently instantiated.
     */
    @Override public Object getItemObject(int position) {
        PageHolder holder = holders.get(position);
        return holder != null ? holder.getView() : null;
    }

    class PageHolder {

        ViewGroup rootView;
        int position;
        LayoutInflater inflater;

        @InjectView(R.id.nd_header_tv) TextView nd_header;
        @InjectView(R.id.nd_text_tv) TextView nd_text;

        @InjectView(R.id.quality) TextView quality;

        @InjectView(R.id.awake_time) TextView awake_time;
        @InjectView(R.id.efficiency) TextView efficiency;
        @InjectView(R.id.sleep_time) TextView sleep_time;

        @InjectView(R.id.rec_header) TextView rec_header;
        @InjectView(R.id.recomm) TextView recomm;

        @InjectView(R.id.gray_view) View gray_view;
        @InjectView(R.id.rec_button) Button rec_button;
        @InjectView(R.id.add_point) View add_p;
        @InjectView(R.id.awake_times_tv) TextView awake_times_tv;

        @InjectView(R.id.main_table) View main_table;
        @InjectView(R.id.rec_lay) View rec_lay;

        /**
         * Example: position 6 gives dayIndex 0 (today) and position 0 gives 6.
         */
        @OnClick(R.id.rec_button) void messages() {
            // pages are ordered oldest first, so the last page is today
            int dayIndex = getCount() - 1 - position;
            DialogRecommendations dialog = new DialogRecommendations();
            Bundle bundle = new Bundle();
            bundle.putInt("daysBack", dayIndex);
            dialog.setArguments(bundle);
            // Throws ClassCastException if the adapter was built with a non-Activity context.
            dialog.show(((Activity) context).getFragmentManager(), "recommend");
        }

        public ViewGroup getView() {
            return rootView;
        }

        PageHolder(ViewGroup root, int position, LayoutInflater inflater) {
            rootView = root;
            this.position = position;
            this.inflater = inflater;
            // Injection must precede bindData, which writes to the injected views.
            ButterKnife.inject(this, rootView);

            // The first bind uses render false, so every header branch in bindData is possible.
            bindData(false);
        }

        /**
         * Only the root reference is cleared; the injected view fields keep their values.
         */
        public void releaseView() {
            rootView = null;
        }

        private void toggleDataViews(boolean hasSleeps) {
            if (hasSleeps) {
                nd_header.setVisibility(View.GONE);
                nd_text.setVisibility(View.GONE);
                main_table.setVisibility(View.VISIBLE);
            } else {
                nd_header.setVisibility(View.VISIBLE);
                nd_text.setVisibility(View.VISIBLE);
                main_table.setVisibility(View.GONE);
            }
        }

        public void bindData(boolean render) {
            // Example: position 4 gives currentDay 2, two days back.
            int currentDay = getCount() - 1 - position;
            // The summary is read even when the day has no data, because bindRecommendation below
            // reads it in both branches.
            SleepSummary summary = SleepDataLoader.getSummary(App.getAppContext(), currentDay);

            // A day counts as empty when it has no sleep periods or its summary marks sleepTime as
            // -1.
            if (SleepDataLoader.getSleepPeriods(App.getAppContext(), currentDay).isEmpty() || summary.sleepTime == -1) {
                toggleDataViews(false);

                int dayBack = getCount() - 1 - position;
                long time = TimeProvider.getTime();
                Calendar today = Calendar.getInstance();

                // Branch 1 applies only to today with the device connected, sleep mode off, render
                // false and the hour outside 12 to 20. Example: at 23:00 or 08:00 it applies; at
                // 15:00 control falls through to a later branch.
                if (dayBack == 0 &&
                        AppManager.getInstance().isDeviceConnected() &&
                        !AppSettings.getInstance().isSleepModeOn() &&
                        (today.get(Calendar.HOUR_OF_DAY) >= 21 || today.get(Calendar.HOUR_OF_DAY) < 12) &&
                        !render) {
                    bindNightHeader(position,
                            context.getString(2131100195),
                            context.getString(2131100199),
                            time);
                } else if (dayBack == 0 &&
                        AppManager.getInstance().isDeviceConnected() &&
                        AppSettings.getInstance().isSleepModeOn()) {
                    bindNightHeader(position,
                            context.getString(2131100217),
                            context.getString(2131100192),
                            time);
                } else if (DateUtils2.getDayIndex(time * 1000) < dayBack && !render) {
                    bindNightHeader(position,
                            context.getString(2131100198),
                            context.getString(2131100200),
                            time);
                } else {
                    bindNightHeader(position,
                            context.getString(2131100196),
                            context.getString(2131100197),
                            time);
                }

                bindRecommendation(currentDay, summary);
            } else {
                toggleDataViews(true);

                ArrayList<Pair<Integer, Integer>> awakePeriods =
                        SleepDataLoader.getAwakePeriods(App.getAppContext(), currentDay);

                // awakeTimes stays 0 for a null or empty list, which hides the awake-count row.
                int awakeTimes = 0;
                if (awakePeriods != null && !awakePeriods.isEmpty()) {
                    awakeTimes = awakePeriods.size();
                }

                bindAwakeTime(summary.awakeTime);
                bindSleepTime(summary.sleepTime);
                bindQuality(summary.quality);
                bindEfficiency(summary.efficiency);
                bindAwakeTimes(awakeTimes);
                // The table is laid out again after its text values change.
                main_table.requestLayout();

                bindRecommendation(currentDay, summary);
            }
        }

        /**
         * Shown only for today (currentDay 0) when the summary's recommendationType is not -1;
         * otherwise every recommendation view is hidden.
         */
        void bindRecommendation(int currentDay, SleepSummary summary) {
            if (currentDay == 0 && summary.recommendationType != -1) {
                // The three stage times are summed. Example: 100 + 200 + 300 gives 600, which is
                // passed on to bindRecommText.
                int recommTime = summary.remSleepTime + summary.deepSleepTime + summary.lightSleepTime;
                bindRecommText(recommTime);
                rec_lay.setVisibility(View.VISIBLE);
                recomm.setVisibility(View.VISIBLE);
                rec_header.setVisibility(View.VISIBLE);
                rec_button.setVisibility(View.VISIBLE);
                gray_view.setVisibility(View.VISIBLE);
            } else {
                recomm.setVisibility(View.GONE);
                rec_header.setVisibility(View.GONE);
                rec_button.setVisibility(View.GONE);
                gray_view.setVisibility(View.GONE);
                rec_lay.setVisibility(View.GONE);
            }
        }

        /**
         * A zero count hides both the count text and its companion view.
         */
        private void bindAwakeTimes(int value) {
            if (value == 0) {
                add_p.setVisibility(View.GONE);
                awake_times_tv.setVisibility(View.GONE);
            } else {
                // The count picks the plural form of the quantity string and is also its format
                // argument.
                awake_times_tv.setText(String.format(
                        context.getResources().getQuantityString(2131230721, value), value));

                add_p.setVisibility(View.VISIBLE);
                awake_times_tv.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Example: 85 shows "85%", and 0 or -1 shows the placeholder.
         */
        private void bindQuality(int value) {
            if (value <= 0) {
                quality.setText(placeholderText);
            } else {
                quality.setText(String.valueOf(value) + "%");
            }
        }

        private void bindEfficiency(int value) {
            if (value <= 0) {
                efficiency.setText(placeholderText);
            } else {
                efficiency.setText(String.valueOf(value) + "%");
            }
        }

        /**
         * Positive durations are formatted by TimeFormatter; zero or negative values show the
         * placeholder.
         */
        private void bindAwakeTime(int value) {
            if (value <= 0) {
                awake_time.setText(placeholderText);
            } else {
                TimeFormatter.setDurationText(awake_time, value);
            }
        }

        private void bindSleepTime(int value) {
            if (value <= 0) {
                sleep_time.setText(placeholderText);
            } else {
                TimeFormatter.setDurationText(sleep_time, value);
            }
            // Layout is requested again because the text width can change.
            sleep_time.requestLayout();
        }

        public void bindRecommText(int value) {
            if (value <= 0) {
                recomm.setText(placeholderText);
            } else {
                TimeFormatter.setDurationText(recomm, value);
            }
            recomm.requestLayout();
        }

        /**
         * The nd_header and nd_text parameters shadow the view fields, so the views are reached
         * through this. The position parameter likewise shadows the holder's own field.
         */
        void bindNightHeader(int position, String nd_header, String nd_text, long nightTime) {
            int dayInd = getCount() - 1 - position;
            String dayName = "";

            if (dayInd == 0) {
                dayName = context.getString(2131100065);
            } else if (dayInd == 1) {
                dayName = context.getString(2131100255);
            } else {
                Calendar calendar = Calendar.getInstance();
                // For older days the date is found by moving back whole 24-hour steps from now.
                // Example: dayInd 3 goes back 72 hours.
                calendar.add(Calendar.HOUR, dayInd * -24);

                dayName = DateUtils.formatDateTime(
                        App.getAppContext(),
                        calendar.getTimeInMillis(),
                        DateUtils.FORMAT_NUMERIC_DATE
                );
            }

            // The day name replaces the DAY marker in the header template.
            nd_header = nd_header.replace("DAY", dayName);
            this.nd_header.setText(nd_header);

            String nightTimeStr =
                    DateUtils.formatDateTime(
                            App.getAppContext(),
                            nightTime * 1000,
                            DateUtils.FORMAT_SHOW_TIME);

            // The TIME marker becomes the clock time, with the day name appended for any day but
            // today.
            nd_text = nd_text.replace("TIME", nightTimeStr + (dayInd == 0 ? "" : " " + dayName));

            this.nd_text.setText(nd_text);
        }
    }
}
