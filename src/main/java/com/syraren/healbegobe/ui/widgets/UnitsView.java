/*
 * A settings panel with switches for volume and distance units and a spinner of volume options,
 * built in code by inflating a layout and binding its views. Every constructor runs initViews,
 * which reads the shared HydrationSettingsManager instance, colours the unit labels and attaches
 * listeners. Flipping the volume switch swaps the spinner's option list through handleUnitChange.
 * getPreferences reads the switches and spinner back into a new UnitSettings object and returns
 * it.
 */
package com.syraren.healbegobe.ui.widgets;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;

import java.util.Arrays;

import unnamed.HydrationSettingsManager;

public final class UnitsView extends LinearLayout {

    public void setUnitsName(String name) {
    }

    @InjectView(R.id.volSwitch)
    SwitchCompat volSwitch;
    @InjectView(R.id.distSwitch)
    SwitchCompat distSwitch;

    @InjectView(R.id.tv_millis)
    TextView tvMillis;
    @InjectView(R.id.tv_oz)
    TextView tvOz;
    @InjectView(R.id.tv_miles)
    TextView tvMiles;
    @InjectView(R.id.tv_k_meters)
    TextView tvKMeters;

    @InjectView(R.id.glVolSpinner)
    Spinner glVolSpinner;

    private HydrationSettingsManager unitSettings;

    public UnitsView(Context context) {
        super(context);
        initViews();
    }

    public UnitsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UnitsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The root is inflated without attaching and then added as a child, so
     * ButterKnife.inject(this, this) can find the views inside it; the fields stay null until that
     * call.
     */
    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.widget_units, this, false);
        addView(root);
        ButterKnife.inject(this, this);

        unitSettings = HydrationSettingsManager.getInstance();

        // Checked turns tvMillis new_gray and tvOz white, unchecked the reverse; getPreferences
        // reads checked as ML.
        volSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tvMillis.setTextColor(isChecked ? getResources().getColor(R.color.new_gray) : getResources().getColor(R.color.white));
                tvOz.setTextColor(isChecked ? getResources().getColor(R.color.white) : getResources().getColor(R.color.new_gray));
                handleUnitChange(VOLUME_CHANGED, isChecked);
            }
        });

        // Checked turns tvMiles white and tvKMeters new_gray, the opposite pattern to the volume
        // pair; getPreferences reads checked as KM.
        distSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tvMiles.setTextColor(isChecked ? getResources().getColor(R.color.white) : getResources().getColor(R.color.new_gray));
                tvKMeters.setTextColor(isChecked ? getResources().getColor(R.color.new_gray) : getResources().getColor(R.color.white));
                handleUnitChange(UNIT_CHANGED, isChecked);
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_white_text, HydrationSettingsManager
                .getInstance().isMl() ? HydrationSettingsManager.mlOptions() : HydrationSettingsManager.ozOptions());
        adapter.setDropDownViewResource(R.layout.layout_water_dialog_spinner);
        glVolSpinner.setAdapter(adapter);
        // The spinner position is the stored volume's index in volumeValues, and getPreferences
        // reads volumeValues back by spinner position, so both option lists must follow the order
        // of volumeValues.
        glVolSpinner.setSelection(getVolumeIndex());

        glVolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                handleUnitChange(VOL_SPINNER_ITEM_CHANGED, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The labels are coloured here as well because setChecked below calls the listener only
        // when the state actually changes; for a false value the switch stays unchecked and these
        // lines alone set the colours.
        tvMillis.setTextColor(unitSettings.isMl() ? getResources().getColor(R.color.new_gray) : getResources().getColor(R.color.white));
        tvOz.setTextColor(unitSettings.isMl() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.new_gray));
        tvMiles.setTextColor(unitSettings.isKm() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.new_gray));
        tvKMeters.setTextColor(unitSettings.isKm() ? getResources().getColor(R.color.new_gray) : getResources().getColor(R.color.white));
        // The switches are set after their listeners are attached, so a true isMl also rebuilds
        // the spinner through handleUnitChange.
        volSwitch.setChecked(unitSettings.isMl());
        distSwitch.setChecked(unitSettings.isKm());
    }

    private int getVolumeIndex() {
        // Arrays.binarySearch needs volumeValues sorted ascending; for example, a stored volume at
        // index 2 selects spinner position 2.
        return Arrays.binarySearch(HydrationSettingsManager.volumeValues, unitSettings.getVolumeValue());
    }

    private static final int VOLUME_CHANGED = 1;
    private static final int VOL_SPINNER_ITEM_CHANGED = 2;
    private static final int UNIT_CHANGED = 0;

    /**
     * Only VOLUME_CHANGED has a case: changeParams is cast to the switch's boolean, the spinner
     * gets a new adapter for that unit and is reselected to the stored volume's index. Other codes
     * change nothing, and the result is always false.
     */
    private boolean handleUnitChange(int type, Object changeParams) {
        boolean unitChanged = false;
        switch (type) {
            case VOLUME_CHANGED:
                boolean isMl = (boolean) changeParams;
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_white_text, isMl ? HydrationSettingsManager
                                .mlOptions() : HydrationSettingsManager.ozOptions());
                adapter.setDropDownViewResource(R.layout.layout_water_dialog_spinner);
                glVolSpinner.setAdapter(adapter);
                glVolSpinner.setSelection(getVolumeIndex());
                break;
        }
        return unitChanged;
    }

    /**
     * Builds the result from the views: distance checked gives KM, otherwise MI; volume checked
     * gives ML, otherwise OZ; spinner position 1 gives volumeValues[1].
     */
    public HydrationSettingsManager.UnitSettings getPreferences() {
        return new HydrationSettingsManager.UnitSettings(
                distSwitch.isChecked() ? HydrationSettingsManager.DistanceUnit.KM : HydrationSettingsManager.DistanceUnit.MI,
                volSwitch.isChecked() ? HydrationSettingsManager.VolumeUnit.ML : HydrationSettingsManager.VolumeUnit.OZ,
                HydrationSettingsManager.volumeValues[glVolSpinner.getSelectedItemPosition()]);
    }
}
