/*
 * Lets the user pick a date with three spinners for month, year and day, and reports each change
 * as year, month and day to an optional DateChangeListener. Inflating from XML runs init, which
 * reads a color and a font name from the DateSelectorView styleable and fills the month spinner
 * from a string array. It fills the year spinner with years counted back from the current year,
 * then builds the day list. The year, month and day fields are shared by all spinner callbacks.
 * Month and year selections rebuild the day spinner through updateDays, so its length follows the
 * selected month, and each change calls notifyListener. Months and days are 1-based in the fields,
 * while spinner positions are 0-based.
 */
package com.syraren.healbegobe.ui.widgets;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.syraren.healbegobe.R;

import java.util.Calendar;

import unnamed.ar;

public class DateSelectorView extends LinearLayout {

    public interface DateChangeListener {
        void onDateChanged(int y, int m, int d);
    }

    /**
     * Read while the field initializer runs, before any constructor body.
     */
    private String[] monthNames = getResources().getStringArray(R.array.months);

    DateChangeListener listener;

    int color;
    int year;
    int month;
    int day;
    /**
     * Captured once in init, so the year list and its position mapping stay tied to the year the
     * view was created in.
     */
    int currentYear;
    /**
     * Bounds read from integer resources. The year list holds currentYear - firstYearOffset down
     * to currentYear - lastYearOffset + 1.
     */
    private int firstYearOffset;
    private int lastYearOffset;

    public DateSelectorView(Context context) {
        super(context);
    }

    public DateSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DateSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.date_spinner, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DateSelectorView);
        // Falls back to the app color when the attribute is absent.
        color = a.getColor(0, ar.getColor(context, R.color.appColor));
        String font = a.getString(1);
        if (font == null) font = "roboto_condensed_bold.ttf";

        AssetManager am = context.getAssets();
        if (am == null) {
            Log.e("DateSelectorView", "Can't get assets manager");
        }
        try {
            Typeface.createFromAsset(am, font);
        } catch (Exception e) {
            Log.e("DateSelectorView", "Could not get typeface: " + e.getMessage());
        }
        a.recycle();


        // setup normal spinners //
        Spinner monthSpinner = (Spinner) findViewById(R.id.month_spinner);

        Calendar today = Calendar.getInstance();

        ArrayAdapter<String> spinnerArrayAdapterMonth = new ArrayAdapter<String>(getContext(),
                R.layout.custom_spinner_header2, monthNames);
        spinnerArrayAdapterMonth.setDropDownViewResource(R.layout.custom_spinner_item2);
        monthSpinner.setAdapter(spinnerArrayAdapterMonth);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first entry of the months array is stored as month 1.
                month = position + 1;
                // The day list is rebuilt before notifying, so a day beyond the new month's length
                // is clamped first. updateDays also notifies, so the listener hears this change
                // twice.
                updateDays();
                notifyListener();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Spinner yearSpinner = (Spinner) findViewById(R.id.year_spinner);


        firstYearOffset = getResources().getInteger(R.integer.selectdate_years_first);
        lastYearOffset = getResources().getInteger(R.integer.selectdate_years_last);

        // One entry per offset from firstYearOffset up to but not including lastYearOffset.
        // lastYearOffset must not be smaller than firstYearOffset, or the array size is negative
        // and construction throws.
        String[] adapterValues = new String[lastYearOffset - firstYearOffset];
        currentYear = today.get(Calendar.YEAR);

        // For example with firstYearOffset 0, position 0 holds currentYear and position 1 the year
        // before.
        for (int y = firstYearOffset; y < lastYearOffset; y++) {
            int yy = currentYear - y;
            adapterValues[y - firstYearOffset] = String.valueOf(yy);
        }

        ArrayAdapter<String> spinnerArrayAdapterYears = new ArrayAdapter<String>(getContext(),
                R.layout.custom_spinner_header2, adapterValues);
        spinnerArrayAdapterYears.setDropDownViewResource(R.layout.custom_spinner_item2);

        yearSpinner.setAdapter(spinnerArrayAdapterYears);

        yearSpinner.setSelection(18); // default year entry

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Inverse of the list built above: position p holds currentYear - firstYearOffset
                // - p.
                year = (currentYear - firstYearOffset) - position;
                updateDays();

                notifyListener();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Runs before any spinner has reported a selection, while month and year are still 0. The
        // lenient Calendar normalizes month index -1 into a December, so a 31-day list is built.
        updateDays();
    }

    private void updateDays() {
        Calendar today = Calendar.getInstance();

        // first day, so the selected month does not roll over into the next one
        today.set(Calendar.DAY_OF_MONTH, 1);
        today.set(Calendar.MONTH, month - 1);
        today.set(Calendar.YEAR, year);

        Spinner dayOfMonthSpinner = (Spinner) findViewById(R.id.day_spinner);

        // Days in the chosen month, for example 28 or 29 for February depending on the year.
        int monthMax = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] adapterStringsDays = new String[monthMax];
        for (int i = 0; i < monthMax; i++) {
            adapterStringsDays[i] = "" + (i + 1);
        }
        // Each call installs a new adapter and listener, replacing the previous day list.
        ArrayAdapter<String> spinnerArrayAdapterDays = new ArrayAdapter<String>(getContext(),
                R.layout.custom_spinner_header2, adapterStringsDays);
        spinnerArrayAdapterDays.setDropDownViewResource(R.layout.custom_spinner_item2);
        dayOfMonthSpinner.setAdapter(spinnerArrayAdapterDays);
        dayOfMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                day = position + 1;
                notifyListener();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Keeps the day inside the new month: day 31 becomes 30 after a switch to a 30-day month.
        if (day - 1 >= spinnerArrayAdapterDays.getCount()) {
            day = spinnerArrayAdapterDays.getCount();
        }
        dayOfMonthSpinner.setSelection(day - 1);

        // Notifies even when only the list was rebuilt, so a clamped day reaches the listener.
        notifyListener();
    }

    public void setDataChangedListener(DateChangeListener listener) {
        this.listener = listener;
    }

    private void notifyListener() {
        if (listener != null) listener.onDateChanged(year, month, day);
    }

    /**
     * Stores the date, then moves the spinners to it. When a selection changes, its callback
     * rebuilds the day list and notifies the listener with the stored values.
     */
    public void setDate(int year, int month, int day) {
        Log.v("DateSelectorView", "Set date: " + year + ", " + month + ", " + day);
        this.year = year;
        this.day = day;
        this.month = month;

        Spinner monthSpinner = (Spinner) findViewById(R.id.month_spinner);
        monthSpinner.setSelection(this.month - 1);
        Spinner yearSpinner = (Spinner) findViewById(R.id.year_spinner);

        // Inverse of the position formula used by the year spinner listener.
        int yearOrdinal = (currentYear - firstYearOffset) - this.year;

        // A year outside the list leaves the year spinner where it was, though the year field
        // keeps the given value.
        if (yearOrdinal >= .0 &&
                yearOrdinal < yearSpinner.getAdapter().getCount()) {
            yearSpinner.setSelection(yearOrdinal);
        }

        Spinner daySpinner = (Spinner) findViewById(R.id.day_spinner);
        // Selects within the day list currently installed, which belongs to the previously
        // selected month until updateDays runs again.
        daySpinner.setSelection(this.day - 1);
    }
}
