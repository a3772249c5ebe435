/*
 * Shows seven pager pages of stress data, where page position p is labelled and loaded for the day
 * offset 6 - p, so the last page is offset 0. instantiateItem inflates a page and stores its
 * PageHolder in holders by position until destroyItem releases it, and refreshPage and
 * getItemObject reach only pages in that map. Each refresh reloads that day's records, sorts them
 * by percent and appends one ValueHolder row per positive value. When a day has no values, it
 * shows a message chosen from connection state, sleep mode and the last sync time.
 */
package com.syraren.healbegobe.stress.stress2;

import android.content.Context;
import android.support.design.R;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.widgets.WrapContentViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import unnamed.AppManager;
import unnamed.AppSettings;
import unnamed.AppContexts;
import unnamed.DateUtils2;
import unnamed.TimeFormatter;
import unnamed.StressValue;
import unnamed.StressValueList;
import unnamed.BasePagerAdapter;
import unnamed.StressRecord;

public class StressValuesAdapter extends BasePagerAdapter implements WrapContentViewPager.ItemProvider {
    HashMap<Integer, PageHolder> holders = new HashMap<>();
    private Context context;

    public StressValuesAdapter(Context context) {
        this.context = context;
    }

    /**
     * Reloads one page in place. Positions without an instantiated page are skipped, since
     * instantiateItem loads fresh data when it builds them.
     */
    public void refreshPage(int position) {
        if (holders.containsKey(position)) {
            holders.get(position).refresh();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup viewPager = (ViewGroup) inflater.inflate(2130903156, container, false);
        PageHolder holder = new PageHolder(viewPager, position, inflater);
        holders.put(position, holder);
        container.addView(viewPager);
        return viewPager;
    }

    /**
     * The holder releases its rows and container before it leaves the map; a position with no
     * holder only has its view removed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (holders.containsKey(position)) {
            holders.get(position).release();
            holders.remove(position);
        }

        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The day offset is getCount()-1-position, so position 6 is offset 0 and position 0 is
        // offset 6.
        return 7;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object getItemObject(int position) {
        // Lets WrapContentViewPager reach a page's view; returns null while that position is not
        // instantiated.
        PageHolder h = holders.get(position);
        return h != null ? h.getContainer() : null;
    }

    public class PageHolder {
        ViewGroup container;
        int position;
        LayoutInflater inflater;
        ArrayList<ValueHolder> valueHolders = new ArrayList<>();
        StressValueList values;

        @InjectView(2131624297)
        public TextView nd_header;

        @InjectView(2131624298)
        public TextView nd_text;

        @InjectView(2131624300)
        public TextView en_header;


        public PageHolder(ViewGroup container, int position, LayoutInflater inflater) {
            super();
            this.container = container;
            this.position = position;
            this.inflater = inflater;

            // Views must be injected before refresh sets their text and visibility.
            ButterKnife.inject(this, container);
            refresh();
        }

        public ViewGroup getContainer() {
            return container;
        }

        /**
         * After this the container is null, so refresh must not be called again on this holder.
         */
        public void release() {
            if (valueHolders != null) {
                for (ValueHolder vh : valueHolders) {
                    vh.release();
                }
                valueHolders.clear();
            }
            container = null;
        }


        public void refresh() {
            // Example: position 4 asks for day offset 2.
            ArrayList<StressRecord> data = AppContexts.getDayRecords(getCount()-1 - position);
            values = new StressValueList(data);
            // Sorts by descending percent, e.g. 10, 40, 25 become 40, 25, 10, so rows are added
            // highest first.
            Collections.sort(values, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareValues((StressValue) lhs, (StressValue) rhs);
                }

                public int compareValues(StressValue lhs, StressValue rhs) {
                    // lhs and rhs swapped to sort in descending order
                    return rhs.percent - lhs.percent;
                }
            });
            // The first three children come from the page layout and stay. Everything from index 3
            // on is a row from an earlier refresh and is removed before the rows are rebuilt.
            while (container.getChildCount() > 3) {
                container.removeViewAt(3);
            }
            for (ValueHolder vh : valueHolders) {
                vh.release();
            }
            valueHolders.clear();

