/*
 * Shows a swipeable history of daily energy data. One pager holds the per-day plots, with the
 * newest day as its last page, and a second pager of values is kept on the same index. setupPager
 * builds the adapters in onStart. After that, onPageSelected drives everything: it moves the
 * values pager and sets the day label, status icon, animated total and dimming for the day that
 * lies getCount() - position - 1 days back. onResume and every bus event call onPageSelected again
 * for the current page. A self-reposting runnable redraws the visible plot from onResume until
 * onPause.
 */
package com.syraren.healbegobe.energy.energy2;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView2;
import com.syraren.healbegobe.ui.widgets.WrapContentViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import unnamed.HelpSection;
import unnamed.BaseFragment;
import unnamed.EventListener;
import unnamed.EventBus2;
import unnamed.AppManager;
import unnamed.DaySyncEvent;
import unnamed.StatsChangedEvent;
import unnamed.DayMeasurement;
import unnamed.AppContexts;
import unnamed.NumberAnimator;
import unnamed.DaySource;
import unnamed.DayRecord;
import unnamed.DayData;

public class FragmentEnergy2 extends BaseFragment implements EventListener{

    /**
     * Fallback text that total shows whenever no remaining value is known; it is set in
     * onCreateView.
     */
    String title;

    @InjectView(R.id.total)
    TextView total;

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

    @InjectView(R.id.values)
    WrapContentViewPager values;

    /**
     * Page index from the previous onPageSelected. It decides whether the values pager must move
     * or only refresh its page. It starts at getCount(), one past the last index, so the first
     * selection always moves.
     */
    private int lastPosition = 0;

    private EnergyDaysAdapter2 daysAdapter;
    private EnergyValuesAdapter valuesAdapter;

    /**
     * Value last shown in total, used as the start of the next count animation. It is null after
     * the title was shown, so the next animation starts from 0.
     */
    private Integer lastTotal;
    private DaySource daysSource;

    @OnClick(R.id.status_icon)
    void clearData() {
    }

    @OnClick(R.id.info)
    void info() {
        App.getInstance().trackEvent("Open Info", null);
        HelpDialog.newInstance(HelpSection.ENERGY).show(getFragmentManager(), "help");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        title = getString(R.string.foodlog_title);
        return inflater.inflate(R.layout.fragment_energy2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the view fields; setupPager in onStart and everything after it depend on this
        // having run.
        ButterKnife.inject(this, view);

        int paddingTop = view.getPaddingTop();
        int padding = getStatusBarHeight();

        // The top padding is reduced by the status bar height, the side padding is set to 0 and
        // the bottom padding is kept.
        view.setPadding(0, paddingTop - padding, 0, view.getPaddingBottom());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before onResume, so the adapters exist when onResume calls onPageSelected. Each
        // start builds a fresh DaySource and fresh adapters.
        setupPager();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the displayed day, since its data may have changed while the fragment was
        // paused.
        pageChangeListener.onPageSelected(pager.getCurrentItem());

        // Any event of these two EventBus2 types reaches onEvent, which re-runs onPageSelected for
        // the current page, as do the greenrobot DaySyncEvent and StatsChangedEvent handlers.
        EventBus2.getInstance().subscribe(221, this);
        EventBus2.getInstance().subscribe(500, this);
        EventBus.getDefault().register(this);

        // Starts the redraw loop, which keeps reposting itself until onPause removes it.
        rootView.post(plotRedrawer);
    }

    @Override
    public void onPause() {
        // Without this removal the runnable would keep reposting itself after the fragment is
        // paused.
        rootView.removeCallbacks(plotRedrawer);

        EventBus2.getInstance().unsubscribe(this);
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    void setupPager() {

        daysSource = new DaySource();

        daysAdapter = new EnergyDaysAdapter2(daysSource, getActivity());
        pager.setAdapter(daysAdapter);
        page_points.setViewPager(pager);
        status_icon.setImageResource(R.drawable.calorie_questionmark);

        pager.setPageTransformer(true, pageTransformer);
        pager.addOnPageChangeListener(pageChangeListener);
        // Index getCount() is one past the last page; ViewPager clamps it to the last page, which
        // is the newest day.
        pager.setCurrentItem(daysAdapter.getCount());

        // One-shot listener: it removes itself first, so it runs only after the first layout. It
        // passes the value of today's last record, since record index 0 means 0 days ago, to the
        // days adapter.
        pager.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ArrayList<DayRecord> record = AppContexts.getRecords(0);
                    if (record != null && !record.isEmpty()) {
                        daysAdapter.setLastRecordValue(record.get(record.size() - 1).value);
                    }
                }
            }
        );

        // values
        lastPosition = daysAdapter.getCount();
        valuesAdapter = new EnergyValuesAdapter(getActivity());
        values.setAdapter(valuesAdapter);

