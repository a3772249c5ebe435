/*
 * Shows a day-by-day stress screen: a pager of daily plots, a matching pager of values, and a
 * header with a level icon and text for the selected day. Views are bound in onViewCreated, and
 * initPager builds both adapters in onStart, opening on the newest page, today. Every refresh goes
 * through pageChangeListener.onPageSelected. It runs on swipes, once before the first draw, and on
 * each event from EventBus2 or the default EventBus while the fragment is resumed. It reads the
 * day's samples from AppContexts, picks one stress value, and sets the icon, text, legend and
 * dimming from it.
 */
package com.syraren.healbegobe.stress.stress2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.info_helpers.HelpDialog;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;
import com.syraren.healbegobe.ui.widgets.WrapContentViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import unnamed.AppContexts;
import unnamed.AppManager;
import unnamed.AppSettings;
import unnamed.BaseFragment;
import unnamed.CalculatingDrawable;
import unnamed.DataProvider;
import unnamed.DaySyncEvent;
import unnamed.EventBus2;
import unnamed.EventListener;
import unnamed.HelpSection;
import unnamed.StatsChangedEvent;
import unnamed.StressSample;

public class FragmentStress3 extends BaseFragment implements EventListener {

    @InjectView(R.id.levels)
    ViewGroup levels;

    @InjectView(R.id.total)
    TextView total;

    @InjectView(R.id.status_icon)
    ImageView status_icon;

    @InjectView(R.id.pager)
    ViewPager pager;

    @InjectView(R.id.today)
    TextView today;

    @InjectView(R.id.stress_header)
    TextView stress_header;


    @InjectView(R.id.page_points)
    CirclePageIndicator page_points;

    @InjectView(R.id.legend)
    View legend;

    @InjectView(R.id.stress_legend_pic)
    View stress_legend_pic;

    @InjectView(R.id.stress_legend_txt)
    View stress_legend_txt;

    @InjectView(R.id.values)
    WrapContentViewPager values;

