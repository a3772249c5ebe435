/*
 * Shows the heart screen: a live heart rate with a level icon, a pager of day graphs, and the
 * latest blood pressure reading for the day on screen. onViewCreated binds the views, wires the
 * header, the pager and the measure button, then fades the view in. onResume draws the last known
 * rate and registers for events, which reach updateHeartRate through onDataReceived until onPause
 * unregisters. Paging and closing the measure dialog both turn a page index into a count of days
 * back and pass it to showPressureForDay.
 */
package com.syraren.healbegobe.ui.fragments;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.dialogs.DialogPressureMeasure;
import com.syraren.healbegobe.ui.graph.pager_adapters.HeartDaysAdapter;
import com.syraren.healbegobe.ui.widgets.CustomScrollView;
import com.syraren.healbegobe.ui.widgets.FragmentHeader;
import com.syraren.healbegobe.ui.widgets.GraphsViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Map;

import unnamed.BaseFragment;
import unnamed.HeartDaysDataSource;
import unnamed.SwipeTouchListener;
import unnamed.EventListener;
import unnamed.EventBus2;
import unnamed.AppManager;
import unnamed.DaySyncEvent;
import unnamed.StatsChangedEvent;
import unnamed.HeartRateData;
import unnamed.AppSettings;
import unnamed.AppContexts;
import unnamed.BloodPressureReading;

public class FragmentHeart extends BaseFragment implements EventListener {
    @InjectView(R.id.header_view)
    FragmentHeader headerView;

    @InjectView(R.id.measure_view)
    View btnMeasurePressure;
    @InjectView(R.id.pager)
    GraphsViewPager pager;
    @InjectView(R.id.pager_indicators)
    CirclePageIndicator pagerIndicators;

    @InjectView(R.id.main_scroll_view)
    CustomScrollView scrollView;

    HeartDaysDataSource dataSource;

    /**
     * True while a measure dialog is open, which blocks a second dialog until onMeasureDismissed
     * clears it.
     */
    private boolean measuring;
    ImageView heartIcon;
    /**
     * Holds the drawable last set on heartIcon, so the image is reset only when the level changes;
     * it starts at 0, so the first update always sets it.
     */
    int heartIconRes;

    int currentPage;
    
    /**
     * Set when the reading is blanked for a missing, busy or disconnected state; the next positive
     * rate shows a toast and clears it.
     */
    boolean toastPending;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come before setupHeader and setupPager, because both use the injected
        // fields.
        ButterKnife.inject(this, view);
        
        setupHeader();
        
        setupPager();

        btnMeasurePressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (measuring)
                    return;
                // Without a wristband only a message is shown and measuring stays false, so the
                // button works again at once.
                if (AppManager.getInstance().getWristband() == null)
                    showMessage(getString(R.string.popup_bp_no_device));
                else {
                    measuring = true;
                    
                    // The dismiss listener is the only place measuring is reset, through
                    // onMeasureDismissed.
                    DialogPressureMeasure.newInstance().show(getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            onMeasureDismissed();
                        }
                    });
                }
            }

        });
        
        fadeIn();
    }
    
    private void showMessage(String message) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    @Override
    protected boolean shouldShowHeader() {
        return true;
    }

    private void fadeIn() {
        // With animations off, the view keeps its current alpha.
        if (isAnimationEnabled()) {
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(getView(), "alpha", 0f, 1f);
            fadeIn.setDuration( 250 );
            fadeIn.start();
        }
    }
    
    private void setupHeader() {
        // Swiping the header and tapping it both lead to screen 200.
        headerView.setOnTouchListener(new SwipeTouchListener(getActivity()) {
            @Override
            public void onSwipe() {
                navigator.showScreen(200);
            }
        });

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.showScreen(200);
            }
        });

        heartIcon = headerView.getIconView();
    }

    private void setupPager() {
        dataSource = new HeartDaysDataSource();
        
        final HeartDaysAdapter adapter = new HeartDaysAdapter(dataSource, getActivity());

        pager.setAdapter(adapter);

        pagerIndicators.setViewPager(pager);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                Log.v("FragmentHeart", "Scrolled to page: " + i);

                currentPage = i;
                pagerIndicators.setCurrentItem(i);

                // Pages run from oldest to newest, so the index counts back from the end: with 7
                // pages, page 6 gives day 0 (today) and page 4 gives day 2.
                int pressureDay = pager.getAdapter().getCount() - i - 1;

                if(pressureDay == 0){
                    App.getInstance().trackEvent("Opened day", (Map) null);
                }

                showPressureForDay(pressureDay);
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        
        // ViewPager clamps an index past the end to the last page, so the pager opens on today.
        pager.setCurrentItem(adapter.getCount());

        scrollView.setBottomView(pager);
        scrollView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                // This runs on every scroll callback; if today's page is laid out, the adapter
                // animates its plot.
                View current = pager.findViewWithTag("CURRENT DAY");
                if (current != null) {
                    adapter.animatePlotIn(current);
                }
            }
        });
    }

    @Override
    public void onDataReceived(int event, Object data, Map<String, Object> bundle) {
        // The cast expects every payload delivered here to be HeartRateData; any other type throws
        // ClassCastException.
        HeartRateData event2 = (HeartRateData)data;

        updateHeartRate(event2.getHeartRate());
    }

    private void updateHeartRate(int rate) {
        // The view is looked up on each call, so getView must not be null and the fragment's view
        // must exist.
        TextView heartText = (TextView) getView().findViewById(R.id.current_heart);

        // Zero or a negative rate, such as the -1 that onResume passes when no rate is known,
        // shows a dash.
        if (rate > 0) {
            heartText.setText("" + rate);

            if (toastPending)
                Toast.makeText(getActivity(), 2131100131, Toast.LENGTH_SHORT).show();
            
            toastPending = false;
        }
        else
            heartText.setText(R.string.dash);

        int heartRes = heartIconRes;
        // The thresholds are strict: 111 gives heart_4, 110 and 95 give heart_3, 61 gives heart_2,
        // and 60, 0 or -1 give heart_1.
        if (rate > 110) heartRes = R.drawable.heart_4; else
        if (rate > 90 ) heartRes = R.drawable.heart_3; else
        if (rate > 60) heartRes = R.drawable.heart_2; else
            heartRes = R.drawable.heart_1;

        if (heartRes != heartIconRes) {
            heartIconRes = heartRes;
            heartIcon.setImageResource(heartRes);
        }

        // This check runs after the rate is written, so a dash replaces the rate whenever settings
        // are missing, the device is busy or it is not connected.
        if (AppSettings.getInstance() == null || AppSettings.getInstance().isBusy() || !AppManager.getInstance().isConnected()) {
            heartText.setText(R.string.dash);
            
            // Inside this branch the toast fires only while connected, that is, for missing
            // settings or busy. It fires once until a positive rate clears toastPending.
            if (!toastPending && AppManager.getInstance().isConnected())
                Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
            
            toastPending = true;
        }
    }

    public void onEvent(StatsChangedEvent event) {
        // runOnUiThread keeps the Toast on the main thread, whichever thread delivers the event.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), R.string.notice_updated, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onEvent(DaySyncEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), R.string.notice_synced, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The stored rate is drawn before registering, so the screen is current before live events
        // arrive.
        HeartRateData current = AppManager.getInstance().getLastHeartRate();
        if (current != null)
            updateHeartRate(current.getHeartRate());
        else
            updateHeartRate(-1);
        
        // Paired with unregister in onPause, so events reach this fragment only while it is
        // resumed.
        EventBus2.getInstance().register(220, this);
    }

    @Override
    public void onPause() {
        EventBus2.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Called when the measurement dialog closes. Refreshes today's page and the pressure of the
     * day the pager shows, so a new reading appears at once.
     */
    private void onMeasureDismissed() {
        measuring = false;

        View current = pager.findViewWithTag( "CURRENT DAY" );
        if (current != null) {
            Log.i("FragmentHeart", "Today View founded.");
            HeartDaysAdapter.showPressureReadings(current, 0);
            // Uses the same days-back formula as onPageSelected, applied to the page shown now.
            showPressureForDay(pager.getAdapter().getCount() - pager.getCurrentItem() - 1);
        }
    }

    private void showPressureForDay(int day){
        Log.v("FragmentHeart", "Pressure daysBack: " + day);

        // A null or empty list shows placeholders; otherwise only the last reading in the list is
        // shown.
        ArrayList<BloodPressureReading> pressureList = AppContexts.getPressureReadings(day);
        if(pressureList == null || pressureList.size() == 0){
            ((TextView)getView().findViewById(R.id.bp_systolic)).setText("-/-");
            ((TextView)getView().findViewById(R.id.bp_pulse_wave)).setText("-");
        } else {
            // Integer division truncates the second value: for 120/80 it is 80 + 40/3 = 80 + 13 =
            // 93.
            short sbp = pressureList.get(pressureList.size() - 1).systolic;
            short dbp = pressureList.get(pressureList.size() - 1).diastolic;
            // mean arterial pressure
            int pp = dbp + (sbp - dbp) / 3;

            ((TextView)getView().findViewById(R.id.bp_systolic)).setText(sbp + "/" + dbp);
            ((TextView)getView().findViewById(R.id.bp_pulse_wave)).setText(pp + "");

        }
    }
}
