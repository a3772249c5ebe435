/*
 * A dialog that edits a time of day as minutes after midnight with a TimePicker. newInstance puts
 * the starting minutes in the arguments and keeps the listener in a field. onCreateDialog splits
 * the stored minutes into hour and minute for the picker, onTimeChanged keeps minutes current
 * while the user edits, and onClick reports the value on the positive button.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.alarms;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;

import unnamed.AlertDialogFactory;

public class TimePickerFragment extends DialogFragment implements DialogInterface.OnClickListener, TimePicker.OnTimeChangedListener {
    @InjectView(2131624681) TimePicker picker;

    int minutes = 0;

    TimeSetListener callback;

    public interface TimeSetListener {
        void onTimeSelected(int minutes);
    }

    /**
     * The minutes are kept in the arguments, which are restored when the fragment is recreated;
     * the listener is held only in a field and is not.
     */
    public static TimePickerFragment newInstance(int minutes, TimeSetListener listener) {
        TimePickerFragment dlg = new TimePickerFragment();
        dlg.setStyle(DialogFragment.STYLE_NORMAL, 2131362293);
        dlg.setArguments(new Bundle());
        dlg.getArguments().putInt("minutes", minutes);
        dlg.callback = listener;

        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        minutes = getArguments().getInt("minutes");

        // For example, 450 gives hour 7 and minute 30.
        int hour = minutes / 60;
        int minute = minutes % 60;

        AlertDialogFactory.AlertDialogBuilder builder =
            new AlertDialogFactory.AlertDialogBuilder(getActivity(), 2131362293)
                .setNegativeButton(2131099780, this)
                .setPositiveButton(2131099928, this);

        View v = LayoutInflater.from(getActivity()).inflate(2130903209, null);
        builder.setView(v);

        ButterKnife.inject(this, v);

        // From API 23 the picker uses setHour and setMinute; older releases only have
        // setCurrentHour and setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            picker.setHour(hour);
            picker.setMinute(minute);
        }
        else {
            picker.setCurrentHour(hour);
            picker.setCurrentMinute(minute);
        }

        picker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        picker.setOnTimeChangedListener(this);

        return builder.create();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        minutes = hourOfDay * 60 + minute;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Below API 23 the value is read from the picker at click time, replacing the one kept by
        // onTimeChanged.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            minutes = picker.getCurrentHour() * 60 + picker.getCurrentMinute();

        // callback, when set, receives the time on the positive button; the negative button only dismisses.
        if (which == Dialog.BUTTON_POSITIVE && callback != null)
            callback.onTimeSelected(minutes);

        dismiss();
    }
}
