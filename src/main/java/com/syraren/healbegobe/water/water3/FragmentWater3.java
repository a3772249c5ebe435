/*
 * Shows daily water results as a pager of day pages, a second pager of values kept at the same
 * index, a status icon, a verdict text and the reminder times. setupPager runs on each onStart and
 * creates new adapters. The DaySyncEvent, StatsChangedEvent and EventBus2 handlers all call
 * pageChangeListener.b for the current item, which reads that day's data from AppContexts and
 * updates the header, date label, icon, text and opacity. The setup button opens a reminder
 * dialog; confirmed hours go into HydrationSettingsManager and, when signed in, are saved through
 * AppManager while a progress indicator is shown.
 */
package com.syraren.healbegobe.water.water3;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.info_helpers.HelpDialog;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.dialogs.WaterRemindDialog;
import com.syraren.healbegobe.ui.graph.plot_widgets.AnimateDotsProgressLayout;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;
import com.syraren.healbegobe.ui.widgets.WrapContentViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import rx.observers.EmptyObserver;

import timber.log.Timber;

import unnamed.AppContexts;
import unnamed.AppManager;
import unnamed.AppSettings;
import unnamed.BaseFragment;
import unnamed.DailyWaterResult;
import unnamed.DaySyncEvent;
import unnamed.EventBus2;
import unnamed.EventListener;
import unnamed.HelpSection;
import unnamed.HydrationSettings;
import unnamed.HydrationSettingsManager;
import unnamed.StatsChangedEvent;
import unnamed.TimeFormatter;
import unnamed.WaterHistory;

public class FragmentWater3 extends BaseFragment implements EventListener {


    @InjectView(R.id.total)
    TextView total;
    @InjectView(R.id.header)
    TextView header;
    @InjectView(R.id.status_icon)
    ImageView status_icon;
    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectView(R.id.today)
    TextView today;
    @InjectView(R.id.page_points)
    CirclePageIndicator page_points;
    @InjectView(R.id.legend)
    View legend;
    @InjectView(R.id.processIndicator)
    AnimateDotsProgressLayout processIndicator;
    @InjectView(R.id.times)
    TextView times;

    @InjectView(R.id.setup_button)
    Button setup_button;

    /**
     * Loaded in onCreateView before any view uses it; shown when no start hour is set and for the
     * NO_DATA state.
     */
    String noDataText;

