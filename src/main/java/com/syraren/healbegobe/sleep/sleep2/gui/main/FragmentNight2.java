/*
 * Shows one night of sleep per page in a day pager, with today at the last position. It keeps a
 * values pager, page dots, a date label, a score icon, a total duration and a back-to-today button
 * in step with the pager. Almost every refresh runs through pageChangeListener.b, which is called
 * on page selection, from onResume and whenever either cursor loader delivers. Views are injected
 * and loaders started in onViewCreated, and adapters are built in onStart before onResume reads
 * the pager's current item. The percent loader sets dataLoaded, which the next refresh of an
 * unchanged page passes to the values adapter and then clears.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.main;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.info_helpers.HelpDialog;
import com.syraren.healbegobe.sleep.sleep2.gui.alarms.DialogAlarms;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView2;
import com.syraren.healbegobe.ui.widgets.ProgressThinWidget;
import com.syraren.healbegobe.ui.widgets.WrapContentViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import unnamed.Analytics;
import unnamed.AnalyticsKeys;
import unnamed.AppManager;
import unnamed.BaseFragment;
import unnamed.DateUtils2;
import unnamed.HealbeDbContract;
import unnamed.HelpSection;
import unnamed.SleepDataLoader;
import unnamed.SleepDataModel;
import unnamed.SleepSummary;
import unnamed.TimeFormatter;

public class FragmentNight2 extends BaseFragment implements LoaderManager.LoaderCallbacks {
    private final static String TAG = "FragmentNight2";

    @InjectView(R.id.night_page)
    ViewPager pager;

    @InjectView(R.id.night_points)
    CirclePageIndicator night_points;

    @InjectView(R.id.sleep_icon)
    ImageView sleep_icon;

    /**
     * Drawable currently shown in sleep_icon, remembered so the image is only replaced when the
     * score band changes.
     */
    private int sleepIconRes;

    @InjectView(R.id.today)
    TextView today;

    @InjectView(R.id.total)
    TextView total;

    @InjectView(R.id.legend)
    View legend;

    /**
     * Shown by updateTotal when a day has no positive total; loaded in onCreateView.
     */
    String emptyTotalText;

    private SleepDataModel sleepDataModel;

    @InjectView(R.id.fab)
    FloatingActionButton fab;

    @InjectView(R.id.progress)
    ProgressThinWidget progress;

    @InjectView(R.id.values)
    WrapContentViewPager values;

    /**
     * Position handled by the previous refresh. When the new position equals it, the values pager
     * is updated in place instead of being scrolled.
     */
    private int currentPage;
    /**
     * Minutes shown by the previous updateTotal, used as the animation start; -1 means no previous
     * value, which animates from 0.
     */
    private int lastTotal = -1;
    NightValuesAdapter nightValuesAdapter;

    /**
     * Number of days the selected page is before today
     */
    private int dayOffset = -1;
    /**
     * Pager positions run from 0 to getCount() - 1, and the last one is today.
     */
    private Sleep2DaysAdapter daysAdapter;
    /**
     * Filled in onCreateView with the wristband connection state as a string and sent with the
     * Open Alarms event.
     */
    private HashMap<String, String> analyticsParams;

    @OnClick(R.id.fab)
    void alarms() {
        App.getInstance().trackEvent("Open Alarms", analyticsParams);
        Analytics.logEvent("select_content",
                Analytics.params(
                        AnalyticsKeys.Param.part.name(),
                        AnalyticsKeys.Value.alarms.name()));
        // The dialog callback refreshes the fab icon whenever the set of alarms changes.
        DialogAlarms.newInstance(new DialogAlarms.Callback() {
            @Override
            public void onAlarmsChanged() {
                updateAlarmIcon();
            }
        }).show(getFragmentManager(), "alarm");
    }

    @OnClick(R.id.info)
    void info() {
        App.getInstance().trackEvent("Open Info", null);
        HelpDialog.newInstance(HelpSection.SLEEP).show(getFragmentManager(), "help");
    }

    /**
     * Once a page is at least half off to the left, its scroll view is scrolled to the right end.
     * The cast requires each day page's root to be a HorizontalScrollView.
     */
    ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View view, float position) {
            if (position <= -0.5) {
                HorizontalScrollView scrollView = (HorizontalScrollView) view;
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }
    };

    /**
     * updateDate returns early when called again with this position; starts at 0.
     */
    int lastPosition = 0;

    /**
     * Only b, the page-selected callback, has a body; other code also calls it directly with the
     * current item to force a refresh.
     */
    ViewPager.e pageChangeListener = new ViewPager.e() {
        @Override
        public void a(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void a(int state) {
        }

        @Override
        public void b(int position) {
            values.requestLayout();
            if (currentPage != position) {
                values.setCurrentItem(position, true);
            } else {
                nightValuesAdapter.updatePage(position, dataLoaded);
            }
            // dataLoaded is used by a single refresh: it reaches updatePage only for an unchanged
            // position and is cleared either way.
            dataLoaded = false;
            updateDate(position);

            // With 7 pages, position 6 gives offset 0 (today) and position 4 gives offset 2.
            dayOffset = daysAdapter.getCount() - 1 - position;
            if (dayOffset == 0) {
                to_today.setVisibility(View.GONE);
            } else {
                to_today.setVisibility(View.VISIBLE);
            }

            Log.v(TAG, "Scrolled to page: " + position);

            night_points.setCurrentItem(position);

            // Intervals and summary are read synchronously for the selected day's offset.
            ArrayList<Pair<Integer, Integer>> sleepIntervals = SleepDataLoader.getIntervals(
                    App.getInstance(), dayOffset);
            SleepSummary summary = SleepDataLoader.getSummary(App.getInstance(), dayOffset);

            updateSleepIcon(summary.score);
            updateTotal(summary.totalMinutes);

            updateDayLabel(position);

            // && binds tighter than ||, so content stays fully opaque if the day has intervals or
            // if its total is anything other than -1.
            setContentAlpha(sleepIntervals != null
                    && !sleepIntervals.isEmpty() || (summary.totalMinutes != -1));

            today.requestLayout();

            // Day pages are tagged with their position, which lets the current plot be found and
            // redrawn.
            StandartPlotView2 plotView2 = (StandartPlotView2) pager.findViewWithTag(
                    pager.getCurrentItem());
            if (plotView2 != null) {
                plotView2.refresh();
            }

            // Stored last, so the check above always compares against the previous refresh.
            currentPage = position;
        }

        // For past days the label is a two-date span. The end date is daysBack × 24 hours before
        // now, and the start date is 24 hours earlier. For example, two days back shows the dates
        // three and two days before today, numeric and without the year.
        void updateDayLabel(int position) {
            int daysBack = daysAdapter.getCount() - 1 - position;

            if (daysBack == 0) {
                App.getInstance().trackEvent("Opened day", null);
                today.setText(R.string.global_strings_today);
            } else {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.HOUR, daysBack * -24);

                String endDate = DateUtils.formatDateTime(App.getInstance(), cal.getTimeInMillis(),
                        DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_YEAR);

                cal.add(Calendar.HOUR, -24);
                String startDate = DateUtils.formatDateTime(App.getInstance(),
                        cal.getTimeInMillis(), DateUtils.FORMAT_NUMERIC_DATE
                                | DateUtils.FORMAT_NO_YEAR);

                today.setText(startDate + " - " + endDate);
            }
        }
    };

    @OnClick(R.id.to_today)
    void to_today() {
        // Animates to the last page, which is today; the page-selected callback then hides this
        // button.
        pager.setCurrentItem(daysAdapter.getCount() - 1, true);
    }

    @InjectView(R.id.to_today)
    View to_today;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        emptyTotalText = getString(R.string.global_strings_empty);
        analyticsParams = new HashMap<>();
        // The connection state is captured once per view creation, not on each alarms click.
        analyticsParams.put("Wristband Connected",
                AppManager.getInstance().isWristbandConnected() + "");
        return inflater.inflate(R.layout.fragment_night_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.inject(this, view);

        // Shrinks the top padding by getTopOffset() and zeroes the side padding.
        view.setPadding(0, view.getPaddingTop() - getTopOffset(), 0, view.getPaddingBottom());

        initLoaders();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start builds a new data model and new adapters for both pagers.
        setupPager();
    }

    /**
     * Set when the percent loader returns a row, and cleared by the next page refresh.
     */
    private boolean dataLoaded = false;

    void updateAlarmIcon() {
        // Does nothing while the fragment is hidden or detached, because counting alarms needs an
        // activity.
        if (!isVisible() || getActivity() == null) {
            return;
        }
        int alarms = SleepDataLoader.countAlarms(getActivity());
        if (alarms > 0) {
            fab.setImageResource(R.drawable.ic_fab_alarm_added);
        } else {
            fab.setImageResource(R.drawable.ic_fab_alarm);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAlarmIcon();
        // Refreshes the current page even though no page change happened.
        pageChangeListener.b(pager.getCurrentItem());
    }

    private void initLoaders() {
        // The progress bar stays hidden until the percent loader returns a row.
        progress.setVisibility(View.INVISIBLE);
        // Ids 0 and 1 select the percent and duration queries in onCreateLoader.
        getLoaderManager().initLoader(0, null, this);
        getLoaderManager().initLoader(1, null, this);
    }

    void setupPager() {
        sleepDataModel = new SleepDataModel();
        daysAdapter = new Sleep2DaysAdapter(sleepDataModel, getActivity());
        pager.setAdapter(daysAdapter);
        night_points.setViewPager(pager);
        sleepIconRes = R.drawable.bg_sleep_inter_worst;
        sleep_icon.setImageResource(sleepIconRes);
        pager.setPageTransformer(true, pageTransformer);
        pager.addOnPageChangeListener(pageChangeListener);
        // Asks for one past the last page; ViewPager clamps this to the last position, which is
        // today.
        pager.setCurrentItem(daysAdapter.getCount());
        // Runs once after the first layout. It removes itself first, then scrolls today's page to
        // the end of today's last sleep interval, and does nothing when there is no interval.
        pager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        FragmentNight2.this.pager.getViewTreeObserver().
                                removeOnGlobalLayoutListener(this);
                        // scroll today's page to the end of the last sleep interval
                        ArrayList<Pair<Integer, Integer>> list = SleepDataLoader
                                .getIntervals(App.getInstance(),
                                0);
                        if (list == null || list.isEmpty())
                            return;
                        daysAdapter.scrollToTime(list.get(list.size()-1).second);
                    }
                }
        );
        // One past the last position, so the first refresh of today sees a different page and
        // scrolls the values pager to it.
        currentPage = daysAdapter.getCount();
        nightValuesAdapter = new NightValuesAdapter(getActivity());
        values.setAdapter(nightValuesAdapter);
        values.setCurrentItem(daysAdapter.getCount() - 1, false);
        values.setBlockedOn(1);
    }

    void updateDate(int position) {
        if (position == lastPosition) {
            return;
        }

        lastPosition = position;

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        int i = daysAdapter.getCount() - position - 1;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, i);
        Date d = c.getTime();
        df.format(d);
    }

    /**
     * Pages without data are dimmed to 30% together with the legend.
     */
    private void setContentAlpha(boolean hasData) {
        if (hasData) {
            pager.setAlpha(1f);
            legend.setAlpha(1f);
        } else {
            pager.setAlpha(0.3f);
            legend.setAlpha(0.3f);
        }
    }

    private void updateTotal(int minutes) {
        // Zero or negative totals show the empty text. The value is still stored, so after an
        // empty day the next animation starts from 0 (or from that stored value if it is not -1).
        if (minutes <= 0) {
            total.setText(emptyTotalText);
        } else {
            // Going from a 420-minute day to a 480-minute day sets the text to 420 and animates to
            // 480.
            int from = lastTotal == -1 ? 0 : lastTotal;
            TimeFormatter.setDuration(total, from);
            TimeFormatter.animateDuration(
                    total,
                    TimeFormatter.durationFormat(minutes),
                    from, minutes,
                    300,
                    0);
        }
        total.requestLayout();
        lastTotal = minutes;
    }

    private void updateSleepIcon(int score) {
        // A negative score resets the remembered resource and the image to the worst band.
        if (score < 0) {
            sleepIconRes = R.drawable.bg_sleep_inter_worst;
            sleep_icon.setImageResource(sleepIconRes);
            return;
        }

        int previousIconRes = sleepIconRes;

        // Bands: below 40 is worst, 40–59 ok, 60–79 good and 80 or more perfect. For example, 65
        // picks the good drawable.
        if (score < 40) {
            sleepIconRes = R.drawable.bg_sleep_inter_worst;
        } else if (score < 60) {
            sleepIconRes = R.drawable.bg_sleep_inter_ok;
        } else if (score < 80) {
            sleepIconRes = R.drawable.bg_sleep_inter_good;
        } else {
            sleepIconRes = R.drawable.bg_sleep_inter_perfect;
        }

        if (sleepIconRes == previousIconRes) {
            return;
        }
        sleep_icon.setImageResource(sleepIconRes);
    }

    /* LOADERS */

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Every loader here is a CursorLoader, so the result is cast to Cursor.
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        // An id other than 0 or 1 returns a null loader.
        switch (id) {
            case 0:
                loader = new CursorLoader(getActivity(),
                        HealbeDbContract.Percent.uri,
                        new String[] { "percent" },
                        null, null, null);

                break;

            case 1:
                // Offset 0 is today's day id, appended as the last path segment of the Duration
                // uri.
                int dayId = (int) DateUtils2.dayIdForOffset(0);
                Uri uri = Uri.withAppendedPath(HealbeDbContract.Duration.uri, String.valueOf(dayId));
                loader = new CursorLoader(getActivity(),
                        uri,
                        new String[] {"base_sleep_duration"},
                        null, null, null);

                break;
        }

        return loader;
    }

    /**
     * The two column checks are independent, and each cursor is identified by the column it
     * exposes rather than by loader id.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        if (data != null) {
            // determine cursor content type
            if (data.getColumnIndex("percent") >= 0) {
                // An empty percent cursor hides the progress bar and does not trigger a page
                // refresh.
                if (data.getCount() == 0) {
                    progress.setVisibility(View.INVISIBLE);
                } else {
                    dataLoaded = true;
                    progress.setVisibility(View.VISIBLE);
                    int columnIndex = data.getColumnIndex("percent");
                    // Only the first row's percent is used.
                    data.moveToFirst();
                    int cur_percent = data.getInt(columnIndex);

                    progress.setProgress(cur_percent);

                    Log.d("percents", cur_percent + "%");
                    // Refreshes with dataLoaded already set, so an unchanged page hands true to
                    // updatePage.
                    pageChangeListener.b(pager.getCurrentItem());
                }
            }
            if (data.getColumnIndex("base_sleep_duration") >= 0) {
                // A duration cursor triggers a refresh whatever its contents.
                pageChangeListener.b(pager.getCurrentItem());
            }
        }
    }
}