    /**
     * Each page view is the HorizontalScrollView built by StressDaysAdapter2. Once a page is at
     * least half off to the left, it is scrolled to its right end, the end of its day.
     */
    ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View view, float position) {
            if (position <= -0.5) {
                ((HorizontalScrollView) view).fullScroll(View.FOCUS_RIGHT);
            }
        }
    };

    private StressValuesAdapter valuesAdapter;
    private StressDaysAdapter2 daysAdapter;

    @InjectView(R.id.progress)
    ImageView progress;

    private int pageCount;
    private DataProvider dataProvider;
    private CalculatingDrawable progressDrawable;

    @InjectViews({R.id.stress_level_1, R.id.stress_level_2, R.id.stress_level_3, R.id.stress_level_4, R.id.stress_level_5})
    List<TextView> levelsTexts;
    private LayoutInflater layoutInflater;


    @Override
    protected boolean hasCustomHeader() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is read here so it is ready before the first onPageSelected, which is triggered
        // from initPager in onStart.
        noDataText = getString(R.string.daily_data_fragment_daily_data_no_values);
        layoutInflater = inflater;
        return inflater.inflate(R.layout.fragment_stress3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        // hasCustomHeader returns true, so the top padding is cut by the header height. The left
        // and right padding are set to zero.
        view.setPadding(0, view.getPaddingTop() - getHeaderHeight(), 0, view.getPaddingBottom());
        // This white spinner replaces the status icon while the stress value is exactly 0.
        // updateStatusIcon starts and stops it.
        progressDrawable = new CalculatingDrawable(Color.WHITE);
        progress.setImageDrawable(progressDrawable);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on each start, so the DataProvider and both adapters are rebuilt every time
        // the fragment is started again.
        initPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any event with id 222 or 500 reaches onEvent, which redraws the current page. These are
        // paired with the removals in onPause, so no events arrive while the fragment is paused.
        EventBus2.getInstance().addListener(222, this);
        EventBus2.getInstance().addListener(500, this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        EventBus2.getInstance().removeListener(this);
        super.onPause();
    }

    /**
     * greenrobot EventBus delivers these on the main thread, so touching views here is allowed.
     * Both handlers just redraw the current page.
     */
    public void onEventMainThread(DaySyncEvent event) {
        pageChangeListener.onPageSelected(pager.getCurrentItem());
    }
    public void onEventMainThread(StatsChangedEvent event) {
        pageChangeListener.onPageSelected(pager.getCurrentItem());
    }

    void initPager () {
        // A fresh DataProvider feeds the days adapter. Its day count sets the page count that both
        // pagers use.
        dataProvider = new DataProvider();
        daysAdapter = new StressDaysAdapter2(dataProvider, getActivity());

        pager.setAdapter(daysAdapter);
        page_points.setViewPager(pager);

        // This is a placeholder until the first onPageSelected picks an icon from the stress
        // value.
        status_icon.setImageResource(R.drawable.icn_stress_calc);

        pager.setPageTransformer(true, pageTransformer);
        pager.addOnPageChangeListener(pageChangeListener);

        // Index getCount() is one past the last page, and ViewPager clamps it to the last page,
        // today. lastPage keeps the unclamped value, so it matches no real position and the first
        // onPageSelected takes the changed-page path: it animates the values pager and attaches
        // the touch listener.
        pager.setCurrentItem(daysAdapter.getCount());
        lastPage = daysAdapter.getCount();
        pageCount = daysAdapter.getCount();
        pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs only on the first layout. That is
                // the earliest point at which the widths needed by scrollToTime are set.
                pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Argument 0 means today, since onPageSelected passes a days-ago count. Today's
                // page is scrolled to the time of the last sample in the list.
                ArrayList<StressSample> list = AppContexts.getStressSamples(0);
                if (list != null && !list.isEmpty()) {
                    daysAdapter.scrollToTime(list.get(list.size() - 1).timestamp);
                }
            }
        });

        final ViewTreeObserver viewTreeObserver = pager.getViewTreeObserver();
        // Runs once, just before the first draw, so the header, icon and text match the start
        // page. A pre-draw listener may remove itself while it runs; a draw listener may not.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                pageChangeListener.onPageSelected(pager.getCurrentItem());
                pager.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        valuesAdapter = new StressValuesAdapter(getActivity());
        values.setAdapter(valuesAdapter);

        // This matches the days pager's clamped start index and is set without animation.
        values.setCurrentItem(daysAdapter.getCount() - 1, false);
        values.setBlockedOn(1);
        // This starts the levels fading out after a 500 ms delay. Touching a plot brings them
        // back.
        hideLevels();
    }

    /**
     * If the levels are still visible, this cancels any pending fade and restores full alpha.
     * The fade's listener is dropped first, as cancel reports the end to it and the hide listener
     * would then make the levels invisible. Otherwise they fade in over 300 ms.
     */
    public void showLevels() {
        Log.d("ANIMTEST", "heart_scale.smoothShow();");
        if (levels.getVisibility() == View.VISIBLE) {
            if (levels.getAnimation() != null && !levels.getAnimation().hasEnded()) {
                levels.getAnimation().setAnimationListener(null);
                levels.getAnimation().cancel();
            }
            levels.setAlpha(1);
        } else {
            levels.setVisibility(View.VISIBLE);
            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setDuration(300);
            levels.setAnimation(alpha);
            levels.animate();
        }
    }

    /**
     * Fades the levels from full to zero alpha over 300 ms after a 500 ms start offset, then makes
     * them INVISIBLE. A quick tap therefore leaves them shown for at least half a second.
     * showLevels clears this listener before cancelling, so a cancelled fade never hides them.
     */
    public void hideLevels() {
        Log.d("ANIMTEST", "heart_scale.smoothHide();");
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(300);
        alpha.setStartOffset(500);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                levels.setVisibility(levels.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        levels.setAnimation(alpha);
        levels.animate();
    }

    int currentDay = 0;
    String noDataText;

    void updateDate(int day) {
        if (day != currentDay) {
            currentDay = day;
            int daysAgo = daysAdapter.getCount() - day - 1;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, daysAgo);
            Date date = calendar.getTime();

            String icsDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
    }

    /**
     * Holds the position handled by the previous onPageSelected. Comparing it with the new
     * position tells a real page change apart from a refresh of the same page.
     */
    private int lastPage;

    /**
     * Attached to each page's scroll view: pressing shows the levels, and lifting or cancelling
     * starts the delayed fade. Returning false leaves the event to the scroll view, so the plot
     * still scrolls.
     */
    final View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showLevels();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    hideLevels();
                    Log.d("ANIMTEST", "heart_scale.smoothHide();");
                    break;
            }
            return false;
        }
    };
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int position) {
            values.requestLayout();
            // On a changed page, the values pager moves to the same index with animation. On the
            // same page, as with an event or the pre-draw call, only that page's values are
            // redrawn.
            if (lastPage != position) {
                values.setCurrentItem(position, true);
            } else {
                valuesAdapter.refreshPage(position);
            }
            updateDate(position);
            Log.v("FragmentStress3", "Scrolled to page: " + position);
            page_points.setCurrentItem(position);
            // Pages count from the oldest day, so the days-ago index is count - 1 - position. With
            // 7 pages, position 6 asks for day 0, today.
            ArrayList<StressSample> dayData = AppContexts.getStressSamples(daysAdapter.getCount() - 1 - position);
            // Any marked sample shows the legend entry, and a day with no samples hides it. When a
            // day has samples but none is marked, the visibility is left as the previous page set
            // it.
            if (dayData != null && !dayData.isEmpty()) {
                for (StressSample sample : dayData) {
                    if (sample.hasMarker()) {
                        stress_legend_pic.setVisibility(View.VISIBLE);
                        stress_legend_txt.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                stress_legend_pic.setVisibility(View.GONE);
                stress_legend_txt.setVisibility(View.GONE);
            }
            // Today shows the live value, other days their highest valid sample
            int currentStatValue = -1;
            // The live value is used only on the last page, and only when connected, not syncing,
            // and the current sample is present and valid. Otherwise the value stays -1.
            StressSample current;
            if (position == daysAdapter.getCount() - 1 && AppManager.getInstance().isConnected() && !AppSettings.getInstance().isSyncing()
                    && (current = AppContexts.getCurrentStressSample()) != null && !current.isInvalid()) {
                currentStatValue = current.getValue();
            }
            // Past days take the maximum over valid nonzero samples, with every other sample
            // counting as -1. For values 0, 35 and an invalid 90, the running value goes -1, 35,
            // 35, giving 35: the low icon and the relax text. Today never falls back to this, so
            // when no live value is available today shows the no-data text.
            if (currentStatValue < 0 && position != daysAdapter.getCount() - 1 && dayData != null) {
                for (StressSample sample : dayData) {
                    currentStatValue = Math.max(currentStatValue, (!sample.isInvalid() && sample.getValue() != 0) ? sample.getValue() : -1);
                }
            }
            updateToday(position);
            updateStatusIcon(currentStatValue);
            updateTotalText(currentStatValue);

            // Days without samples dim the plot pager and the legend to 30% alpha.
            setContentAlpha(dayData != null && !dayData.isEmpty());

            if (position == daysAdapter.getCount() - 1) {
                stress_header.setText(R.string.stress_stat);
            } else {
                stress_header.setText(R.string.passive_activity_stat);
            }

            // Plot views carry their page index as an Integer tag and scroll views carry a
            // "scroll_" string tag. Both tags are set in StressDaysAdapter2.instantiateItem.
            StandartPlotView page = (StandartPlotView) pager.findViewWithTag(pager.getCurrentItem());
            if (page != null) {
                page.refresh();
            }
            // The touch listener is attached only when the page changes. This includes the first
            // selection, since lastPage starts at the page count.
            if (lastPage != position) {
                HorizontalScrollView scroll = (HorizontalScrollView)pager.findViewWithTag("scroll_" + pager.getCurrentItem());
                if (scroll != null) {
                    scroll.setOnTouchListener(scrollTouchListener);
                }
            }

            // This is updated last because both checks above compare against the previous page.
            lastPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        // Today shows a fixed label and logs an Opened day event on every selection or refresh.
        // Other days step back 24 hours per day, so 2 days ago is 48 hours back, and show a
        // numeric month and day with no year.
        void updateToday(int position) {
            int daysAgo = daysAdapter.getCount() - 1 - position;
            if (daysAgo == 0) {
                App.getInstance().trackEvent("Opened day", (Map) null);
                today.setText(R.string.general_today);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR, daysAgo * -24);
                String dateText = DateUtils.formatDateTime(App.getInstance(), calendar.getTimeInMillis(), DateUtils.FORMAT_NUMERIC_DATE|DateUtils.FORMAT_NO_YEAR);
                today.setText(dateText);
            }
            today.requestLayout();
        }
    };

    /**
     * Called for events 222 and 500, which are registered in onResume. eventId and data are
     * ignored, and the current page is simply redrawn.
     */
    @Override
    public void onEvent(int eventId, Object data, Map<String, Object> params) {
        pageChangeListener.onPageSelected(pager.getCurrentItem());
    }

    /**
     * Icon thresholds are: above 80 very high, above 60 high, above 40 moderate, and anything else
     * low, including -1 for no data. A value of exactly 0 hides the icon and runs the spinner
     * instead. Any other value, -1 included, shows the icon and stops the spinner.
     */
    void updateStatusIcon(int stats) {

        if (stats > 80) {
            status_icon.setImageResource(R.drawable.ic_very_high_stress);
        } else if (stats > 60) {
            status_icon.setImageResource(R.drawable.ic_high_stress);
        } else if (stats > 40) {
            status_icon.setImageResource(R.drawable.ic_moderate_stress);
        } else {
            status_icon.setImageResource(R.drawable.ic_low_stress);
        }

        if (stats == 0) {
            progress.setVisibility(View.VISIBLE);
            status_icon.setVisibility(View.INVISIBLE);
            progressDrawable.start();
        } else {
            status_icon.setVisibility(View.VISIBLE);
            progress.setVisibility(View.INVISIBLE);
            progressDrawable.stop();
        }
    }

    /**
     * Text bands are: below 0 no data, 1 to 20 calm, 21 to 40 relax, 41 to 60 alert, 61 to 80
     * stressed, above 80 tense, and exactly 0 inactive. For 50, the checks fail at 80 and 60 and
     * match at 40, giving alert.
     */
    void updateTotalText(int stats) {
        if (stats < 0) {
            total.setText(noDataText);
        } else if (stats > 80) {
            total.setText(R.string.stress_level_tense);
        } else if (stats > 60) {
            total.setText(R.string.stress_level_stressed);
        } else if (stats > 40) {
            total.setText(R.string.stress_level_alert);
        } else if (stats > 20) {
            total.setText(R.string.stress_level_relax);
        } else if (stats > 0) {
            total.setText(R.string.stress_level_calm);
        } else {
            total.setText(R.string.activity_level_inactive);
        }
    }

    private void setContentAlpha (boolean set) {
        if (set) {
            pager.setAlpha(1);
            legend.setAlpha(1);
        } else {
            pager.setAlpha(0.3f);
            legend.setAlpha(0.3f);
        }
    }

    /**
     * Logs an Open Info event and shows the stress help as a dialog tagged help.
     */
    @OnClick(R.id.info)
    void info() {
        App.getInstance().trackEvent("Open Info", (Map) null);
        HelpDialog newFragment = HelpDialog.newInstance(HelpSection.STRESS);
        newFragment.show(getFragmentManager(), "help");
    }


    @OnClick(R.id.status_icon)
    void update() {
    }
}
