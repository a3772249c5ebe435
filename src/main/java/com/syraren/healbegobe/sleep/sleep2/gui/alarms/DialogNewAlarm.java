/*
 * A dialog fragment that creates or edits a single Alarm held in the alarm field, which every
 * control writes to and refreshViews renders in full. The constructor fills in default values, and
 * onCreateDialog inflates and injects the layout, wires the listeners, and then replaces the alarm
 * with one read from the "alarm" and "id" arguments when these are present. The tabs switch
 * between a time mode (REM phase, with a wake window) and a sleep-quality mode (a percentage), the
 * day views and the weekly box edit the weekday set, and time changes go through
 * TimePickerFragment. The positive button hands the alarm to the AlarmListener supplied through
 * newInstance.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.alarms;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.R;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.syraren.healbegobe.system.App;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.Alarm;
import unnamed.AlertDialogFactory;
import unnamed.AnalyticsKeys;
import unnamed.Analytics;
import unnamed.RepeatMode;
import unnamed.TimeFormatter;
import unnamed.Weekday;

public class DialogNewAlarm extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @InjectView(2131624123) TabLayout tl;

    @InjectView(2131624129) View rem_header;
    @InjectView(2131624124) View quality_header;

    @InjectView(2131624149) View wakeup_text;
    @InjectView(2131624146) View wakeup_layout;

    @InjectView(R.id.time) TextView time;

    /**
     * Quality changes come from repeatTouchListener, which returns false from onTouch so that this
     * click binding is still delivered after a press.
     */
    @OnClick({2131624126, 2131624128})
    void plusMinus() {

    }

    @InjectView(2131624126) View minus;
    @InjectView(2131624128) View plus;

    @InjectView(2131624136) SeekBar win_seek;

    @InjectView(2131624135) TextView time_window;

    /**
     * Toggles the window seek bar, which is otherwise hidden one second after a drag ends.
     */
    @OnClick(2131624134)
    void winClicked() {
        if (win_seek.getVisibility() == View.VISIBLE)
            win_seek.setVisibility(View.GONE);
        else
            win_seek.setVisibility(View.VISIBLE);
    }

    @InjectView(2131624127) TextView percents;

    @InjectView(2131624148) TextView wakeup;

    @InjectView(2131624137) CheckBox weekly;
    @InjectView(2131624138) LinearLayout week_layout;

    /**
     * Index order is Sunday to Saturday, the same order refreshViews and the label code in
     * onCreateDialog rely on.
     */
    @InjectViews({2131624139, 2131624140, 2131624141, 2131624142,
        2131624143, 2131624144, 2131624145})
    List<TextView> week;

    @OnClick({2131624139, 2131624140, 2131624141, 2131624142,
        2131624143, 2131624144, 2131624145 })
    void weekClick(View v) {
        v.setActivated(!v.isActivated());
        updateWeekdays();
    }

    /**
     * Makes the alarm's weekday set match the activated day views. For example, if the Monday view
     * is now activated and the set lacks MONDAY, MONDAY is added; if the set holds FRIDAY and the
     * Friday view is inactive, FRIDAY is removed. It then re-renders everything from the alarm.
     */
    void updateWeekdays() {
        for (View v : week) {

            // Each of the seven bound ids matches one branch, so day is set for every view in
            // week.
            Weekday day = null;
            if (v.getId() == 2131624139)
                day = Weekday.SUNDAY;
            else if (v.getId() == 2131624140)
                day = Weekday.MONDAY;
                else if (v.getId() == 2131624141)
                day = Weekday.TUESDAY;

            else if (v.getId() == 2131624142)
                day = Weekday.WEDNESDAY;

            else if (v.getId() == 2131624143)
                day = Weekday.THURSDAY;

            else if (v.getId() == 2131624144)
                day = Weekday.FRIDAY;

            else if (v.getId() == 2131624145)
                day = Weekday.SATURDAY;

            if (alarm.getWeekdays().contains(day)) {
                if (!v.isActivated())
                    alarm.getWeekdays().remove(day);
            }
            else {
                if (v.isActivated())
                    alarm.getWeekdays().add(day);
            }

        }

        refreshViews();
    }

    /**
     * The single model for the dialog. onCreateDialog may replace it with another object, so
     * listeners read the field each time they run instead of keeping a reference.
     */
    Alarm alarm = new Alarm();

    /**
     * Screen density, used by refreshViews to turn the 42 dp day-row height into pixels.
     */
    float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Defaults for a new alarm: enabled, time 480 minutes after midnight (08:00), a 45-minute
     * window, REM-phase mode, and 80 quality, with a weekday set holding the single day that
     * Weekday.ofTime gives for that time.
     */
    public DialogNewAlarm() {
        setStyle(DialogFragment.STYLE_NORMAL, 2131362293);

        EnumSet<Weekday> set = EnumSet.noneOf(Weekday.class);

        alarm.setEnabled(true);
        alarm.setTime(480);
        alarm.setWindow(45);
        alarm.setRepeatMode(RepeatMode.BY_REM_PHASE);
        alarm.setWeekdays(set);
        alarm.setQuality(80);

        alarm.getWeekdays().add(Weekday.ofTime(alarm.getTime()));
    }

    /**
     * The listener is kept only in this field and not in the arguments, which is why onCreate
     * checks for it.
     */
    public static DialogNewAlarm newInstance(AlarmListener listener) {
        DialogNewAlarm dlg = new DialogNewAlarm();
        dlg.callback = listener;
        return dlg;
    }

    public interface AlarmListener {
        void onAlarmChosen(Alarm newAlarm);
    }

    AlarmListener callback = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the framework recreates comes back without its listener, so it closes rather
        // than let the positive button drop the alarm unsaved.
        if (callback == null)
            dismiss();
    }

    /**
     * Hands the current alarm to the listener, then records an analytics event whose name depends
     * on the alarm's mode.
     */
    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (callback != null)
                callback.onAlarmChosen(alarm);

            if(alarm.getRepeatMode() == RepeatMode.BY_REM_PHASE)
                App.get().trackEvent("Alarm Time Added", (Map) null);
            else
                App.get().trackEvent("Alarm Quality Added", (Map) null);
        }
    };

    DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };

    /**
     * Opens TimePickerFragment at the alarm's current time. On a selection the time is stored; an
     * alarm that does not repeat weekly gets its weekday set replaced by the single day from
     * Weekday.ofTime, while a weekly alarm keeps the days already chosen.
     */
    @OnClick(2131624131)
    void timeClicked() {
        TimePickerFragment newFragment = TimePickerFragment.newInstance(
            alarm.getTime(), new TimePickerFragment.TimeSetListener() {
            @Override
            public void onTimeSelected(int minutes) {
                alarm.setTime(minutes);
                if (!alarm.isRepeatEveryWeek()) {
                    alarm.getWeekdays().clear();
                    alarm.getWeekdays().add(Weekday.ofTime(minutes));
                }
                refreshViews();
            }
        });

        newFragment.show(getFragmentManager(), "timePicker");
    }

    // Press and hold on plus/minus keeps stepping the quality by 5 within 60..100
    View.OnTouchListener repeatTouchListener = new View.OnTouchListener() {

        // Created with the fragment, so it posts to the looper of the thread that constructs the
        // dialog.
        Handler handler = new Handler();

        Runnable repeatRunnable = new Runnable() {
            @Override
            public void run() {
                // Drops any other pending post so that only one repeat is queued at a time.
                handler.removeCallbacksAndMessages(null);

                // Steps only when the result stays within 60 to 100: at 95 a +5 step gives 100,
                // but at 100 the +5 step is skipped and the loop keeps running until release.
                if (alarm.getQuality() + step >= 60 &&
                    alarm.getQuality() + step <= 100)
                    alarm.setQuality(alarm.getQuality() + step);

                refreshViews();

                // Repeats every 300 ms until ACTION_UP or ACTION_CANCEL clears the handler.
                handler.postDelayed(this, 300);
            }
        };

        int step = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Sign of the step is fixed at press time: -5 for the minus view, +5 for any
                    // other view using this listener (only plus).
                    step = v == minus ? -5 : 5;

                    if (alarm.getQuality() + step >= 60 &&
                        alarm.getQuality() + step <= 100)
                        alarm.setQuality(alarm.getQuality() + step);

                    refreshViews();

                    // The first repeat comes 150 ms after the press, and later ones at the 300 ms
                    // interval.
                    handler.postDelayed(repeatRunnable, 150);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacksAndMessages(null);
                    break;
            }
            // Not consuming the event leaves the view's own click handling in place.
            return false;
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialogFactory.AlertDialogBuilder builder = new AlertDialogFactory
            .AlertDialogBuilder(getActivity(), 2131362293)
            .setPositiveButton(2131099928, positiveListener)
            .setNegativeButton(2131099780, negativeListener);




        View v = LayoutInflater.from(getActivity()).inflate(2130903091, null);
        builder.setView(v);


        // Every injected field used below is null until this call.
        ButterKnife.inject(this, v);

        int dayOfTheWeek = Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek();

        Log.d("first_day_of_week", dayOfTheWeek + "");
        // When the week does not start on Sunday, move Sunday to the end
        if (dayOfTheWeek != 1) {

            // Only the on-screen order changes: the week list and ids keep Sunday at index 0, so
            // the id-based mapping still holds.
            View v1 = week_layout.getChildAt(0);
            week_layout.removeViewAt(0);
            week_layout.addView(v1);

        }

        // "EE" gives short day names in the default locale; setting DAY_OF_WEEK on today's
        // calendar picks that day within the current week, so each label matches its list index,
        // Sunday to Saturday.
        SimpleDateFormat format = new SimpleDateFormat("EE", Locale.getDefault());

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        week.get(0).setText(format.format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        week.get(1).setText(format.format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        week.get(2).setText(format.format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        week.get(3).setText(format.format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        week.get(4).setText(format.format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        week.get(5).setText(format.format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        week.get(6).setText(format.format(cal.getTime()));

        plus.setOnTouchListener(repeatTouchListener);
        minus.setOnTouchListener(repeatTouchListener);

        tl.a(tl.a().c(2131099997).a((Object) "time"));
        tl.a(tl.a().c(2131099989).a((Object) "quality"));

        tl.setTabGravity(TabLayout.GRAVITY_FILL);
        // When the tab value matches a mode whose header is not yet visible, the headers and
        // wake-up views are cross-faded and the repeat mode is switched; the visibility check
        // stops a reselection from fading again. Entering the quality mode also hides the window
        // seek bar.
        tl.setOnTabSelectedListener(new TabLayout.b() {

            @Override
            public void a(TabLayout.e tab) {

                if (tab.a() == "time") { // REM
                    if (rem_header.getVisibility() != View.VISIBLE) {
                        crossFade(rem_header, quality_header);
                        crossFade(wakeup_layout, wakeup_text);

                        alarm.setRepeatMode(RepeatMode.BY_REM_PHASE);
                    }
                }

                if (tab.a() == "quality") { // Quality

                    if (quality_header.getVisibility() != View.VISIBLE) {
                        win_seek.setVisibility(View.GONE);
                        crossFade(quality_header, rem_header);
                        crossFade(wakeup_text, wakeup_layout);

                        alarm.setRepeatMode(RepeatMode.BY_SLEEP_QUALITY);
                    }
                }

            }

            @Override
            public void b(TabLayout.e tab) {

            }

            @Override
            public void c(TabLayout.e tab) {

            }
        });

        // Values from the arguments replace the defaults. The weekly box is set here, before its
        // change listener is attached, so loading does not clear the stored weekdays.
        if (getArguments() != null && getArguments().containsKey("alarm")) {
            alarm = Alarm.fromValues((ContentValues) getArguments().get("alarm"));
            alarm.setId(getArguments().getLong("id"));
            weekly.setChecked(alarm.isRepeatEveryWeek());
        }

        // The window range is 0 to 75 minutes, and the bar starts hidden until the window row is
        // clicked.
        win_seek.setVisibility(View.GONE);
        win_seek.setMax(75);
        win_seek.setProgress(alarm.getWindow());
        win_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            Handler handler = new Handler();

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // While dragging, only the window and its label are updated; the full refresh
                // waits for release.
                alarm.setWindow(progress);

                int magicTime = alarm.getWindow();

                TimeFormatter.show(time_window, magicTime);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // A new touch cancels a hide still pending from the last release.
                handler.removeCallbacksAndMessages(null);

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // One second after release, everything is re-rendered and the bar is hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshViews();
                        win_seek.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });

        // Runs before the weekly listener exists, so an empty weekday set only unchecks the box
        // here and does not rebuild the days.
        refreshViews();

        weekly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Toggling rebuilds the day set from scratch. Turned off in REM mode it becomes
                // the day from the alarm time. Turned off in quality mode it becomes today before
                // 06:00 and Weekday.now().previous() after that, so 05:30 gives Weekday.now() and
                // 14:00 gives its previous(). Turned on it becomes Monday to Friday in REM mode,
                // or Sunday and Saturday in quality mode.
                alarm.setRepeatEveryWeek(isChecked);

                alarm.getWeekdays().clear();

                if (!isChecked)
                    if (alarm.getRepeatMode() == RepeatMode.BY_REM_PHASE)
                        alarm.getWeekdays().add(Weekday.ofTime(alarm.getTime()));
                    else {
                        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 6)
                            alarm.getWeekdays().add(Weekday.now());
                        else
                            alarm.getWeekdays().add(Weekday.now().previous());
                    }
                else
                    if (alarm.getRepeatMode() == RepeatMode.BY_REM_PHASE) {
                        alarm.getWeekdays().add(Weekday.MONDAY);
                        alarm.getWeekdays().add(Weekday.TUESDAY);
                        alarm.getWeekdays().add(Weekday.WEDNESDAY);
                        alarm.getWeekdays().add(Weekday.THURSDAY);
                        alarm.getWeekdays().add(Weekday.FRIDAY);
                    }
                    else {
                        alarm.getWeekdays().add(Weekday.SUNDAY);
                        alarm.getWeekdays().add(Weekday.SATURDAY);
                    }

                refreshViews();
            }
        });

        // Reads the arguments again now that the listeners are attached, logs a select_content
        // event, and re-renders.
        if (getArguments() != null && getArguments().containsKey("alarm")) {
            alarm = Alarm.fromValues((ContentValues) getArguments().get("alarm"));


            Analytics.logEvent("select_content", Analytics.param(AnalyticsKeys.Key.alarm.name(), (String) null));

            alarm.setId(getArguments().getLong("id"));

            Log.d("ALARM_DAY", "alarm.isRepeatEveryWeek = " + alarm.isRepeatEveryWeek());
            refreshViews();
        } else
            weekly.setChecked(alarm.isRepeatEveryWeek());

        if(alarm.getRepeatMode() == RepeatMode.BY_SLEEP_QUALITY)
            tl.a(1).f();

        return builder.create();
    }

    /**
     * Renders the whole dialog from the alarm. Day views are marked activated by set membership
     * and are enabled only when the alarm is enabled.
     */
    void refreshViews() {
        week.get(0).setActivated(alarm.getWeekdays().contains(Weekday.SUNDAY));
        week.get(0).setEnabled(alarm.isEnabled());

        week.get(1).setActivated(alarm.getWeekdays().contains(Weekday.MONDAY));
        week.get(1).setEnabled(alarm.isEnabled());

        week.get(2).setActivated(alarm.getWeekdays().contains(Weekday.TUESDAY));
        week.get(2).setEnabled(alarm.isEnabled());

        week.get(3).setActivated(alarm.getWeekdays().contains(Weekday.WEDNESDAY));
        week.get(3).setEnabled(alarm.isEnabled());

        week.get(4).setActivated(alarm.getWeekdays().contains(Weekday.THURSDAY));
        week.get(4).setEnabled(alarm.isEnabled());

        week.get(5).setActivated(alarm.getWeekdays().contains(Weekday.FRIDAY));
        week.get(5).setEnabled(alarm.isEnabled());

        week.get(6).setActivated(alarm.getWeekdays().contains(Weekday.SATURDAY));
        week.get(6).setEnabled(alarm.isEnabled());

        // Time is minutes after midnight, set as today's hour and minute. For example, 480 shows as
        // 8:00 in the device's 12/24-hour format.
        int magicTime = alarm.getTime();

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, magicTime / 60);
        cal.set(Calendar.MINUTE, magicTime % 60);

        DateFormat format = android.text.format.DateFormat.getTimeFormat(App.get());
        // Both time strings are lowercased, so a 12-hour format shows a lowercase am/pm marker.
        String time_str = format.format(cal.getTime()).toLowerCase();

        time.setText(time_str);

        int seekTime = alarm.getWindow();

        TimeFormatter.show(time_window, seekTime);

        int quality = alarm.getQuality();

        // Quality below 100 shows as a percentage such as "80%"; 100 shows as "MAX".
        percents.setText(quality < 100 ? quality + "%" : "MAX");

        // The wake-up range starts at the time minus the window: 480 with a 45-minute window shows
        // 7:15 - 8:00, and the calendar rolls back over midnight, so 00:20 with 45 starts at
        // 23:35.
        cal.add(Calendar.MINUTE, -alarm.getWindow());

        String wakeup_str = format.format(cal.getTime()).toLowerCase();

        wakeup.setText(wakeup_str + " - " + time_str);

        wakeup.requestLayout();

        // A non-weekly alarm hides the day row and collapses it to zero height; a weekly one gets
        // 42 dp converted to pixels, so a density of 2.0 gives 84 px.
        if (!alarm.isRepeatEveryWeek()) {
            week_layout.setVisibility(View.INVISIBLE);
            week_layout.getLayoutParams().height = 0;
            week_layout.requestLayout();
        }
        else {
            week_layout.setVisibility(View.VISIBLE);
            week_layout.getLayoutParams().height = (int) (42 * density);
            week_layout.requestLayout();
        }

        // If the user deactivates every day of a weekly alarm, unchecking the box fires its
        // listener once it is attached, which rebuilds a one-day set and refreshes again.
        if (alarm.getWeekdays().isEmpty()) {
            weekly.setChecked(false);
        }
    }

    /**
     * Fades hide out over 200 ms, then makes it INVISIBLE and fades show in over 200 ms; show
     * becomes VISIBLE only when its fade-in starts, about 200 ms after the call.
     */
    void crossFade(final View show, final View hide) {
        final Animation fadeIn = new AlphaAnimation(0.f, 1.f);
        Animation fadeOut = new AlphaAnimation(1.f, 0.f);

        fadeIn.setDuration(200);
        fadeOut.setDuration(200);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hide.setVisibility(View.INVISIBLE);
                show.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                show.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hide.startAnimation(fadeOut);
    }


    /**
     * Converts the picked time to minutes after midnight, so 7:30 becomes 450; unlike timeClicked,
     * this path leaves the weekday set unchanged.
     */
    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        alarm.setTime(hourOfDay * 60 + minute);
        refreshViews();
    }
}
