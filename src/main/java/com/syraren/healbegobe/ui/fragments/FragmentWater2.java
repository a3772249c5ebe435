/*
 * Shows hydration for a chosen day: a pager of day graphs, the recorded water percentage and goal,
 * a state label, and a stepped icon in the header. It also has a button for reminder settings.
 * After the layout is injected, the pager opens on its last page, and each page selection turns
 * the position into days back, which drives updateWaterBalance and then updateHydrationState. Both
 * methods write the same text views and the shared mainIcon. While the fragment is resumed, events
 * 221 and 500 refresh the balance or reload the page, but only when the last page is shown.
 * Requests of type 3 show and hide one reused ProgressDialog.
 */
package com.syraren.healbegobe.ui.fragments;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.dialogs.WaterRemindDialog;
import com.syraren.healbegobe.ui.graph.pager_adapters.Water2DaysAdapter;
import com.syraren.healbegobe.ui.widgets.CustomScrollView;
import com.syraren.healbegobe.ui.widgets.FragmentHeader;
import com.syraren.healbegobe.ui.widgets.GraphsViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;
import java.util.Map;

import rx.observers.EmptyObserver;

import timber.log.Timber;

import unnamed.AppContexts;
import unnamed.AppManager;
import unnamed.AppSettings;
import unnamed.BaseFragment;
import unnamed.DailyWaterResult;
import unnamed.DataEvent;
import unnamed.DayData;
import unnamed.DayDataStore;
import unnamed.EventBus2;
import unnamed.EventListener;
import unnamed.GradientDrawable;
import unnamed.HydrationSettings;
import unnamed.HydrationSettingsManager;
import unnamed.SwipeTouchListener;
import unnamed.WaterBalance;
import unnamed.WaterGoalCalculator;

public class FragmentWater2 extends BaseFragment implements EventListener {

	@InjectView(R.id.fragment_header)
    FragmentHeader headerView;
	@InjectView(R.id.remind_config_button)
	View remindConfigButton;
	@InjectView(R.id.remind_config_button_text)
	TextView remindConfigButtonText;

	@InjectView(R.id.graphs_container)
    GraphsViewPager pager;
	@InjectView(R.id.pager_indicators)
    CirclePageIndicator pagerIndicators;
	@InjectView(R.id.water_scroll)
    CustomScrollView scrollView;

	@InjectView(R.id.text_water_state)
	TextView hydrationStateTextView;
	@InjectView(R.id.hydration_state_note)
	TextView hydrationStateNoteTextView;
	@InjectView(R.id.water_status_text)
	TextView waterStatus;
	@InjectView(R.id.water_ballance_text)
	TextView waterBallanceTextView;
	@InjectView(R.id.water_ballance_progressbar)
	ProgressBar waterBallanceProgressBar;
	@InjectView(R.id.text_recommended_goal)
	TextView recommendedGoalTextView;

    /**
     * Thresholds used with today's result level. A level below -30 gives step 0, below -15 gives
     * step 1, below 0 gives step 2, and anything else gives step 3. For example, a level of -20
     * gives step 1.
     */
    private static final int[] LEVEL_OFFSETS_LOW = new int[] {-30, -15, 0};
    /**
     * Thresholds used with a past day's progress percentage. For example, 60% is below 75 and
     * gives step 2, while 80% gives step 3.
     */
    private static final int[] LEVEL_OFFSETS_HIGH = new int[] {25, 50, 75};
    /**
     * One icon per step, lowest hydration first, as on the water page of the main screen.
     */
    private int[] stepIconRes = new int[] {R.drawable.icon_notwell1, R.drawable.icon_notwell2,
            R.drawable.icon_notwell3, R.drawable.icon_notwell4};
    /**
     * Drawable id last applied to mainIcon by setMainIconStep.
     */
    int currentIconRes;
    int currentPage;
    /**
     * The header's icon view, taken in setupHeader, which must run before any icon step is set.
     */
    ImageView mainIcon;

    /**
     * Shared with the pager adapter; event 500 invalidates its cache entry for the shown page.
     */
    private DayDataStore dayData;
    private Water2DaysAdapter pagerAdapter;

