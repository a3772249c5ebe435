/*
 * Callback set for the dashboard list: each dashboard tile or action reports a tap through one
 * method here, and the per-day tiles also pass the position of the day they show.
 */
package com.syraren.healbegobe.ui.mainscreen.adapter;

import com.syraren.healbegobe.ui.mainscreen.data.DashItemData;

public interface DashboardClickListener {

    /**
     * Receives the data item of the hint whose "don't show" action was chosen.
     */
    void onDontShow(DashItemData bindHint);

    void onWristbandClicked();

    void onStressClicked(int dayPosition);

    void onEnergyClicked(int dayPosition);

    void onPulseClicked(int dayPosition);

    void onWaterClicked(int datPosition);

    void onSleepClicked(int dayPosition);

    void onNeuroClicked(int dayPosition);

    void onAlarmsClicked();

    void onEmailClicked();

    void onFacebookClicked();

    void onStoreClicked();

    void onContactUsClicked();

    void onWeightClicked();

    void onWeekReportClicked();

    void onNeedBluetoothPermissionClicked();

    void onBluetoothClicked();
}