    @OnClick(R.id.infoButton)
    void info() {
        App.getInstance().logEvent("Open Info", null);
        HelpDialog.newInstance(HelpSection.WATER)
                .show(getFragmentManager(), "help");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        noDataText = getString(R.string.no_data_yet);
        return inflater.inflate(R.layout.frag_water_3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound first because every later step reads the injected fields.
        ButterKnife.inject(this, view);

        // Top padding is reduced by getStatusBarHeight(), and left and right padding are set to
        // zero.
        view.setPadding(0, view.getPaddingTop() - getStatusBarHeight(), 0, view.getPaddingBottom());

        // The handler copies the current settings at this point, once each time the view is
        // created.
        setup_button.setOnClickListener(new HydrationSettingsHandler());
        updateTimes();
    }

    /**
     * A start hour of 0 is treated as no settings and shows noDataText; otherwise the formatted
     * start and end times are joined with " - ".
     */
    private void updateTimes() {
        short startTime = HydrationSettingsManager.getInstance().getUnitSettings().getHydrationSettings().getStartTime();
        short endTime = HydrationSettingsManager.getInstance().getUnitSettings().getHydrationSettings().getEndTime();
        if (HydrationSettingsManager.getInstance().getUnitSettings().getStartHour() == 0) {
            times.setText(noDataText);
        } else {
            times.setText(TimeFormatter.formatTime(startTime) + " - " + TimeFormatter.formatTime(endTime));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the adapters are rebuilt each time the fragment becomes visible
        // again.
        setupPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscriptions are made here and dropped in onPause, so events reach the fragment only
        // while it is resumed.
        EventBus2.getInstance().subscribe(221, this);
        EventBus2.getInstance().subscribe(500, this);
        EventBus.getDefault().register(this);

    }

    @Override
    public void onPause() {
        EventBus2.getInstance().unsubscribe(this);
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Both bus events redraw the page by calling the listener's b directly with the current item.
     */
    public void onEventMainThread(DaySyncEvent daySyncEvent) {
        pageChangeListener.b(pager.getCurrentItem());
    }

    public void onEventMainThread(StatsChangedEvent statsChangedEvent) {
        pageChangeListener.b(pager.getCurrentItem());
    }


    private Water3DaysAdapter daysAdapter;
    private WaterHistory historySource;
    private int lastPage = 0;

    /**
     * Once a page has moved at least half its width to the left, its content is scrolled to the
     * right end; every page must be a HorizontalScrollView or the cast fails.
     */
    ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            if (position <= -0.5) {
                HorizontalScrollView view = (HorizontalScrollView) page;
                view.fullScroll(View.FOCUS_RIGHT);
            }
        }
    };

    void setupPager() {
        historySource = new WaterHistory();
        daysAdapter = new Water3DaysAdapter(historySource, getActivity());
        pager.setAdapter(daysAdapter);
        page_points.setViewPager(pager);
        status_icon.setImageResource(R.drawable.water_status_default);

        pager.setPageTransformer(true, pageTransformer);
        pager.addOnPageChangeListener(pageChangeListener);
        // getCount() is one past the last index, and ViewPager clamps it: with 7 pages, item 7
        // becomes 6, the last page.
        pager.setCurrentItem(daysAdapter.getCount());
        // Runs once after the next layout, when the pages exist, and scrolls the days adapter to
        // the time of the last entry from getDayResults(0). The listener removes itself first so
        // later layouts don't repeat this.
        pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ArrayList<DailyWaterResult> dayResults = AppContexts.getDayResults(0);
                if (dayResults != null && !dayResults.isEmpty()) {
                    daysAdapter.scrollToTime(dayResults.get(dayResults.size() - 1).time);
                }
            }
        });
        // No page index equals getCount(), so the first b call moves the values pager instead of
        // only refreshing it.
        lastPage = daysAdapter.getCount();
        valuesAdapter = new WaterValuesAdapter(getActivity());
        values.setAdapter(valuesAdapter);
        // The values pager starts on the last page without animation and is blocked from touch, so
        // only b moves it.
        values.setCurrentItem(daysAdapter.getCount() - 1, false);
        values.setBlockedOn(1);
    }

    int selectedDay = 0;

    /**
     * Skips the date calculation when the page equals selectedDay; the offset is count - day - 1,
     * for example 2 for day 4 of 7 pages.
     */
    void updateDate(int day) {
        if (day != selectedDay) {
            selectedDay = day;
            int distance = daysAdapter.getCount() - day - 1;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, distance);
            Date date = calendar.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.format(date);
        }
    }

    /**
     * Only b does any work here; both a methods are empty.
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
            // A new layout pass lets WrapContentViewPager refit its height to the new values page.
            values.requestLayout();

            // A new page animates the values pager to the same index; the same page, as in a
            // bus-triggered redraw, only refreshes that values page.
            if (lastPage != position) {
                values.setCurrentItem(position, true);
            } else {
                valuesAdapter.refreshPage(position);
            }

            updateDate(position);

            DailyWaterResult.ReadingState state = DailyWaterResult.ReadingState.NO_DATA;
            Float value = null;

            Log.v("FragmentStress2", "Scrolled to page: " + position);
            page_points.setCurrentItem(position);

            // Pages count back from the end: with 7 pages, position 6 is daysAgo 0 and position 4
            // is daysAgo 2.
            final int daysAgo = daysAdapter.getCount() - 1 - position;
            if (daysAgo == 0) {

                // Today's reading is used only when signed in and water tracking is on. Otherwise
                // the state stays NO_DATA.
                if (AppManager.getInstance().isSignedIn() && AppSettings.getInstance().isWaterTracked()) {
                    DailyWaterResult waterResult = AppContexts.getDailyResult(daysAgo);
                    if (waterResult != null) {
                        state = waterResult.getState();
                        value = (float) waterResult.getValue();
                    }
                }

                header.setText(R.string.results_for_today);
            } else {
                // Past days use only the stored value: 0 or above gives NORMAL, below 0 gives LOW,
                // and null keeps NO_DATA; for example -5 gives LOW.
                value = AppContexts.getDayValue(daysAgo);
                if (value != null) {
                    if (value >= 0) {
                        state = DailyWaterResult.ReadingState.NORMAL;
                    } else {
                        state = DailyWaterResult.ReadingState.LOW;
                    }
                }

                header.setText(R.string.results_for_day);
            }
            ArrayList<DailyWaterResult> dayResults = AppContexts.getDayResults(daysAgo);


            updateDayLabel(position);
            updateStatusIcon(state, value);
            updateTotalText(state);

            // setDimmed(true) gives full opacity and false gives 0.3, so pager and legend stay
            // fully visible only when that day has at least one result.
            setDimmed(dayResults != null && !dayResults.isEmpty());

            // Plot pages are found by a tag equal to their position; if no view has that tag,
            // nothing is refreshed.
            StandartPlotView plotView = (StandartPlotView) pager.findViewWithTag(pager.getCurrentItem());
            if (plotView != null) plotView.refresh();

            // Stored last so the next call can tell a new page from a redraw of the same one.
            lastPage = position;
        }

        // daysAgo 0 shows the fixed today text and logs an event; older days go back 24 hours per
        // day and show a numeric date without the year.
        void updateDayLabel(int position) {
            final int daysAgo = daysAdapter.getCount() - 1 - position;
            if (daysAgo == 0) {
                App.getInstance().logEvent("Opened day", null);
                today.setText(R.string.today);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR, -24 * daysAgo);
                String text = DateUtils.formatDateTime(App.getInstance(), calendar.getTimeInMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_YEAR);
                today.setText(text);
            }
            today.requestLayout();
        }
    };

    @Override
    public void onDataEvent(int type, Object target, Map<String, Object> data) {
        pageChangeListener.b(pager.getCurrentItem());
    }

    @InjectView(R.id.values)
    WrapContentViewPager values;

    WaterValuesAdapter valuesAdapter;

    void showProgress() {
        status_icon.setVisibility(View.INVISIBLE);
        processIndicator.setVisibility(View.VISIBLE);
    }

    void hideProgress() {
        processIndicator.setVisibility(View.INVISIBLE);
        status_icon.setVisibility(View.VISIBLE);
    }

    /**
     * The progress indicator replaces the icon only for CALCULATING. The icon comes from the value
     * alone: null or below -30 is empty, -30 up to below -15 red, -15 up to below 0 yellow, 0 and
     * above green; so -30 gives red and -15 gives yellow.
     */
    void updateStatusIcon(DailyWaterResult.ReadingState state, Float value) {
        if (state == DailyWaterResult.ReadingState.CALCULATING) {
            showProgress();
        } else {
            hideProgress();
        }


        if (value == null || value < -30) {
            status_icon.setImageResource(R.drawable.status_empty);
        } else if (value < -15) {
            status_icon.setImageResource(R.drawable.status_red);
        } else if (value < 0) {
            status_icon.setImageResource(R.drawable.status_yellow);
        } else {
            status_icon.setImageResource(R.drawable.status_green);
        }
    }

    /**
     * Any state other than these four leaves the previous text in place.
     */
    void updateTotalText(DailyWaterResult.ReadingState state) {
        if (state == DailyWaterResult.ReadingState.NO_DATA) {
            total.setText(noDataText);
        } else if (state == DailyWaterResult.ReadingState.CALCULATING) {
            total.setText(R.string.lacktookntcount);
        } else if (state == DailyWaterResult.ReadingState.LOW) {
            total.setText(R.string.lacktook);
        } else if (state == DailyWaterResult.ReadingState.NORMAL) {
            total.setText(R.string.exctook);
        }
    }

    private void setDimmed(boolean dimmed) {
        if (dimmed) {
            pager.setAlpha(1f);
            legend.setAlpha(1f);
        } else {
            pager.setAlpha(0.3f);
            legend.setAlpha(0.3f);
        }
    }

    @Override
    protected boolean shouldShowTitle() {
        return true;
    }

    /**
     * Click handler and dialog listener for the setup button. It copies the stored settings once,
     * when built, into editedSettings. The dialog edits that copy, and each confirmation writes it
     * back into the same UnitSettings object, so a later click opens the dialog with the last
     * confirmed values.
     */
    class HydrationSettingsHandler implements View.OnClickListener, WaterRemindDialog.WaterRemindDialogListener {

        private final HydrationSettingsManager.UnitSettings savedSettings;
        private HydrationSettings editedSettings;

        public HydrationSettingsHandler() {
            savedSettings = HydrationSettingsManager.getInstance().getUnitSettings();
            editedSettings = HydrationSettings.create(savedSettings.getStartHour(), savedSettings.getEndHour(),
                    savedSettings.getVolumeValue(), savedSettings.isVibroEnabled());

            Timber.d("local hydration settings: " + editedSettings);
        }

        @Override
        public void onClick(View v) {
            // Without sign-in only a toast appears and the dialog doesn't open.
            if (AppManager.getInstance().isSignedIn()) {
                WaterRemindDialog.newInstance(editedSettings, this).show(getFragmentManager(), null);
            } else {
                Toast.makeText(getActivity(), getString(R.string.cant_change_without_sign_in), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSettingsConfirmed(boolean isVibro, int startHour, int endHour) {
            Timber.d(String.format("confirm hydration settings: vibro:%b, start:%d, end:%d", isVibro, startHour,
                    endHour));

            editedSettings.setVibro(isVibro);
            editedSettings.setTimes((short) startHour, (short) endHour);

            Timber.d("new hydration settings: " + editedSettings);

            // Settings are stored locally and 203 is posted on eventBus before any remote save, so
            // the local change stays even if saving fails.
            savedSettings.setHydrationSettings(editedSettings);
            HydrationSettingsManager.getInstance().setUnitSettings(savedSettings);
            eventBus.post(203);

            if (AppManager.getInstance().isSignedIn()) {
                showProgress();

                // Both completion and error refresh the times text and hide the progress indicator
                // that showProgress displayed.
                AppManager.getInstance()
                        .saveHydrationSettings(editedSettings, new EmptyObserver<Boolean>() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                updateTimes();
                                hideProgress();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                updateTimes();
                                hideProgress();
                            }
                        });
            } else {
                Toast.makeText(getActivity(), getString(R.string.cant_sync_without_sign_in), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