        // Jumps without animation to the last index so the values pager starts aligned with the
        // newest day.
        values.setCurrentItem(daysAdapter.getCount() - 1, false);
        values.setBlockedOn(1);
    }

    int lastDayIndex = 0; // Fix dup calls
    /**
     * Returns early when called again with the same position. Because lastDayIndex starts at 0, a
     * first call with position 0 also returns at once.
     */
    void showDate(int pos) {
        if (pos == lastDayIndex) { // Fix dup calls
            return;
        }
        lastDayIndex = pos;

        // With 30 pages, position 29 gives 0 and position 27 gives 2.
        int daysAgo = daysAdapter.getCount() - pos - 1;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, daysAgo);
        Date date = calendar.getTime();
        String ld = new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    @Override
    public void onEvent(int eventType, Object data, Map<String, Object> extra) {
        // Events of any subscribed type are handled alike, by redrawing the current page's data.
        pageChangeListener.onPageSelected(pager.getCurrentItem());
    }

    public void onEventMainThread(DaySyncEvent event) {
        pageChangeListener.onPageSelected(pager.getCurrentItem());
    }

    public void onEventMainThread(StatsChangedEvent event) {
        pageChangeListener.onPageSelected(pager.getCurrentItem());
    }

    /**
     * Reports true before setupPager has created the adapter.
     */
    private boolean isOnLatestPage() {
        if (daysAdapter == null) {
            return true;
        }
        return pager.getCurrentItem() == daysAdapter.getCount() - 1;
    }

    /**
     * Looks up the page view tagged with the current index and invalidates it, then reposts itself
     * after 32 ms, about 31 times a second, while the fragment is resumed.
     */
    Runnable plotRedrawer = new Runnable() {
        @Override
        public void run() {
            StandartPlotView2 pie = (StandartPlotView2) pager.findViewWithTag(pager.getCurrentItem());
            if (pie != null) {
                 pie.invalidate();
            }

            rootView.postDelayed(this, 32);
        }
    };

     ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {

        @Override
        public void transformPage(View page, float position) {
            // Once a page is scrolled half a width or more off to the left, its contents are
            // scrolled to their right end. The cast requires every page to be a
            // HorizontalScrollView.
            if (position <= -0.5) {
                ((HorizontalScrollView) page).fullScroll(View.FOCUS_RIGHT);
            }
        }
    };

     ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float pts, final int pixels) {
        }

        @Override
        public void onPageSelected(int position) {
            values.requestLayout();

            // Changing day
            if (lastPosition != position) {
                // A real page change animates the values pager to the same index. A repeat call
                // for the same position, as from onResume or events, refreshes the values page in
                // place instead.
                values.setCurrentItem(position, true);
            } else {
                valuesAdapter.refreshPage(position);
            }

            showDate(position);

            Log.v("FragmentEnergy2", "Scrolled to page: " + position);

            page_points.setCurrentItem(position);

            // Pages count from oldest to newest, so with 30 pages position 29 asks for day 0, that
            // is today.
            DayData dayData = AppContexts.getDay(daysAdapter.getCount() - position - 1);

            DayMeasurement measurement = dayData != null ? dayData.getMeasurement() : null;

            updateDayLabel(position);
            Integer remaining = null;
            int status = -1;

            if (measurement != null)
            {
                // The status is the consumed amount as a percentage of the goal. It stays -1 when
                // the day has no measurement.
                status = (int) (measurement.consumed / measurement.goal * 100.0F);
                remaining = Math.round(measurement.consumed - measurement.goal);
            }

            // On the newest day without a full-day summary the partial measurement is hidden.
            // Status -1 shows the full icon and a null remaining shows the title.
            if (isOnLatestPage() && !AppManager.getInstance().hasFullDaySummary() && measurement != null) {
                Log.v("FragmentEnergy2","Syraren.defaultSyraren().actualFullDaySummary() == null");
                remaining = null;
                status = -1;
            }

            updateStatusIcon(status);
            updateTotal(remaining);

            ArrayList<DayRecord> records = AppContexts.getRecords(daysAdapter.getCount() - position - 1);
            // The plot and legend are dimmed only when the day has neither records nor a
            // measurement.
            setContentDimmed(records != null && !records.isEmpty() || measurement != null);

            StandartPlotView pie = (StandartPlotView) pager.findViewWithTag(pager.getCurrentItem());
            if (pie != null) {
                 pie.refresh();
            }

            // Stored last, because the comparison at the top of the method needs the previous
            // value.
            lastPosition = position;
        }

        // Day 0 shows the today string and sends an analytics event. Any other day is shown as a
        // numeric date without the year, taken 24 * daysAgo hours before now; for daysAgo 3 that
        // is 72 hours back.
        void updateDayLabel(int position) {
            int daysAgo = daysAdapter.getCount() - 1 - position;
            String whatDay = "";
            if (daysAgo == 0) {
                App.getInstance().trackEvent("Opened day", null); // analytics
                today.setText(R.string.energy_today);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR, -24 * daysAgo);
                String day = DateUtils.formatDateTime(App.getInstance(), calendar.getTimeInMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_YEAR);
                whatDay = day;
                today.setText(whatDay);
            }

            today.requestLayout();
        }
    };

    /**
     * Above 100 shows the empty icon and 76 to 100 the half icon. Everything else, including 75
     * and the -1 "unknown" status, shows the full icon.
     */
    void updateStatusIcon(int value) {
        if (value > 100) {
            status_icon.setImageResource(R.drawable.calorie_empty);
        } else if (value > 75) {
            status_icon.setImageResource(R.drawable.calorie_half);
        } else {
            status_icon.setImageResource(R.drawable.calorie_full);
        }
    }

    /**
     * A null value shows the title and forgets lastTotal. Otherwise NumberAnimator gets the
     * previous total (0 if none was shown) as start and the new value as target, with the calorie
     * unit string.
     */
    void updateTotal(Integer remaining) {
        if (remaining == null) {
            total.setText(title);
            lastTotal = null;
            return;
        }
        int left = lastTotal == null ? 0 : lastTotal;
        int getTo = remaining;

        NumberAnimator.prepare(total, left, getString(R.string.cal), new Boolean[0]);
        NumberAnimator.animate(total, left, getTo, 300, 0, getString(R.string.cal));
        lastTotal = remaining;
    }

    /**
     * True gives full opacity; false fades the pager and legend to 30%.
     */
    private void setContentDimmed(boolean state) {
        if (state) {
            pager.setAlpha(1f);
            legend.setAlpha(1f);
        } else {
            pager.setAlpha(0.3f);
            legend.setAlpha(0.3f);
        }
    }

    @Override
    protected boolean isStatusBarPaddingEnabled() {
        return true;
    }
}
