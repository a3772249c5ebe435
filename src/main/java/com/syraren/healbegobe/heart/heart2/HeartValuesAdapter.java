/*
 * Feeds a seven-page pager with one page per day of heart data, the last page being today and each
 * earlier page one day further back. instantiateItem inflates a page and wraps it in a PageHolder,
 * which injects its views and fills them at once. Holders are kept by position, so refreshPage can
 * rebind a live page and WrapContentViewPager can reach its root through getItemObject. A page
 * with heart readings shows min, max and average pulse plus a table of blood pressure rows. A page
 * without readings shows a two-line message chosen by day, connection state and trial mode.
 */
package com.syraren.healbegobe.heart.heart2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.widgets.WrapContentViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import unnamed.AppContexts;
import unnamed.AppManager;
import unnamed.AppSettings;
import unnamed.BloodPressureReading;
import unnamed.DateUtils2;
import unnamed.HeartReading;
import unnamed.NumberTextSetter;

class HeartValuesAdapter extends PagerAdapter implements
        WrapContentViewPager.ItemProvider {
    /**
     * Text from R.string.fraction_empty, shown in place of any statistic or table cell the page
     * has no value for.
     */
    private String emptyText;
    private Context context;
    /**
     * Holders keyed by pager position; a position is present only between its instantiateItem and
     * destroyItem calls.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, PageHolder> pageHolders = new HashMap<Integer, PageHolder>();

    HeartValuesAdapter(Context context) {
        this.context = context;
        this.emptyText = context.getString(R.string.fraction_empty);
    }

    /**
     * For a position that is not instantiated this does nothing, since that page is bound anyway
     * when the pager creates it.
     */
    public void refreshPage(int pageNumber) {
        if (pageHolders.containsKey(pageNumber)) {
            PageHolder holder = pageHolders.get(pageNumber);
            holder.bind();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.heart_values_screen, collection, false);

        PageHolder holder = new PageHolder(layout, position, inflater);
        pageHolders.put(position, holder);

        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        if (pageHolders.containsKey(position)) {
            pageHolders.get(position).release();
            pageHolders.remove(position);
        }
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        // Day offset is getCount() - 1 - position throughout, so position 6 is day 0 (today) and
        // position 0 is day 6.
        return 7;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object getItemObject(int position) {
        PageHolder holder = pageHolders.get(position);
        return holder != null ? holder.getRoot() : null;
    }

    /**
     * Holds one page's views and its position. bind chooses between the statistics layout and the
     * no-data message, and loadSecondTable fills the blood pressure rows.
     */
    class PageHolder {
        @InjectView(R.id.only_num_day_header)
        TextView nd_header;
        @InjectView(R.id.only_num_day_text)
        TextView nd_text;
        @InjectView(R.id.enable_head)
        View en_header;
        @InjectView(R.id.main_heart_values_table)
        View main_table;
        @InjectView(R.id.heart_stat_min_value)
        TextView min_value;
        @InjectView(R.id.heart_stat_max_value)
        TextView max_value;
        @InjectView(R.id.heart_stat_average_value)
        TextView average_val;
        @InjectView(R.id.bp_measurment_table_list)
        TableLayout second_table;
        @InjectView(R.id.bp_measurment_table_header)
        View bp_head;
        @InjectView(R.id.heart_table_view_line)
        View gray_view;

        /**
         * root is the inflated page; after release it is null, so getRoot then returns null.
         */
        ViewGroup root;
        int position;
        LayoutInflater inflater;

        public ViewGroup getRoot() {
            return root;
        }

        PageHolder(ViewGroup layout, int position, LayoutInflater inflater) {
            this.root = layout;
            this.position = position;
            this.inflater = inflater;
            // Injection must come before bind, because bind reads the injected view fields.
            ButterKnife.inject(this, root);

            bind();
        }

        public void release() {
            root = null;
        }

        /**
         * With data, the blood pressure header, table and divider are left to loadSecondTable,
         * which shows or hides them by whether that day has readings. Without data all three are
         * hidden here.
         */
        private void setDataVisible(boolean visible) {
            if (visible) {
                nd_header.setVisibility(View.GONE);
                nd_text.setVisibility(View.GONE);

                en_header.setVisibility(View.VISIBLE);
                main_table.setVisibility(View.VISIBLE);

                loadSecondTable(getCount() - 1 - position);
            } else {
                nd_header.setVisibility(View.VISIBLE);
                nd_text.setVisibility(View.VISIBLE);

                en_header.setVisibility(View.GONE);
                main_table.setVisibility(View.GONE);
                gray_view.setVisibility(View.GONE);
                bp_head.setVisibility(View.GONE);
                second_table.setVisibility(View.GONE);
            }
        }

        public void bind() {
            // the last page shows day 0 (today), earlier pages show earlier days
            ArrayList<HeartReading> values = AppContexts.getHeartReadings(getCount() - 1 - position);
            // A null list means no heart data for the day and leads to the message branch. An
            // empty list still shows the statistics layout, with every statistic as the empty
            // text.
            if (values != null) {
                setDataVisible(true);

                // -1 marks a statistic with no value; the setters below turn it into emptyText.
                int minValue = -1;
                int maxValue = -1;
                float avgValue = -1;
                if (values != null && !values.isEmpty()) {
                    // 500 is a start value above any expected pulse, so the first non-zero reading
                    // replaces it. Zero rates are skipped for min, max and average alike. Example:
                    // rates 60, 0, 80 give min 60, max 80, mid 140, counter 2, average 70.
                    minValue = 500;

                    float mid = 0;
                    int counter = 0;
                    for (HeartReading hv : values) {
                        if (hv.heartRate < minValue && hv.heartRate != 0)
                            minValue = hv.heartRate;
                        if (hv.heartRate > maxValue && hv.heartRate != 0)
                            maxValue = hv.heartRate;
                        if (hv.heartRate != 0) {
                            mid += hv.heartRate;
                            counter++;
                        }
                    }
                    if (counter > 0)
                        avgValue = mid / counter;
                }
                // If every rate was zero the start value survives, and it is mapped back to -1 so
                // it shows as empty.
                if (minValue == 500)
                    minValue = -1;
                setMinValue(minValue);
                setMaxValue(maxValue);
                // Math.round(-1f) is -1, which shows as empty; an average of 70.5 would show as
                // 71.
                setAverageValue(Math.round(avgValue));
            } else {
                setDataVisible(false);

                int currentPosition = getCount() - 1 - position;
                long lastData = AppContexts.getLastTime();

                // Today while connected gets one of two messages depending on trial mode. Any
                // other case, including today while disconnected, compares the day offset with the
                // days since the last data.
                if (currentPosition == 0 && AppManager.getInstance().isConnected() &&
                        !AppSettings.getInstance().isTrialMode()) {
                    showMessage(position, context.getString(R.string.today_heart_message_add_line1),
                            context.getString(R.string.today_heart_message_add_line2), lastData);
                } else if (currentPosition == 0 && AppManager.getInstance().isConnected() &&
                        AppSettings.getInstance().isTrialMode()) {
                    showMessage(position, context.getString(R.string.today_trial_no_data_add_line1),
                            context.getString(R.string.today_trial_no_data_add_line2), lastData);
                } else {
                    // lastData is in seconds, so it is scaled to milliseconds first. Example: last
                    // data 1 day ago on a day-3 page gives 1 < 3 and the next-day message, while
                    // on a day-0 or day-1 page the enable message is shown.
                    long delta = DateUtils2.daysSince(lastData * 1000);
                    if (delta < currentPosition) {
                        showMessage(position, context.getString(R.string.heart_message_next_day_line1),
                                context.getString(R.string.heart_message_next_day_line2), lastData);
                    } else {
                        showMessage(position, context.getString(R.string.heart_message_enable_line1),
                                context.getString(R.string.heart_message_enable_line2), lastData);
                    }
                }
            }
        }

        /**
         * Any negative value shows emptyText; anything else goes through NumberTextSetter with an
         * empty third argument.
         */
        void setMinValue(int value) {
            if (value < 0) {
                min_value.setText(emptyText);
            } else {
                NumberTextSetter.set(min_value, value, "");
            }
        }

        /**
         * Same rule as setMinValue, applied to the max field.
         */
        void setMaxValue(int value) {
            if (value < 0) {
                max_value.setText(emptyText);
            } else {
                NumberTextSetter.set(max_value, value, "");
            }
        }

        /**
         * Unlike the min and max setters, zero also counts as empty here.
         */
        void setAverageValue(int value) {
            if (value <= 0) {
                average_val.setText(emptyText);
            } else {
                NumberTextSetter.set(average_val, value, "");
            }
        }

        @SuppressLint("SetTextI18n")
        private void loadSecondTable(int day) {
            ArrayList<BloodPressureReading> values = AppContexts.getBloodPressureReadings(day);

            // Child 0 is kept and every row after it is removed, so repeated binds do not stack
            // rows.
            while (second_table.getChildCount() > 1) {
                second_table.removeViewAt(1);
            }
            if (values == null || values.size() == 0) {
                // With no readings a placeholder row is still added, but the header, table and
                // divider are hidden, so the row is not seen.
                View v = inflater.inflate(R.layout.heart_values_list_item, null);
                ((TextView) v.findViewById(R.id.time))
                        .setText(emptyText);
                ((TextView) v.findViewById(R.id.measurement_heart))
                        .setText(emptyText);
                ((TextView) v.findViewById(R.id.measurement_bp)).setText(emptyText + " / " + emptyText);

                second_table.addView(v, 1);
                bp_head.setVisibility(View.GONE);
                second_table.setVisibility(View.GONE);
                gray_view.setVisibility(View.GONE);
            } else {
                // Each row is inserted at index 1, right after the kept first child, so rows
                // appear in the reverse of the list's order.
                for (BloodPressureReading bpv : values) {
                    short dias = bpv.diastolic;
                    short sis = bpv.systolic;
                    int time = bpv.time;
                    // time and the day offset are in seconds. The difference is added to today's
                    // midnight, so it is taken as seconds after midnight, and only the clock time
                    // is formatted; a difference of 30600 shows as 8:30 in the device's time
                    // format.
                    int delta = time - (int) DateUtils2.getDayOffsetSeconds(day);
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.add(Calendar.SECOND, delta);

                    // The device's 12- or 24-hour setting chooses the format; lowercasing only
                    // changes letters such as the AM/PM marker.
                    String d = DateFormat.getTimeFormat(App.getContext()).format(cal.getTimeInMillis()).toLowerCase();

                    View v = inflater.inflate(R.layout.heart_values_list_item, null);
                    ((TextView) v.findViewById(R.id.time)).setText(d);
                    ((TextView) v.findViewById(R.id.measurement_heart)).setText("" + (int) bpv.pulse);
                    ((TextView) v.findViewById(R.id.measurement_bp)).setText("" + sis + " / " + dias);

                    second_table.addView(v, 1);
                }
                bp_head.setVisibility(View.VISIBLE);
                second_table.setVisibility(View.VISIBLE);
                gray_view.setVisibility(View.VISIBLE);
            }
        }

        /**
         * In header, DAY is replaced by today, yesterday or a numeric date. In text, TIME is
         * replaced by the clock time of lastData, with the day appended on any page other than
         * today.
         */
        void showMessage(int position, String header, String text, long lastData) {
            int day = getCount() - 1 - position;
            String dayS;
            if (day == 0) {
                dayS = context.getString(R.string.today);
            } else if (day == 1) {
                dayS = context.getString(R.string.yesterday);
            } else {
                Calendar c = Calendar.getInstance();
                // Steps back 24 hours per day of offset; for example, day 3 moves the calendar
                // back 72 hours and shows that date numerically.
                c.add(Calendar.HOUR, -24 * day);
                dayS = DateUtils.formatDateTime(App.getContext(), c.getTimeInMillis(), DateUtils.FORMAT_NUMERIC_DATE);
            }

            nd_header.setText(header.replace("DAY", dayS));

            // lastData is in seconds, so it is multiplied by 1000, and only the time of day is
            // formatted.
            String lastDataS = DateUtils.formatDateTime(App.getContext(), lastData * 1000, DateUtils.FORMAT_SHOW_TIME);
            nd_text.setText(text.replace("TIME", lastDataS + (day == 0 ? "" : " " + dayS)));
        }
    }
}
