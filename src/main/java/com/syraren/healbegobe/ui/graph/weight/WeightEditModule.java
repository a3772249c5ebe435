/*
 * Shows the add-weight and edit-weight dialogs and passes what the user enters to a
 * WeightEditPresenter, whose view callbacks this class implements. The constructor creates the
 * presenter and attaches this module as its view. updateBaseData must supply the units before
 * addWeight does anything. Both dialogs share mCalendar: each dialog resets it, the date and time
 * pickers change it, and the positive button reads it when clicked. Error and close callbacks act
 * on whichever dialog was built last.
 */
package com.syraren.healbegobe.ui.graph.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.syraren.healbegobe.R;
import com.syraren.healbegobe.presentation.presenters.weight.WeightEditPresenter;
import com.syraren.healbegobe.presentation.views.WeightEditView;
import com.syraren.healbegobe.ui.common.TextWatcherHelper;
import com.syraren.healbegobe.ui.common.components.widget.InputViewWithUnits;
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter;
import com.syraren.healbegobe.ui.common.formatter.IntFormatter;
import com.syraren.healbegobe.ui.common.formatter.TextFormatter;
import com.syraren.healbegobe.ui.common.formatter.WeightFormatter;
import com.syraren.healbegobe.ui.common.resourcehelper.UnitResourceHelper;
import com.syraren.healbegobe.ui.common.tools.ContextExtensions;
import com.syraren.healbegobe.ui.common.tools.DialogUtil;
import com.syraren.healbegobe.ui.common.tools.KeyboardHelper;
import com.syraren.healbesdk.business_api.tools.WeightUnitConverter;
import com.syraren.healbesdk.business_api.user.data.StLbsPair;
import com.syraren.healbesdk.business_api.user.data.WeightUnits;
import com.syraren.healbesdk.models.healthdata.HDWeight;
import com.syraren.healbesdk.utils.dateutil.DateExt;
import com.syraren.healbesdk.utils.dateutil.DateUtil;
import com.syraren.healbesdk.utils.dateutil.TimestampExt;

import java.util.Calendar;
import java.util.TimeZone;

import kotlin.Unit;

public class WeightEditModule implements WeightEditView {

    /**
     * Tags for the picker fragments, so a picker already attached to the manager is found and a
     * second tap does not open a duplicate.
     */
    public static String WEIGHT_EDIT_MODULE_DATE_PICKER_TAG = "weight_edit_module_date_picker_tag";
    public static String WEIGHT_EDIT_MODULE_TIME_PICKER_TAG = "weight_edit_module_time_picker_tag";

    private final FragmentManager manager;
    private final WeightEditPresenter mPresenter;
    /**
     * Only the most recently built dialog. The error and close callbacks call methods on it, so
     * they may only run after addWeight or editWeight has built one.
     */
    private AlertDialog alertDialog;
    /**
     * Null until updateBaseData runs, and addWeight returns early while it is null.
     */
    private WeightUnits mWeightUnits;
    /**
     * 0.0 means there is no previous weight, so the add dialog's fields stay empty.
     */
    private double lastWeight;
    /**
     * The measurement date and time being edited. Each dialog sets it, the pickers change it, and
     * the click handlers read it.
     */
    private final Calendar mCalendar;
    /**
     * One watcher is shared by every input, so any edit clears the error shown under the weight
     * field.
     */
    private final TextWatcher textWatcher;

    private WeightEditModule(FragmentManager manager) {
        this.manager = manager;
        this.mPresenter = new WeightEditPresenter();
        mPresenter.attachView(this);
        mCalendar = Calendar.getInstance();

        // The changed text is ignored. The lambda returns Unit.INSTANCE because the helper takes a
        // Kotlin function.
        textWatcher = TextWatcherHelper.Companion.afterTextChanged(empty -> {
            hideError();
            return Unit.INSTANCE;
        });
    }

