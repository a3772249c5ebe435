/*
 * Shows a list of Alarm objects as RecyclerView rows and turns row taps into changes on those
 * alarms. The adapter overrides delegate to createHolder and bindHolder. createHolder builds a
 * row, orders and labels its weekday views for the locale and gives the holder an internal
 * listener. bindHolder attaches the alarm at a position, and refreshState redraws every row
 * control from that alarm. The internal listener changes the Alarm in place and redraws the row
 * before forwarding to the listener from setListener, so that listener always sees the updated
 * alarm.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.alarms;

import android.support.design.R;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.syraren.healbegobe.system.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.Alarm;
import unnamed.AlarmType;
import unnamed.SwipeableAdapter;
import unnamed.Weekday;

public class AlarmsAdapter extends RecyclerView.a implements SwipeableAdapter {

    /**
     * Held by reference from the constructor, so the caller's list and the adapter's rows change
     * together.
     */
    private List<Alarm> items;
    /**
     * The outer listener; null is allowed, and each forwarding call checks for it.
     */
    private ViewHolder.ViewHolderListener listener;


    @Override
    public void a(RecyclerView.u holder, int position) {
        bindHolder((ViewHolder)holder, position);
    }

    @Override
    public RecyclerView.u b(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onItemDismiss(int position) {
        items.remove(position);
        c(position);
    }

    public List<Alarm> getItems() {
        return items;
    }

    public void setListener(ViewHolder.ViewHolderListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.u {

        @InjectView(R.f.icon) ImageView icon;
        @InjectView(R.f.time) TextView time;

        @InjectView(2131624260) LinearLayout week;

        @InjectViews({2131624139, 2131624140, 2131624141, 2131624142, 2131624143, 2131624144, 2131624145})
        List<TextView> days;

        @InjectView(2131624261) TextView today;
        @InjectView(2131624259) SwitchCompat onoff;

        public interface ViewHolderListener {
            void onTimeClick(ViewHolder holder);
            void onWeekClick(ViewHolder holder, View v);
            void onOnOffChanged(ViewHolder holder, boolean on);
        }

        /**
         * Set by createHolder to the adapter's internal listener; the click handlers below do
         * nothing while it is null.
         */
        ViewHolderListener listener;

        /**
         * The alarm the row currently shows, assigned on every bindHolder; the internal listener
         * mutates this object directly.
         */
        Alarm alarm;

        @OnClick(2131624133)
        void clickTime() {
            if(listener != null) {
                listener.onTimeClick(this);
            }
        }

        @OnClick({2131624139, 2131624140, 2131624141, 2131624142, 2131624143, 2131624144, 2131624145})
        void weekClick(View v) {
            if(listener != null) {
                listener.onWeekClick(this, v);
            }
        }

        @OnClick(2131624259)
        void onoffClick(SwitchCompat switchCompat) {
            if(listener != null) {
                listener.onOnOffChanged(this, switchCompat.isChecked());
            }
        }

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    public AlarmsAdapter(List<Alarm> items) {
        this.items = items;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(2130903131, parent, false);
        ViewHolder res = new ViewHolder(view);

        // weekday related

        int fdWeekday = Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek();
        Log.d("first_day_of_week", fdWeekday + "");
        // Moves the first child of the week row to the end. days is indexed by view id, not by
        // child order, so this changes only the order in which the days are shown.
        if(fdWeekday != Calendar.SUNDAY) {
            View sunday = res.week.getChildAt(0);
            res.week.removeViewAt(0);
            res.week.addView(sunday);
        }

        // EE gives the locale's short weekday name. cal is moved within its current week, and each
        // day view gets the name of the weekday it is bound to.
        SimpleDateFormat sdf = new SimpleDateFormat("EE", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        res.days.get(0).setText(sdf.format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        res.days.get(1).setText(sdf.format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        res.days.get(2).setText(sdf.format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        res.days.get(3).setText(sdf.format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        res.days.get(4).setText(sdf.format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        res.days.get(5).setText(sdf.format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        res.days.get(6).setText(sdf.format(cal.getTime()));

        res.listener = new ViewHolder.ViewHolderListener() {
            @Override
            public void onTimeClick(ViewHolder holder) {
                if (listener != null) {
                    listener.onTimeClick(holder);
                }
            }

            @Override
            public void onWeekClick(ViewHolder holder, View v) {
                // This flip is overwritten straight away by refreshState from the alarm's weekday
                // set, which is toggled the same way just below.
                v.setActivated(!v.isActivated());

                Weekday weekday = null;
                switch (v.getId()) {
                    case 2131624139:
                        weekday = Weekday.SUNDAY;
                        break;
                    case 2131624140:
                        weekday = Weekday.MONDAY;
                        break;
                    case 2131624141:
                        weekday = Weekday.TUESDAY;
                        break;
                    case 2131624142:
                        weekday = Weekday.WEDNESDAY;
                        break;
                    case 2131624143:
                        weekday = Weekday.THURSDAY;
                        break;
                    case 2131624144:
                        weekday = Weekday.FRIDAY;
                        break;
                    case 2131624145:
                        weekday = Weekday.SATURDAY;
                        break;
                }

                // Toggles the weekday in the alarm's set: a present day is removed and an absent
                // one added. For example, tapping Monday on a Monday-to-Friday alarm leaves
                // Tuesday to Friday.
                if (holder.alarm.getWeekdays().contains(weekday)) {
                    holder.alarm.getWeekdays().remove(weekday);
                } else {
                    holder.alarm.getWeekdays().add(weekday);
                }

                refreshState(holder);
                if (listener != null) {
                    listener.onWeekClick(holder, v);
                }
            }

            @Override
            public void onOnOffChanged(ViewHolder holder, boolean on) {
                // The alarm is changed and updateAlarm is called before the outer listener runs,
                // so that listener receives a holder whose alarm already has the new on state.
                holder.alarm.setOn(on);
                holder.alarm.updateAlarm();
                refreshState(holder);
                if (listener != null) {
                    listener.onOnOffChanged(holder, on);
                }
            }
        };

        return res;
    }

    public void bindHolder(ViewHolder holder, int position) {

        holder.alarm = items.get(position);

        // Sleep-quality alarms show their quality as a percentage, so 80 becomes "80%"; other
        // types show a clock time.
        if (holder.alarm.getType() == AlarmType.BY_SLEEP_QUALITY) {
            holder.icon.setImageResource(2130837895);
            holder.time.setText(holder.alarm.getSleepQuality() + "%");
        } else {
            holder.icon.setImageResource(2130837961);

            // Today's date set to the stored minutes' hour and minute gives a Date for the user's 12/24h time
            // format, e.g. 450 minutes shows 7:30. Lowercasing turns "AM" into "am".
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, holder.alarm.getMinutesFromMidnight() / 60);
            cal.set(Calendar.MINUTE, holder.alarm.getMinutesFromMidnight() % 60);
            cal.set(Calendar.SECOND, 0);
            String timeString = DateFormat.getTimeFormat(App.getInstance()).format(cal.getTime()).toLowerCase();
            holder.time.setText(timeString);
        }


        // setChecked does not call onoffClick, which is bound to clicks only.
        holder.onoff.setChecked(holder.alarm.isOn());

        refreshState(holder);
    }

    /**
     * Derives every state-dependent part of the row from holder.alarm alone, so it can run after
     * any change to the alarm. bindHolder must have set holder.alarm first.
     */
    public void refreshState(ViewHolder holder) {

        Alarm alarm = holder.alarm;

        holder.days.get(0).setActivated(alarm.getWeekdays().contains(Weekday.SUNDAY));
        // Day toggles are enabled only when the alarm is both on and repeating.
        holder.days.get(0).setEnabled(alarm.isOn() && alarm.isRepeating());
        holder.days.get(1).setActivated(alarm.getWeekdays().contains(Weekday.MONDAY));
        holder.days.get(1).setEnabled(alarm.isOn() && alarm.isRepeating());
        holder.days.get(2).setActivated(alarm.getWeekdays().contains(Weekday.TUESDAY));
        holder.days.get(2).setEnabled(alarm.isOn() && alarm.isRepeating());
        holder.days.get(3).setActivated(alarm.getWeekdays().contains(Weekday.WEDNESDAY));
        holder.days.get(3).setEnabled(alarm.isOn() && alarm.isRepeating());
        holder.days.get(4).setActivated(alarm.getWeekdays().contains(Weekday.THURSDAY));
        holder.days.get(4).setEnabled(alarm.isOn() && alarm.isRepeating());
        holder.days.get(5).setActivated(alarm.getWeekdays().contains(Weekday.FRIDAY));
        holder.days.get(5).setEnabled(alarm.isOn() && alarm.isRepeating());
        holder.days.get(6).setActivated(alarm.getWeekdays().contains(Weekday.SATURDAY));
        holder.days.get(6).setEnabled(alarm.isOn() && alarm.isRepeating());
        holder.onoff.setChecked(alarm.isOn());

        holder.icon.setEnabled(alarm.isOn());
        holder.time.setEnabled(alarm.isOn());
        holder.today.setEnabled(alarm.isOn());

        boolean repeat = holder.alarm.isRepeating();
        // Exactly one of the week row and the today label is visible: the week row for repeating
        // alarms, the today label otherwise. INVISIBLE keeps the hidden view's space.
        holder.week.setVisibility(repeat ? View.VISIBLE : View.INVISIBLE);
        holder.today.setVisibility(repeat ? View.INVISIBLE : View.VISIBLE);
        // The label text is chosen between two string resources by Weekday.isToday, given the
        // alarm's minutes from midnight.
        if (Weekday.isToday(holder.alarm.getMinutesFromMidnight())) {
            holder.today.setText(2131100146);
        } else {
            holder.today.setText(2131100147);
        }
    }


    @Override
    public int a() {
        return items.size();
    }

    public void addAlarm(Alarm alarm) {
        items.add(alarm);
        // Each add calls e, so adding n alarms one by one calls it n times.
        e();
    }

    public void clearAlarms() {
        items.clear();
        e();
    }


}