    /**
     * Indexed by DailyWaterResult.ReadingState ordinal, so the entries must stay in the enum's
     * order. Index 0 is also used directly as the no-data text when data is unavailable.
     */
    private String[] hydrationStateLabels;
    /**
     * Created on first use, then reused across requests and dismissed in onDestroyView.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_water2, container, false);
    }

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
		hydrationStateLabels = new String[] {
				getString(R.string.hydration_state_no_data),
				getString(R.string.hydration_state_normal),
				getString(R.string.hydration_state_low),
				getString(R.string.hydration_state_calculating)};
        // Must come before setupHeader and setupPager, which read the injected fields.
        ButterKnife.inject(this, view);

        setupHeader();
        setupPager();

        animateFadeIn();

		// The listener copies the reminder settings once, at creation, so later edits build on
		// that copy.
		remindConfigButton.setOnClickListener(new RemindConfigListener());
		view.findViewById(R.id.waterball).setBackground(new GradientDrawable());
		updateRemindIcon();
    }

	/**
	 * A remind mode of 0 means reminders are off; any other value shows the enabled icon. Called
	 * at view creation and again after new settings are confirmed.
	 */
	private void updateRemindIcon() {
		boolean isRemindEnabled = HydrationSettingsManager.getInstance().getSettings().getRemindMode() != 0;
		int iconId = isRemindEnabled?
				R.drawable.ic_set_reminder_enabled :
				R.drawable.ic_set_reminder_normal;
		remindConfigButtonText.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId,0,0,0);
	}

	/**
	 * Fades the whole fragment view from transparent to opaque over 250 ms, only when
	 * shouldAnimate allows it.
	 */
	private void animateFadeIn() {
        if (shouldAnimate()) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(getView(),
                    "alpha", 0f, 1f);
            alpha.setDuration(250);
            alpha.start();
        }
    }

    private void setupHeader() {
        // Swiping and tapping the header lead to the same destination, 200.
        headerView.setOnTouchListener(new SwipeTouchListener(getActivity()) {
            @Override
            public void onSwipe() {
                navigator.navigate(200);
            }
        });
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.navigate(200);
            }
        });
        mainIcon = headerView.getIconView();
    }

    private void setupPager() {
        dayData = new DayDataStore();
        pagerAdapter = new Water2DaysAdapter(dayData, getActivity());
        pager.setAdapter(pagerAdapter);
        pagerIndicators.setViewPager(pager);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.v("FragmentWater2", "Scrolled to page: "
                        + position);
                currentPage = position;
                pagerIndicators.setCurrentItem(position);
                // Pages run oldest to newest, so the last page is today. For example, with 7
                // pages, position 6 gives 0 and position 4 gives 2 days back.
                int daysDelta = pager.getAdapter().getCount() - position - 1;
                if (daysDelta == 0) {
                    App.getInstance().logEvent("Opened day", null);
                }
                DayData data = AppContexts.getWaterDay(pagerAdapter.getCount() - position
                        - 1);
                // Balance comes first. For a past day it sets the icon from progress, and
                // updateHydrationState then only sets the labels. For today the icon comes from
                // updateHydrationState.
                updateWaterBalance(data, daysDelta);
                updateHydrationState(daysDelta);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        // getCount() is one past the last index. ViewPager clamps the index, so the pager opens on
        // the last page, today.
        pager.setCurrentItem(pagerAdapter.getCount());

        scrollView.setBottomView(pager);
        scrollView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                View pagerView = pager.findViewWithTag("CURRENT DAY");
                if (pagerView != null) {
                }
            }
        });
    }

	@Override
	public void onEvent(int eventId, Object data, Map<String, Object> parameters) {
		// Event 221 carries today's data and is applied as 0 days back. Checking the last page
		// keeps a past day on screen from being overwritten.
		if(eventId == 221 && isLastPageShown()) {
			DataEvent event = (DataEvent) data;
			if (event != null)
				updateWaterBalance(event.getDayData(), 0);
        } else if(eventId == 500 && isLastPageShown()) {
            // Because of the last-page check, this invalidates today's cached page before the
            // adapter reloads.
            dayData.getCache().invalidate(pager.getCurrentItem());
            pagerAdapter.refresh();
        }
	}

    /**
     * Also returns true before an adapter exists.
     */
    private boolean isLastPageShown() {
        return pagerAdapter == null || pager.getCurrentItem() ==  pagerAdapter.getCount() - 1;
    }

	@Override
	public void onResume() {
		super.onResume();
        // These registrations pair with the unregister in onPause, so events arrive only while the
        // fragment is resumed.
        EventBus2.getInstance().register(221, this);
        EventBus2.getInstance().register(500, this);
	}

	@Override
	public void onPause() {
		EventBus2.getInstance().unregister(this);
		super.onPause();
	}

    private void updateHydrationState(int daysDelta) {
		Timber.d("updateHydrationState, daysBack: " + daysDelta);
        // Stays NO_DATA unless data is available and a result exists for that day.
        int state = DailyWaterResult.ReadingState.NO_DATA.ordinal();

        DailyWaterResult waterResult = AppContexts.getWaterResult(daysDelta);
        if (!AppSettings.getInstance().isDataUnavailable() && waterResult != null) {
            state = waterResult.getState().ordinal();
        }

        // The header and note appear only for today while the reading is still calculating;
        // otherwise they are hidden.
        if(daysDelta == 0 && state == DailyWaterResult.ReadingState.CALCULATING.ordinal()) {
            headerView.show();
            hydrationStateNoteTextView.setVisibility(View.VISIBLE);
        } else {
            headerView.hide();
            hydrationStateNoteTextView.setVisibility(View.INVISIBLE);
        }
        if (daysDelta == 0) {
            waterStatus.setText(getString(R.string.hydration_status));
            hydrationStateTextView.setText(hydrationStateLabels[state]);
            // State ordinal 0 forces the lowest icon. Any other state maps the result's level
            // through LEVEL_OFFSETS_LOW.
            if (state == 0) {
                setMainIconStep(0);
            } else {
                updateMainIconForValue(waterResult.getLevel(), LEVEL_OFFSETS_LOW);
            }
        } else {
            waterStatus.setText(getString(R.string.hydration_status_for_day));
            // For past days only the sign of the delta matters. Null gives no data, zero or more
            // gives normal, and a negative value gives low. For example, 0.0 reads as normal.
            Float hydrationState = AppContexts.getWaterDelta(daysDelta);
            if (hydrationState == null) {
                hydrationStateTextView.setText(hydrationStateLabels[DailyWaterResult.ReadingState.NO_DATA.ordinal()]);
            } else if (hydrationState >= 0) {
                hydrationStateTextView.setText(hydrationStateLabels[DailyWaterResult.ReadingState.NORMAL.ordinal()]);
            } else {
                hydrationStateTextView.setText(hydrationStateLabels[DailyWaterResult.ReadingState.LOW.ordinal()]);
            }
        }
	}

	@Override
	protected boolean isBackEnabled() {
		return true;
	}

    @Override
    public void onRequestStarted(int requestType) {
        super.onRequestStarted(requestType);
        // Only request type 3 shows the download dialog; other types only reach the base class.
        if (requestType == 3) {
            showProgressDialog();
        }
    }

    private void showProgressDialog() {
        // The dialog can't be cancelled by the user, so it stays up until a type-3 finish or
        // result hides it while the fragment is visible.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(getString(R.string.progress_download_data));
        progressDialog.show();
    }

    @Override
    public void onRequestFinished(int requestType) {
        super.onRequestFinished(requestType);
        if (isVisible() && requestType == 3) {
            hideProgressDialog();
        }
    }

    private void hideProgressDialog() {
        // hide keeps the dialog for reuse; dismissal happens only in onDestroyView.
        if (progressDialog != null)
            progressDialog.hide();
    }

    @Override
    public void onDestroyView() {
        // Dismissed and cleared before the view goes away, so the dialog doesn't outlive it and
        // the next show builds a new one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestResult(int requestType, int[] results) {
        super.onRequestResult(requestType, results);
        if (isVisible() && requestType == 3) {
            hideProgressDialog();
        }
    }

    /**
     * Null day data leaves the views unchanged. The calculator's goal is used unless the stored
     * goal is positive, in which case the stored goal sets both goal and percentage. With no
     * stored goal, progress stays 0.
     */
    private void updateWaterBalance(DayData dayData, int daysBack) {
        if (dayData != null) {

            WaterBalance wb = (WaterBalance) dayData.getData();
            WaterGoalCalculator wgc = new WaterGoalCalculator(wb);

            int goal = (int)wgc.goal;
            int progress = 0;

            if(wb.getGoal() > 0) {
                goal = wb.getGoal();
                // Integer percentage, for example 1500 * 100 / 2000 = 75. An amount above the goal
                // gives more than 100.
                progress = (wb.getAmount() * 100) / wb.getGoal();
            }

            int target = HydrationSettingsManager.getInstance().convertToUnits(goal);
            int progressAbs = target * progress / 100;
            String waterUnit = HydrationSettingsManager.getInstance().getSettings().getWaterUnit();
            if (AppSettings.getInstance().isDataUnavailable()) {
                waterBallanceTextView.setText(String.format("%s: %s",
                        getString(R.string.recorded_water_amount),
                        hydrationStateLabels[0]));
            } else {
                waterBallanceTextView.setText(String.format("%s: %d%%",
                        getString(R.string.recorded_water_amount),
                        progress));
            }
            waterBallanceProgressBar.setProgress(progress);
            // %S prints the unit in upper case.
            recommendedGoalTextView.setText(String.format("%s: %d %S",
                    getString(R.string.recommended_goal),
                    target,
                    waterUnit));

            // Past days pick the icon from the percentage. For today the label and icon are
            // recomputed from the day's reading state.
            if (daysBack > 0) {
                updateMainIconForValue(progress, LEVEL_OFFSETS_HIGH);
            } else {
                updateHydrationState(0);
            }
        }
    }

    /**
     * Takes the index of the first threshold the value is below, or the last icon when it is below
     * none. For example, 90 against LEVEL_OFFSETS_HIGH matches no threshold and gives step 3.
     */
    private void updateMainIconForValue(int value, int[] ranges) {
        Timber.d("setMainIconProgress, value: " + value + " steps: "
                + Arrays.toString(ranges));
        int step = -1;
        for (int i = 0; i < ranges.length; ++i) {
            if (value < ranges[i]) {
                step = i;
                break;
            }
        }

        if (step<0)
        	step = stepIconRes.length-1;

        setMainIconStep(step);
    }

    private void setMainIconStep(int step) {
        Timber.d("setMainIconStep, step: " + step);

        // Clamps the step into the icon array, so out-of-range steps show the first or last icon.
        if (step < 0)
            step = 0;
        if (step >= stepIconRes.length)
            step = stepIconRes.length - 1;
        Timber.d("  ind: " + step);

        currentIconRes = stepIconRes[step];
        mainIcon.setImageResource(currentIconRes);
    }
    
    /**
     * Edits a local copy of the user's reminder settings through WaterRemindDialog, then saves the
     * copy and sends it to the device.
     */
    class RemindConfigListener implements View.OnClickListener, WaterRemindDialog.WaterRemindDialogListener {
	    private final HydrationSettingsManager.UnitSettings userSettings;
	    private HydrationSettings localSettings;
	    
	    public RemindConfigListener() {
		    userSettings = HydrationSettingsManager.getInstance().getSettings();
		    localSettings = HydrationSettings.create(
				    userSettings.getRemindMode(),
				    userSettings.getRemindStart(),
				    userSettings.getRemindEnd(),
				    userSettings.getVibroMode());

		    Timber.d("local hydration settings: " + localSettings);
	    }

	    @Override
	    public void onClick(View sender) {
		    // The dialog opens only while AppManager reports a connection; otherwise a toast is
		    // shown.
		    if(AppManager.getInstance().isConnected()) {
			    WaterRemindDialog dialog = WaterRemindDialog.newInstance(localSettings, this);
			    dialog.show(getFragmentManager(), null);
		    } else
			    Toast.makeText(getActivity(), getString(R.string.error_not_connected), Toast.LENGTH_SHORT).show();
	    }

	    @Override
	    public void onSettingsConfirmed(boolean enabled, int from, int to) {
		    Timber.d(String.format("confirm hydration settings: vibro:%b, start:%d, end:%d", enabled, from, to));

		    localSettings.setVibration(enabled);
		    // Narrowing to short keeps only the low 16 bits of each bound.
		    localSettings.setRemindPeriod((short)from, (short)to);

		    Timber.d("new hydration settings: " + localSettings);

		    userSettings.setHydrationSettings(localSettings);

		    // The settings are saved before the connection check, so they are stored locally even
		    // when the device write is skipped.
		    HydrationSettingsManager.getInstance().saveSettings(userSettings);
		    navigator.navigate(203);
			updateRemindIcon();
		    if(AppManager.getInstance().isConnected()) {
			    showProgressDialog();
			    // The progress dialog is hidden whether the write completes or fails.
			    AppManager.getInstance().writeHydrationSettings(localSettings, new EmptyObserver<Boolean>() {
				    @Override
				    public void onCompleted() {
					    super.onCompleted();
					    hideProgressDialog();
				    }

				    @Override
				    public void onError(Throwable throwable) {
					    super.onError(throwable);
					    hideProgressDialog();
				    }
			    });
		    } else
			    Toast.makeText(getActivity(), getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
	    }
    }
}