    @SuppressLint("InflateParams")
    public void addWeight(Context context) {
        // Without units the fields could not be labelled or prefilled, so nothing is shown.
        if (mWeightUnits == null) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_weight_edit, null);
        // Resetting to now keeps a date or time picked in an earlier dialog from carrying over
        // into this one.
        mCalendar.setTime(DateUtil.getCurrentDate());

        //weight
        InputViewWithUnits weightLayout = initWeightLayout(context, view);

        TextInputEditText date = view.findViewById(R.id.date);
        // Both fields show the current date, which matches the value just put in mCalendar.
        date.setText(TextFormatter.formatDate(view.getContext(), DateUtil.getCurrentDate(), TextFormatter.dateFormatPattern(context)));

        TextInputEditText time = view.findViewById(R.id.time);
        time.setText(TextFormatter.formatDate(view.getContext(), DateUtil.getCurrentDate(), TextFormatter.timeFormatPattern(context)));
        // The pickers write their result both to these fields and to mCalendar.
        date.setOnClickListener(addWeightDateButtonView -> showWeightDatePicker(date));
        time.setOnClickListener(timeView -> showTimePicker(time));

        alertDialog = new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.add_weight)
                .setPositiveButton(R.string.add, null)//preventDefault behaviour below
                .setNegativeButton(R.string.cancel, (dialog, which) -> { })
                .setOnDismissListener(dialogInterface -> {
                    if (weightLayout != null) {
                        weightLayout.clearTextChangedListeners();
                        weightLayout.getSingleEditText().setOnEditorActionListener(null);
                        weightLayout.getSecondDoubleEditText().setOnEditorActionListener(null);
                    }
                })
                .setView(view)
                .create();

        if (weightLayout != null) {
            // Stones and pounds need two inputs. Every other unit uses one field.
            if (mWeightUnits == WeightUnits.ST_LBS) {
                weightLayout.setSingle(false);

                if (lastWeight != 0.0) {
                    StLbsPair weightUnitsPair = WeightUnitConverter.convertToWeightUnits(lastWeight, mWeightUnits, StLbsPair.class);
                    // Stones are rounded to a whole number, and the pounds keep their fractional
                    // part.
                    weightLayout.setFirstDoubleText(IntFormatter.formatIntToEditText(Math.round(weightUnitsPair.st)));
                    String lbs = FloatFormatter.formatDoubleToEditText(weightUnitsPair.lbs);
                    weightLayout.setSecondDoubleText(lbs);
                    // Puts the caret after the prefilled pounds so typing continues from the end.
                    weightLayout.getSecondDoubleEditText().setSelection(lbs.length());
                }

                // Null text becomes an empty string, and the raw strings go to the presenter
                // unparsed together with the time in mCalendar at the moment of the click.
                DialogUtil.preventDialogButtonClose(alertDialog, AlertDialog.BUTTON_POSITIVE, () -> {
                    String weight = weightLayout.getFirstDoubleText() == null ? "" : weightLayout.getFirstDoubleText().toString();
                    String weightSecond = (weightLayout.getSecondDoubleText() == null ? "" : weightLayout.getSecondDoubleText().toString());
                    // Reading mCalendar here rather than when the dialog opens includes any date
                    // or time picked afterwards.
                    mPresenter.addWeightInfo(weight, weightSecond, mCalendar.getTime());
                }, false);

            } else {
                weightLayout.setSingle(true);
                if (lastWeight != 0.0) {
                    // WeightFormatter converts the stored weight into the user's unit before it is
                    // formatted for editing.
                    String weigth = FloatFormatter.formatDoubleToEditText(WeightFormatter.getWeightValue(lastWeight, mWeightUnits));
                    weightLayout.setSingleText(weigth);
                    weightLayout.getSingleEditText().setSelection(weigth.length());
                }

                DialogUtil.preventDialogButtonClose(alertDialog, AlertDialog.BUTTON_POSITIVE, () -> {
                    String weight = weightLayout.getSingleText() == null ? "" : weightLayout.getSingleText().toString();
                    mPresenter.addWeightInfo(weight, mCalendar.getTime());
                }, false);
            }
        }

        // If the layout has no weight_layout view, the dialog is still shown, but no add handler
        // is installed on its positive button.
        alertDialog.show();
    }


    /**
     * Returns the dialog's unit input with the shared watcher attached to both its single and
     * double modes. It also sets the unit labels: one label for single mode, and a large and a
     * small unit for double mode. Returns null if the view is missing.
     */
    private InputViewWithUnits initWeightLayout(Context context, @NonNull View view) {
        InputViewWithUnits weightLayout = view.findViewById(R.id.weight_layout);
        if (weightLayout != null) {
            weightLayout.addSingleTextChangedListener(textWatcher);
            weightLayout.addDoubleTextChangeListener(textWatcher);

            weightLayout.getSingleEditText().setOnEditorActionListener((tv, actionId, event) -> {
                // On Next with text present, the keyboard is hidden and the action consumed. With
                // an empty field it returns false, so the default Next handling applies.
                if (actionId == EditorInfo.IME_ACTION_NEXT && tv.getText().length() > 0) {
                    KeyboardHelper.INSTANCE.hideKeyboard(tv);
                    tv.clearFocus();
                    return true;
                }
                return false;
            });


            weightLayout.getSecondDoubleEditText().setOnEditorActionListener((tv, id, e) -> {
                // tv is the pounds field itself, so the text-length check and the
                // getSecondDoubleText check test the same field.
                if (id == EditorInfo.IME_ACTION_NEXT && tv.getText().length() > 0 && weightLayout.getSecondDoubleText() != null && weightLayout.getSecondDoubleText().length() > 0) {
                    KeyboardHelper.INSTANCE.hideKeyboard(tv);
                    tv.clearFocus();
                    return true;
                }
                return false;
            });

            weightLayout.setSingleUnits(UnitResourceHelper.unitsShort(context, mWeightUnits));
            weightLayout.setDoubleUnits(UnitResourceHelper.unitsShort(context, mWeightUnits), UnitResourceHelper.unitsShortSmall(context, mWeightUnits));
        }
        return weightLayout;
    }

    @SuppressLint("InflateParams")
    public void editWeight(Context context, HDWeight weight) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_weight_edit, null);
        mCalendar.setTime(TimestampExt.getDate(weight.getMeasurementTime()));

        //weight
        InputViewWithUnits weightLayout = initWeightLayout(context, view);

        TextInputEditText date = view.findViewById(R.id.date);
        date.setText(TextFormatter.formatDate(context, TimestampExt.getDate(weight.getMeasurementTime())));

        TextInputEditText time = view.findViewById(R.id.time);
        time.setText(TextFormatter.formatTime(context, TimestampExt.getDate(weight.getMeasurementTime())));
        date.setOnClickListener(addWeightDateButtonView -> showWeightDatePicker(date));
        time.setOnClickListener(timeView -> showTimePicker(time));

        // The title is the record's date and time joined by a space.
        String title = TextFormatter.formatDate(context, TimestampExt.getDate(weight.getMeasurementTime())) + " " +
                TextFormatter.formatTime(context, TimestampExt.getDate(weight.getMeasurementTime()));

        alertDialog = new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setPositiveButton(R.string.save, null)//preventDefault behaviour below
                .setNegativeButton(R.string.cancel, (dialog, which) -> { })
                .setOnDismissListener(dialogInterface -> {
                    if (weightLayout != null) {
                        weightLayout.clearTextChangedListeners();
                        weightLayout.getSingleEditText().setOnEditorActionListener(null);
                        weightLayout.getSecondDoubleEditText().setOnEditorActionListener(null);
                    }
                })
                .setView(view)
                .create();

        if (weightLayout != null) {
            if (mWeightUnits == WeightUnits.ST_LBS) {
                weightLayout.setSingle(false);

                // A stored weight of 0.0 leaves the inputs empty.
                if (weight.getWeight() != 0.0) {
                    StLbsPair weightUnitsPair = WeightUnitConverter.convertToWeightUnits(weight.getWeight(), mWeightUnits, StLbsPair.class);
                    weightLayout.setFirstDoubleText(IntFormatter.formatIntToEditText(Math.round(weightUnitsPair.st)));
                    String lbs = FloatFormatter.formatDoubleToEditText(weightUnitsPair.lbs);
                    weightLayout.setSecondDoubleText(lbs);
                    weightLayout.getSecondDoubleEditText().setSelection(lbs.length());
                }

                DialogUtil.preventDialogButtonClose(alertDialog, AlertDialog.BUTTON_POSITIVE, () -> {
                    String weight1 = weightLayout.getFirstDoubleText() == null ? "" : weightLayout.getFirstDoubleText().toString();
                    String weightSecond = (weightLayout.getSecondDoubleText() == null ? "" : weightLayout.getSecondDoubleText().toString());
                    // The original HDWeight goes along with the entered strings and the picked
                    // time, so the presenter receives the record being edited.
                    mPresenter.updateWeightInfo(weight, weight1, weightSecond, mCalendar.getTime());
                }, false);

            } else {
                weightLayout.setSingle(true);
                if (weight.getWeight() != 0.0) {
                    String formatDouble = FloatFormatter.formatDoubleToEditText(WeightFormatter.getWeightValue(weight.getWeight(), mWeightUnits));
                    weightLayout.setSingleText(formatDouble);
                    weightLayout.getSingleEditText().setSelection(formatDouble.length());
                }

                DialogUtil.preventDialogButtonClose(alertDialog, AlertDialog.BUTTON_POSITIVE, () -> {
                    String weight1 = weightLayout.getSingleText() == null ? "" : weightLayout.getSingleText().toString();
                    mPresenter.updateWeightInfo(weight, weight1, mCalendar.getTime());
                }, false);
            }
        }

        alertDialog.show();
    }

    /**
     * Dates can be picked from 100 years back up to the end of the current day, as given by
     * DateUtil.dayEnd(0), minus 1L.
     */
    private void showWeightDatePicker(TextView dateTextView) {
        Calendar startCal = Calendar.getInstance();
        startCal.add(Calendar.YEAR, -100);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(DateExt.minus(DateUtil.dayEnd(0), 1L));
        showDatePicker(dateTextView, startCal, endCal);
    }

    private void showDatePicker(TextView dateTextView, Calendar start, Calendar end) {
        // Returns if a picker with this tag is already attached to the manager.
        Fragment date = manager.findFragmentByTag(WEIGHT_EDIT_MODULE_DATE_PICKER_TAG);
        if (date != null) { return; }

        Context context = dateTextView.getContext();
        // DateValidatorPointBackward.now() also disables every day after the current moment, on
        // top of the start and end bounds.
        CalendarConstraints constraintsBuilder =
                new CalendarConstraints.Builder()
                        .setStart(start.getTimeInMillis())
                        .setEnd(end.getTimeInMillis())
                        .setValidator(DateValidatorPointBackward.now())
                        .build();

        MaterialDatePicker datePicker =
                MaterialDatePicker.Builder.datePicker()
                        .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
                        .setCalendarConstraints(constraintsBuilder)
                        .build();

        datePicker.addOnPositiveButtonClickListener(
                (MaterialPickerOnPositiveButtonClickListener<Long>) selection -> {
                    // MaterialDatePicker reports the chosen day as midnight UTC in milliseconds.
                    // Reading it in the local zone west of UTC would give the previous day, so the
                    // fields are read in UTC.
                    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    cal.setTimeInMillis(selection);
                    // Only year, month and day are copied, so the hour and minute already in
                    // mCalendar are kept. A date that puts that time in the future shows a toast
                    // and leaves mCalendar and the text unchanged.
                    Calendar measureCalendar = Calendar.getInstance();
                    measureCalendar.setTime(mCalendar.getTime());
                    measureCalendar.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                    if (measureCalendar.getTime().after(DateUtil.getCurrentDate())) {
                        Toast.makeText(context, R.string.cannot_select_time, Toast.LENGTH_LONG).show();
                    } else {
                        mCalendar.setTime(measureCalendar.getTime());
                        dateTextView.setText(TextFormatter.formatDate(context, mCalendar.getTime()));
                    }
                });

        datePicker.show(manager, WEIGHT_EDIT_MODULE_DATE_PICKER_TAG);

    }

    private void showTimePicker(TextView timeTextView) {
        Fragment date = manager.findFragmentByTag(WEIGHT_EDIT_MODULE_TIME_PICKER_TAG);
        if (date != null) {
            return;
        }

        Context context = timeTextView.getContext();

        // The picker opens at the hour and minute already in mCalendar.
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);

        // The clock style follows TextFormatter.is24HourFormat for this context.
        MaterialTimePicker timePicker = new MaterialTimePicker.Builder()
                .setTimeFormat(TextFormatter.is24HourFormat(context) ? TimeFormat.CLOCK_24H : TimeFormat.CLOCK_12H)
                .setHour(hour)
                .setMinute(minute)
                .build();

        timePicker.addOnPositiveButtonClickListener(view -> {
            // The current time from DateUtil is the upper bound for a valid measurement.
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(DateUtil.getCurrentDate());
            Calendar measureCalendar = Calendar.getInstance();
            measureCalendar.setTime(mCalendar.getTime());
            measureCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            measureCalendar.set(Calendar.MINUTE, timePicker.getMinute());
            // Seconds are zeroed, so a minute picked equal to the current minute still compares as
            // not after now.
            measureCalendar.set(Calendar.SECOND, 0);

            // The date stays fixed and only the time is checked. For example, if it is now 14:30
            // today, picking 15:00 shows the toast, while on an earlier date any time is accepted.
            if (nowCalendar.before(measureCalendar)) {
                Toast.makeText(context, R.string.cannot_select_time, Toast.LENGTH_LONG).show();
            } else {
                mCalendar.setTime(measureCalendar.getTime());
                timeTextView.setText(TextFormatter.formatTime(context, mCalendar.getTime()));
            }

        });

        timePicker.show(manager, WEIGHT_EDIT_MODULE_TIME_PICKER_TAG);
    }



    @Override
    public void showEmptyWeightError() {
        // The text comes from a string resource in the dialog's context and is always shown, with
        // show set to true.
        showError(ContextExtensions.string(alertDialog.getContext(), R.string.weight_empty_error), true);
    }

    private void showError(String errorMessage, boolean show) {
        // Does nothing once the dialog is closed. The layout is looked up in the live dialog
        // rather than kept as a field.
        if (!alertDialog.isShowing()) return;
        InputViewWithUnits weightLayout = alertDialog.findViewById(R.id.weight_layout);
        if (weightLayout != null) {
            weightLayout.showError(show, errorMessage);
        }
    }

    /**
     * Called by the shared watcher on every edit, so it returns quietly when the dialog is no
     * longer showing.
     */
    public void hideError() {
        if (!alertDialog.isShowing()) return;
        InputViewWithUnits weightLayout = alertDialog.findViewById(R.id.weight_layout);
        if (weightLayout != null) {
            weightLayout.hideError();
        }
    }

    @Override
    public void showCreateWeightError(WeightUnits weightUnits, boolean show) {
        showError(WeightFormatter.weightBoundsError(alertDialog.getContext(), weightUnits), show);
    }

    @Override
    public void closeUpdateWeightDialog() {
        // Dismissing fires the dialog's dismiss listener, which detaches the input listeners.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void closeCreateWeightDialog() {
        // Behaves the same as closeUpdateWeightDialog on whichever dialog was built last.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void updateBaseData(double lastWeight, WeightUnits weightUnits) {
        mWeightUnits = weightUnits;
        this.lastWeight = lastWeight;
    }

    public void onDestroy() {
        // Forwards to the presenter. The module has no other cleanup of its own.
        mPresenter.onDestroy();
    }

    /**
     * The constructor is private, so instances come only from here, each with its own presenter
     * already attached.
     */
    public static WeightEditModule create(FragmentManager manager) {
        return new WeightEditModule(manager);
    }
}