            if (values.countValues() > 0) {
                en_header.setVisibility(View.VISIBLE);
                nd_header.setVisibility(View.GONE);
                nd_text.setVisibility(View.GONE);

                for (StressValue value : values) {
                    // Only values with a positive percent get a row, each tagged with its holder
                    // and appended after the kept layout children.
                    if (value.percent > 0) {
                        View valueView = inflater.inflate(2130903155, null);
                        ValueHolder vh = new ValueHolder(value, valueView);
                        vh.bind(value);
                        valueView.setTag(vh);
                        container.addView(valueView);
                        valueHolders.add(vh);
                    }
                }
            } else {
                en_header.setVisibility(View.GONE);
                nd_header.setVisibility(View.VISIBLE);
                nd_text.setVisibility(View.VISIBLE);

                // no stress values
                int delta = getCount() - 1 - position;
                long time = AppContexts.getLastSyncTime();

                // The cases are checked in order. The first three apply only to offset 0 with the
                // device connected, split by sleep mode and by whether a record that is not
                // flagged and has status 0 exists. Other days, or today while disconnected, go on
                // to the sync-time comparison.
                if (delta == 0
                        && AppManager.getInstance().isConnected()
                        && !AppSettings
                        .getInstance()
                        .isSleepMode() && hasValidEntry(data)) {
                    showDayMessage(position, context.getString(2131100151), context.getString(2131100180), time);
                } else if (delta == 0
                        && AppManager.getInstance().isConnected()
                        && !AppSettings.getInstance().isSleepMode()) {
                    showDayMessage(position, context.getString(2131100204), context.getString(2131100153), time);
                } else if (delta == 0
                        && AppManager.getInstance().isConnected()
                        && AppSettings.getInstance().isSleepMode()) {
                    showDayMessage(position, context.getString(2131100217), context.getString(2131100191), time);
                } else if (DateUtils2.daysSince(time * 1000) < delta) {
                    showDayMessage(position, context.getString(2131100201), context.getString(2131100256), time);
                } else {
                    showDayMessage(position, context.getString(2131100190), context.getString(2131100186), time);
                }
            }


        }

        /**
         * Returns true at the first record that is not flagged and has status 0; null or empty
         * data gives false.
         */
        private boolean hasValidEntry(ArrayList<StressRecord> data) {
            if (data != null) {
                for (StressRecord o : data) {
                    if (!o.isFlagged() && o.getStatus() == 0) {
                        return true;
                    }
                }
            }
            return false;
        }

        void showDayMessage(int position, String header, String content, long time) {
            final int delta = getCount() - 1 - position;

            String day;
            // Offsets 0 and 1 use fixed strings. Older days get a numeric date found by stepping
            // the current time back 24 hours per day, e.g. offset 3 moves back 72 hours.
            if (0 == delta) {
                day = context.getString(2131100065);
            } else if (1 == delta) {
                day = context.getString(2131100255);
            } else {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.HOUR, -24 * delta);
                long res = c.getTimeInMillis();
                day = DateUtils.formatDateTime(App.getContext(), res, DateUtils.FORMAT_NUMERIC_DATE);
            }
            nd_header.setText(header
                    .replace("DAY", day));
            // For offset 0 the TIME placeholder gets only the formatted sync time; for other days
            // a space and the day label follow it.
            String sfx = (0 == delta) ? "" : " " + day;
            String time_string = DateUtils.formatDateTime(App.getContext(), time * 1000, DateUtils.FORMAT_SHOW_TIME);
            nd_text.setText(content
                    .replace("TIME", time_string + sfx));
        }
    }

    public class ValueHolder {

        public View view;
        StressValue value;
        StressValue previousValue;

        @InjectView(R.id.time)
        public TextView time;

        @InjectView(2131624495)
        public TextView subheader;

        @InjectView(2131624496)
        public TextView perc;


        public ValueHolder(StressValue v, View view) {
            super();
            this.value = v;
            this.previousValue = v;
            this.view = view;

            ButterKnife.inject(this, view);

            // Levels 1 to 5 each select a subheader string; any other level leaves the subheader
            // text from the layout.
            switch (value.level) {
                case 5:
                    subheader.setText(2131100054);
                    break;
                case 4:
                    subheader.setText(2131100045);
                    break;
                case 3:
                    subheader.setText(2131100049);
                    break;
                case 2:
                    subheader.setText(2131100047);
                    break;
                case 1:
                    subheader.setText(2131100051);
                    break;
            }
        }

        /**
         * previousValue takes the old value. Percent and time are written only for a positive
         * percent, so binding a non-positive value keeps the earlier texts. The percent is shown
         * as a locale-formatted integer plus a percent sign, e.g. 37 becomes "37%".
         */
        public void bind(StressValue v) {

            previousValue = value;
            value = v;

            context.getString(2131100285);
            if (value.percent > 0) {
                perc.setText(String.format(Locale.getDefault(), "%d",
                        value.percent) + "%");
                TimeFormatter.setTime(time, value.timestamp);
            }
        }

        /**
         * Clears the tag set in refresh and drops every reference; the holder cannot be bound
         * again afterwards.
         */
        public void release() {
            view.setTag(null);
            perc = null;
            subheader = null;
            time = null;
            value = null;
            previousValue = null;
            view = null;
        }
    }

}
