/*
 * Lets the user pick a comfortable sleep duration from 240 to 720 minutes in 30-minute steps, held
 * as the hour and minute of a Calendar. onViewCreated seeds the value from the saved preference,
 * injects the views and shows the text. Plus and minus step the value. Apply starts the config
 * service with the chosen minutes, then starts the data load service and closes the dialog.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.services.Sleep2ActualDataLoadService;
import com.syraren.healbegobe.services.Sleep2SetConfigDataService;
import com.syraren.healbegobe.system.App;

import java.util.Calendar;

import unnamed.PreferenceSyncer;
import unnamed.TimeFormatter;

public class DialogComfortableSleep extends DialogFragment {
    @InjectView(R.id.time)
    TextView time;

    /**
     * Only HOUR_OF_DAY and MINUTE are read, so a duration is stored as a time of day; for example,
     * 7 h 30 min is stored as 07:30 and 12 h as 12:00.
     */
    private Calendar calendar;

    @OnClick({R.id.plus, R.id.minus})
    void plus_minus(View view) {
        // Limits are checked against the stepped value, so plus never goes above 720 and minus
        // never below 240.
        if (view.getId() == R.id.plus && getSelectedMinutes() + 30 <= 720) {
            calendar.add(Calendar.MINUTE, 30);
        }
        if (view.getId() == R.id.minus && getSelectedMinutes() - 30 >= 240) {
            calendar.add(Calendar.MINUTE, -30);
        }

        // The text is refreshed even when a limit blocked the step.
        updateTimeText();
    }

    @OnClick(R.id.apply)
    void onClick() {
        // The config service starts before the load service, so the reload follows the new
        // duration request.
        Sleep2SetConfigDataService.start(getActivity(), getSelectedMinutes());
        Sleep2ActualDataLoadService.start(getActivity());
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comfortable_sleep, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        float durationMinutes = PreferenceSyncer.from(App.getInstance())
                .getPrefs().getUserSleepDuration();

        int hours = 8, minutes = 0;
        // A stored value outside 240–720 keeps the 8:00 default. For 450, hours is 7 and minutes
        // is round(450 % 60), which is 30.
        if (durationMinutes >= 240 && durationMinutes <= 720) {
            hours = (int) (durationMinutes / 60.0F);
            minutes = (int) Math.round((double)durationMinutes%60);
        }

        // Injection has to come before updateTimeText, which writes to the injected time field.
        ButterKnife.inject(this, view);
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        updateTimeText();
    }

    int getSelectedMinutes() {
        // For 07:30 this gives 7 * 60 + 30, which is 450.
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    void updateTimeText() {
        TimeFormatter.setDuration(time, getSelectedMinutes());
    }
}
