/*
 * Shows the sleep screen: a pager of days with a quality percentage and icon in the header, and an
 * alarm button. Each page selection maps the page to a day record. The last page prefers the
 * current sleep quality from AppManager, and updateQuality turns the value into text and one of
 * four icons. The alarm button sets or clears an alarm on the wristband and a matching system
 * AlarmManager alarm, with alarmTime as the shared state. Between onStart and onStop the fragment
 * listens on EventBus for DataUpdateEvent to re-read the alarm.
 */
package com.syraren.healbegobe.ui.fragments;

import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.AlarmReceiver;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.dialogs.DialogSetAlarm;
import com.syraren.healbegobe.ui.graph.pager_adapters.SleepDaysAdapter;
import com.syraren.healbegobe.ui.widgets.FragmentHeader;
import com.syraren.healbegobe.ui.widgets.GraphsViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import rx.observers.EmptyObserver;

import unnamed.BaseFragment;
import unnamed.SleepData;
import unnamed.SwipeTouchListener;
import unnamed.AlertDialog;
import unnamed.DelayedRunner;
import unnamed.AppManager;
import unnamed.AppSettings;
import unnamed.AppContexts;
import unnamed.SleepDayRecord;
import unnamed.DataUpdateEvent;

public class FragmentNight extends BaseFragment {

    /**
     * Starts at 0, which matches no drawable id, so the first valid quality always sets the header
     * icon.
     */
    int qualityIconRes = 0;

    @InjectView(R.id.fragment_header)
    FragmentHeader headerView;
    @InjectView(R.id.vp_screen_pager)
    GraphsViewPager pager;
    @InjectView(R.id.points)
    CirclePageIndicator points;
    @InjectView(R.id.custom_title)
    TextView tvQuality;
    @InjectView(R.id.ivAlarm)
    ImageView ivAlarm;

    /**
     * Set in setupHeader; updateQuality writes to it, so it must be set before any page selection
     * reports a quality.
     */
    ImageView headerIcon;

    /**
     * Alarm time in epoch seconds, with 0 meaning no alarm. The click handler chooses between
     * setting and clearing from it, and it is multiplied by 1000 for Date and AlarmManager.
     */
    int alarmTime;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sleep, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first because setupHeader and setupPager use the bound views.
        ButterKnife.inject(this, view);
        setupHeader();
        // setupPager runs after setupHeader so that headerIcon is already set when page selection
        // calls updateQuality.
        setupPager();

