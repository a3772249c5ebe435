/*
 * Shows a dialog with a three-segment ring chart and time labels for one day's sleep, activity and
 * stress figures, plus advice text whose sleep-duration range depends on the user's age.
 * onCreateDialog inflates the layout, binds the views and fills in the advice text. It then waits
 * for the first layout pass before loading the day's summary and starting the chart and counter
 * animations together, with the day chosen by the "daysBack" argument.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.recommendations;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;

import java.util.Calendar;

import unnamed.AlertDialogFactory;
import unnamed.AppContexts;
import unnamed.Profile;
import unnamed.SleepDataLoader;
import unnamed.SleepSummary;
import unnamed.TimeFormatter;

public class DialogRecommendations extends DialogFragment {
    @InjectView(R.id.chart) CircleChart chart;
    @InjectView(R.id.big_time) TextView big_time;
    @InjectView(R.id.time1) TextView time1;
    @InjectView(R.id.time2) TextView time2;
    @InjectView(R.id.time3) TextView time3;
    @InjectView(R.id.reco_comm) TextView reco_comm;
    @InjectView(R.id.activity_row) View activity_row;
    @InjectView(R.id.stress_row) View stress_row;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogFactory.AlertDialogBuilder builder = new AlertDialogFactory.AlertDialogBuilder(getActivity(), 2131362293);
        View view = LayoutInflater.from(getActivity()).inflate(2130903103, null);
        builder.setView(view);

        // Binding must come before updateRecommendationText, which reads reco_comm.
        ButterKnife.inject(this, view);
        updateRecommendationText();

        // Loading is deferred until the first layout, so the chart has been measured and has ring
        // bounds before it animates. The listener stays registered, and the first flag makes every
        // later layout do nothing.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    boolean first = true;
                    @Override
                    public void onGlobalLayout() {
                        if(first) {
                            // Requires an arguments bundle; a missing "daysBack" key reads as 0.
                            int daysAgo = getArguments().getInt("daysBack");
                            SleepSummary summary = SleepDataLoader.getSummary(App.getContext(), daysAgo);
                            // Rows with zero activity or stress time are removed from the layout,
                            // not just made invisible.
                            if (summary.activityTime == 0) {
                                activity_row.setVisibility(View.GONE);
                            } else activity_row.setVisibility(View.VISIBLE);
                            if (summary.stressTime == 0) {
                                stress_row.setVisibility(View.GONE);
                            } else stress_row.setVisibility(View.VISIBLE);

                            showSummary(summary.sleepTime, summary.activityTime, summary.stressTime, 800);

                            Log.d("recommend_times", "" +
                                    summary.sleepTime + summary.activityTime + summary.stressTime);
                            first = false;
                        }
                    }
                }
        );
        return builder.create();
    }

    void updateRecommendationText() {
        // The layout's text acts as a template whose literal tokens min_dur and max_dur are
        // replaced, so a second call would find nothing left to replace.
        String text = reco_comm.getText().toString();
        Profile.HealthData data = AppContexts.getHealthData();
        int year = data.birthYear;

        Calendar c = Calendar.getInstance();
        // Age is only the difference in calendar years, so someone whose birthday is still to come
        // this year counts one year older.
        int age = c.get(c.YEAR);
        age -= year;

        int min_dur = 0, max_dur = 0;
        // Bands: under 17 gives 7 to 13, 17 to 24 gives 6 to 12, 25 to 63 gives 5 to 11, and 64 or
        // over gives 4 to 10; for example, age 30 yields 5 and 11.
        if (age < 17) {
            min_dur = 7; max_dur = 13;
        } else {
            if (age < 25) {
                min_dur = 6; max_dur = 12;
            } else {
                if (age < 64) {
                    min_dur = 5; max_dur = 11;
                } else {
                    min_dur = 4; max_dur = 10;
                }
            }
        }

        String min_dur_s = "" + min_dur,
                max_dur_s = "" + max_dur;

        text = text.replace("min_dur", min_dur_s);
        text = text.replace("max_dur", max_dur_s);
        reco_comm.setText(text);
    }

    void showSummary(int deep, int operate, int stress, int duration) {
        int sum = deep + operate +
                + stress;
        // The chart's max equals the total, so the three segments together fill the ring and
        // trigger the seam wedge.
        chart.setMax(sum);

        // Labels start at 0, prefixed with "+" for non-negative values, before their counters
        // animate.
        TimeFormatter.setTimeWithPrefix(time1, 0, deep >= 0 ? "+" : "");
        TimeFormatter.setTimeWithPrefix(time2, 0, operate >= 0 ? "+" : "");
        TimeFormatter.setTimeWithPrefix(time3, 0, stress >= 0 ? "+" : "");
        TimeFormatter.setTime(big_time, deep);

        // This coef repeats the chart's per-segment timing so each counter runs alongside its arc.
        // Example: 300, 60 and 40 over 800 ms give coef 2, durations of 600, 120 and 80, and
        // delays of 0, 600 and 720.
        float total = deep + operate + stress;
        float coef;
        if (total != 0) {
            coef = duration / total;
        } else {
            coef = 0;
        }
        chart.setValuesWithAnimation((float)deep, (float)operate, (float)stress, duration);

        Log.d("showAll", ""+sum);
        TimeFormatter.animateTotalTime(big_time, "", deep, sum, duration, 0);
        TimeFormatter.animateTime(time1, deep >= 0 ? "+" : "", 0, deep,
                (int)(deep * coef), 0);
        TimeFormatter.animateTime(time2, operate >= 0 ? "+" : "", 0, operate,
                (int)(operate * coef), (int)(deep * coef));
        TimeFormatter.animateTime(time3, stress >= 0 ? "+" : "", 0, stress,
                (int)(stress * coef),
                (int)(deep * coef) + (int)(operate * coef));
    }

}
