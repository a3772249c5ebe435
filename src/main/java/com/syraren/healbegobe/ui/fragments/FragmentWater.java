/*
 * Shows daily water intake: the remaining amount, the daily goal and a fill-level icon in the
 * header, above a pager of per-day graphs. Views are bound in onViewCreated, and the pager is
 * built after a delay. While resumed, the fragment listens on the event bus for three codes, and
 * both those events and page selection feed showDay. showDay computes the figures with
 * WaterGoalCalculator and converts them to the user's units through HydrationSettingsManager.
 * Header swipes and taps fire analytics action 200, and goals set through GoalsView are saved to
 * GoalRepository.
 */
package com.syraren.healbegobe.ui.fragments;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.widgets.FragmentHeader;
import com.syraren.healbegobe.ui.widgets.GoalsView;
import com.syraren.healbegobe.ui.widgets.GraphsViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Map;

import unnamed.AppContexts;
import unnamed.BaseFragment;
import unnamed.DayData;
import unnamed.DataEvent;
import unnamed.DayDataProvider;
import unnamed.DayMeasurement;
import unnamed.DayPagerAdapter;
import unnamed.EventBus2;
import unnamed.EventListener;
import unnamed.AppManager;
import unnamed.GoalRepository;
import unnamed.HydrationSettingsManager;
import unnamed.SwipeTouchListener;
import unnamed.WaterGoalCalculator;

