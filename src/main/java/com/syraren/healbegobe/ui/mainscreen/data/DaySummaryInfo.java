/*
 * Holds the data for one past day on the dashboard: its summary, accumulated stress, weight entry
 * and device, plus how many days back it lies. Every value is set in the constructor except the
 * weight units, which stay null until setWeightUnits is called.
 */
package com.syraren.healbegobe.ui.mainscreen.data;

import com.syraren.healbesdk.business_api.healthdata.data.DaySummary;
import com.syraren.healbesdk.business_api.user.data.WeightUnits;
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice;
import com.syraren.healbesdk.models.healthdata.HDWeight;

public class DaySummaryInfo {

    private int daysBefore;
    private DaySummary daySummary;
    /**
     * Final, unlike the other fields, though no setter exists for any of the constructor values.
     */
    private final int accumulatedStress;
    private SyrarenDevice syrarenDevice;
    private HDWeight weight;
    private WeightUnits weightUnits;

    public DaySummaryInfo(int daysBefore, DaySummary daySummary, int accumulatedStress, HDWeight weight, SyrarenDevice syrarenDevice) {
        this.daysBefore = daysBefore;
        this.daySummary = daySummary;
        this.accumulatedStress = accumulatedStress;
        this.weight = weight;
        this.syrarenDevice = syrarenDevice;
    }

    public WeightUnits getWeightUnits() {
        return weightUnits;
    }

    public void setWeightUnits(WeightUnits weightUnits) {
        this.weightUnits = weightUnits;
    }

    public int getDaysBefore() {
        return daysBefore;
    }

    public DaySummary getDaySummary() {
        return daySummary;
    }

    public int getAccumulatedStress() {
        return accumulatedStress;
    }

    public SyrarenDevice getSyrarenDevice() {
        return syrarenDevice;
    }

    /**
     * Prints only daysBefore and daySummary; stress, weight, device and units are left out.
     */
    @Override
    public String toString() {
        return "DaySummaryInfo{" +
                "daysBefore=" + daysBefore +
                ", daySummary=" + daySummary +
                '}';
    }

    public HDWeight getWeight() {
        return weight;
    }
}