        fadeInView();
    }

    @Override
    protected boolean isFadeInEnabled() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration pairs with the unregister in onStop, so DataUpdateEvent is received only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void fadeInView() {
        // Animates the whole root view from transparent to opaque over 250 ms when the base class
        // allows a fade.
        if (shouldFadeIn()) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(getView(), "alpha", 0f, 1f);
            alpha.setDuration(250);
            alpha.start();
        }
    }

    private void setupHeader() {
        headerView.setOnTouchListener(new SwipeTouchListener(getActivity()) {
            @Override
            public void onSwipe() {
                // A swipe and a plain click on the header both open page 200.
                navigator.openPage(200);
            }
        });
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.openPage(200);
            }
        });
        headerIcon = headerView.getIconView();
        setupAlarmButton();
    }

    private void setupPager() {
        SleepData data = new SleepData();

        // The adapter is final so the page listener below can read its count.
        final SleepDaysAdapter adapter = new SleepDaysAdapter(data, getActivity());
        pager.setAdapter(adapter);

        points.setViewPager(pager);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.v("FragmentNight", "Scrolled to page: " + position);
                points.setCurrentItem(position);

                // The pager shows the newest day on the last page: position p maps to day index
                // count - p - 1. With 7 pages, position 6 is day 0 and position 4 is day 2.
                if (adapter.getCount() - 1 == position) {
                    int quality = AppManager.getInstance().getCurrentSleep().getQuality();
                    // A current quality of 0 falls back to the stored record for day 0. With no
                    // record it becomes -1, which shows the placeholder text.
                    if (quality == 0) {
                        quality = -1;
                        // Stored quality is a fraction scaled to a percentage, so 0.734 becomes
                        // 73.
                        SleepDayRecord record = AppContexts.getSleepDay(adapter.getCount() - position - 1);
                        if (record != null)
                            quality = (int) Math.round(record.quality * 100.0);
                    }
                    updateQuality(quality);
                } else {
                    SleepDayRecord record = AppContexts.getSleepDay(adapter.getCount() - position - 1);
                    updateQuality(record != null ? (int) Math.round(record.quality * 100.0) : -1);
                }

                // The same test as the last-page check above, so the event is tracked each time
                // the newest day is selected.
                if (adapter.getCount() - 1 - position == 0)
                    App.getInstance().trackEvent("Opened day", (Map) null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // An index one past the last page is clamped by ViewPager, so the pager opens on the
        // newest day.
        pager.setCurrentItem(adapter.getCount());
    }

    private void updateQuality(final int quality) {
        // A negative quality means no data and shows the placeholder string instead of a
        // percentage.
        if (quality >= 0) {
            tvQuality.setText(quality + "%");
            int prevIconRes = qualityIconRes;
            // Bands are below 40 low, 40–59 normal, 60–79 good and 80 or more very good; for
            // example, 65 picks the good icon.
            if (quality < 40)
                qualityIconRes = R.drawable.h_icon_low;
            else if (quality < 60)
                qualityIconRes = R.drawable.h_icon_normal;
            else if (quality < 80)
                qualityIconRes = R.drawable.h_icon_good;
            else
                qualityIconRes = R.drawable.h_icon_veryg;

            // The icon is set only when the band changes, so paging between days of the same band
            // does not reset the image.
            if (qualityIconRes != prevIconRes) headerIcon.setImageResource(qualityIconRes);
        } else {
            tvQuality.setText(R.string.main_quality);
        }
    }

    /**
     * EventBus delivers this on the main thread, which matters because refreshAlarmState ends in a
     * view update.
     */
    public void onEventMainThread(DataUpdateEvent event) {
        refreshAlarmState();
    }

    private void setupAlarmButton() {
        // The alarm is read only while connected. Otherwise alarmTime keeps its value until
        // refreshAlarmState reads it.
        if (AppManager.getInstance().isConnected() && AppSettings.getInstance().getAlarm() != null)
            alarmTime = AppSettings.getInstance().getAlarm().getTime();

        refreshAlarmState();

        ivAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection neither dialog opens and only a toast is shown. With one,
                // alarmTime == 0 opens the picker and any other value opens the clear dialog.
                if (AppManager.getInstance().isConnected())
                    if (alarmTime == 0) {
                        showAlarmPicker();
                    } else {
                        showClearAlarmDialog();
                    }
                else
                    Toast.makeText(App.getInstance(), R.string.not_connect, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showAlarmPicker() {
        DialogSetAlarm.show(getActivity()).setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The picker leaves its choice in a static field; 0 means nothing was
                        // chosen, and then no alarm is sent.
                        alarmTime = DialogSetAlarm.selectedTime;

                        if (alarmTime != 0)
                            AppManager.getInstance().setAlarm(alarmTime, new EmptyObserver<Boolean>() {
                                @Override
                                public void onCompleted() {
                                    refreshAlarmState();

                                    AlarmManager alarms = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
                                    Intent intent = new Intent(App.getInstance(), AlarmReceiver.class);
                                    intent.setAction("com.syraren.healbegobe.START_ALARM");
                                    // Setting and cancelling use the same receiver, action and
                                    // request code, so the PendingIntent built when clearing
                                    // matches this one.
                                    PendingIntent alarmIntent = PendingIntent.getBroadcast(App.getInstance(), 1253, intent, 134217730);
                                    // The long literal makes the multiplication long; an int
                                    // product would overflow for epoch seconds such as
                                    // 1,700,000,000 times 1000.
                                    alarms.set(AlarmManager.RTC_WAKEUP, alarmTime * 1000l, alarmIntent);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On failure the time is reset so the button returns to the
                                    // set-alarm state.
                                    alarmTime = 0;
                                    refreshAlarmState();
                                    Toast.makeText(App.getInstance(), R.string.not_connect, Toast.LENGTH_LONG).show();
                                }
                            });
                    }
                });
    }

    private void showClearAlarmDialog() {
        // kk is the 1–24 hour field, so a midnight alarm prints as 24.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM kk:mm");
        String date = sdf.format(new Date(alarmTime * 1000l));

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        dlgBuilder.b(getResources().getString(R.string.alarm_set_dlg) + date)
                .a(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .b(R.string.clear_alarm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // alarmTime is reset before the wristband confirms, so the next click
                        // opens the picker even if the clear later fails.
                        alarmTime = 0;
                        AlarmManager alarms = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(App.getInstance(), AlarmReceiver.class);
                        intent.setAction("com.syraren.healbegobe.START_ALARM");
                        alarms.cancel(PendingIntent.getBroadcast(App.getInstance(), 1253, intent, 134217730));
                        AppManager.getInstance().clearAlarm(new EmptyObserver<Boolean>() {
                            @Override
                            public void onCompleted() {
                                refreshAlarmState();
                            }
                        });
                    }
                })
                .c();
    }

    private void refreshAlarmState() {
        // The alarm is read back 500 ms after this call.
        AppSettings.getInstance().refreshAlarm();

        DelayedRunner.runDelayed(new Runnable() {
            @Override
            public void run() {
                // If getAlarm() returns null the exception is caught and alarmTime keeps its
                // previous value, which then decides the icon.
                try {
                    alarmTime = AppSettings.getInstance().getAlarm().getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (alarmTime != 0) {
                    ivAlarm.setImageResource(R.drawable.h_icon_fullalarm);
                } else {
                    ivAlarm.setImageResource(R.drawable.h_icon_emptyalarm);
                }
            }
        }, 500);
    }
}