public class FragmentWater extends BaseFragment implements View.OnClickListener,
        GoalsView.GoalListener, EventListener {

    @InjectView(R.id.tv_balance)
    TextView tvBalance;

    @InjectView(R.id.tv_water_units)
    TextView tvWaterUnits;

    @InjectView(R.id.tv_water_today)
    TextView tvWaterToDay;

    @InjectView(R.id.headerView)
    FragmentHeader headerView;

    @InjectView(R.id.pager)
    GraphsViewPager pager;

    @InjectView(R.id.viewPagerIndicator)
    CirclePageIndicator points;

    /**
     * iconView is the header's icon, taken in setupHeader. iconResId remembers the last icon shown
     * so the image is replaced only when the fill bucket changes; it starts at 0, which is never a
     * resource id, so the first showDay always sets the image.
     */
    ImageView iconView;
    int iconResId;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_water, container, false);
    }

    /**
     * Reports that this screen supplies its own header, headerView.
     */
    @Override protected boolean hasCustomHeader() {
        return true;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        setupHeader();

        // The pager is built 250 ms after view creation. Until then the pager has no adapter, and
        // isOutOfRange drops every bus event. It is skipped if the fragment detached during the
        // delay.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    setupPager();
                }
            }
        }, 250);

        animateIn();
    }

    /**
     * Pages run from oldest to newest, so position maps to day index count - position - 1; with 7
     * pages, position 4 is day index 2 and the last page is index 0, today. Selecting that last
     * page also tracks "Opened day".
     */
    private void setupPager() {
        final DayDataProvider dayProvider = new DayDataProvider(getActivity());
        final DayPagerAdapter adapter = new DayPagerAdapter(dayProvider, getActivity());
        pager.setAdapter(adapter);
        points.setViewPager(pager);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.v("FragmentWater", "Scrolled to page: " + position);
                points.setCurrentItem(position);
                int index = adapter.getCount() - position  - 1;
                DayData day = AppContexts.getDayData(index);
                showDay(day);
                if(adapter.getCount() - 1 - position == 0) {
                    App.getInstance().trackEvent("Opened day", (Map) null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // ViewPager clamps a position past the end, so this lands on the last page.
        pager.setCurrentItem(adapter.getCount());

        // The most recent data event, if any, is shown right away rather than waiting for the next
        // bus event.
        DataEvent lastEvent = AppManager.getInstance().getLastEvent();

        if (lastEvent != null) {
            showDay(lastEvent.getDayData());
        }
    }

    /**
     * Fades the whole fragment view in over 250 ms, only when animations are enabled.
     */
    private void animateIn() {
        if (isAnimationEnabled()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(getView(), "alpha", 0, 1);
            animator.setDuration(250);
            animator.start();
        }
    }

    private void setupHeader() {
        // A swipe and a tap on the header both fire action 200, the same action the success dialog
        // of the reset screen fires.
        headerView.setOnTouchListener(new SwipeTouchListener(getActivity()) {
            @Override
            public void onSwipe() {
                analytics.handleAction(200);
            }
        });
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.handleAction(200);
            }
        });
        iconView = headerView.getIconView();
    }

    @Override
    public void onResume() {
        // Subscribes in onResume and unsubscribes in onPause, so events are delivered only while
        // the fragment is resumed.
        super.onResume();

        // 221: goals set, 2147483645: device ready, 2147483646: drink sending failed
        EventBus2.getInstance().subscribe(221, this);
        EventBus2.getInstance().subscribe(2147483645, this);
        EventBus2.getInstance().subscribe(2147483646, this);
    }

    @Override
    public void onPause() {
        // One call removes all three subscriptions made in onResume.
        EventBus2.getInstance().unsubscribe(this);
        super.onPause();
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headerView:
                analytics.handleAction(200);
                break;
        }
    }

    @Override public void onEventWithData(int eventCode, Object data, Map<String, Object> params) {
        // Events are dropped while the fragment is hidden or while the pager has no adapter.
        if (!isVisible() || isOutOfRange()) {
            return;
        }

        switch (eventCode) {
            case 221:
                // Code 221 must carry a DataEvent, or this cast throws; code 2147483645 reloads
                // the current day instead, and 2147483646 is only logged.
                DataEvent dataEvent = (DataEvent) data;
                DayData dayData = dataEvent.getDayData();
                showDay(dayData);
                break;
            case 2147483645:
                DayData dayData1 = AppContexts.getCurrentDay();
                showDay(dayData1);
                break;
            case 2147483646:
                Log.e("FragmentWater", "Fail to send drinked water to wristband");
                break;
        }
    }

    private boolean isOutOfRange() {
        return pager.getAdapter() == null || pager.getCurrentItem() == pager.getAdapter().getCount();
    }

    private void showDay(DayData dayData) {
        // A null day changes nothing on screen.
        if (dayData != null) {
            DayMeasurement measurement = dayData.getMeasurement();
            WaterGoalCalculator goals = new WaterGoalCalculator(measurement);

            // Remaining water is converted to display units and clamped at 0 once the goal is
            // exceeded; the goal itself is converted without clamping.
            int balance = HydrationSettingsManager.getInstance().toUnits((int) goals.remaining);
            balance = balance < 0 ? 0 : balance;
            int goal = HydrationSettingsManager.getInstance().toUnits((int) goals.goal);
            tvBalance.setText("" + balance);
            tvWaterUnits.setText(HydrationSettingsManager.getInstance().getUnitSettings().getLabel());

            tvWaterToDay.setText(
                    goal + " " + HydrationSettingsManager.getInstance().getUnitSettings()
                            .getLabel() + "/" + getResources().getString(R.string.day_caps));

            int prevIconResId = iconResId;
            // Drunk share of the goal in percent, bucketed into four icons; with goal 2000 and
            // remaining 500, (1 - 500/2000) * 100 = 75, which takes the third icon because the
            // bound is inclusive. A negative remaining gives more than 100 and the full icon.
            float waterPercents = (1 - goals.remaining / goals.goal) * 100f;
            if (waterPercents <= 25f) {
                iconResId = R.drawable.icon_full_dr_0;
            } else if (waterPercents <= 50f) {
                iconResId = R.drawable.icon_full_dr_1;
            } else if (waterPercents <= 75f) {
                iconResId = R.drawable.icon_full_dr_2;
            } else {
                iconResId = R.drawable.icon_full_dr_3;
            }
            if (iconResId != prevIconResId) {
                iconView.setImageResource(iconResId);
            }


            // The pager child tagged "CURRENT DAY" exists only when today's page has been created;
            // it is animated with the last page index.
            View todayGraphView = pager.findViewWithTag("CURRENT DAY");

            if (todayGraphView != null) {
                Log.i("FragmentWater", "Today View founded.");
                DayPagerAdapter.animateToday(todayGraphView, pager.getAdapter().getCount() - 1);
            }
        }
    }

    @Override public void onGoalSet(String action, int steps, int calories) {
        // Builds a goal record from the chosen steps, calories and action, and saves it through
        // GoalRepository with the activity as context.
        GoalRepository.save(GoalRepository.create(steps, calories, action, getActivity()), getActivity());
    }
}
