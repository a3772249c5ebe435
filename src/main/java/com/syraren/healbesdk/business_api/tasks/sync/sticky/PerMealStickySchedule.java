/*
 * Downloads per-meal records through the base schedule with getPerMealData, the default group size
 * of 1 and no extra entries.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sticky;

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.StickySensorSchedule;
import com.syraren.healbesdk.device_api.SyrarenClient;
import com.syraren.healbesdk.device_api.api.structures.data.HBPerMealData;

import io.reactivex.Single;

public class PerMealStickySchedule extends StickySensorSchedule<HBPerMealData> {

    public PerMealStickySchedule(SyrarenClient syrarenClient) {
        super(syrarenClient);
    }

    @Override
    protected Single<HBPerMealData> downloadSingleRecord(long recIndex, int recOffset) {
        return getApiService().getPerMealData(recIndex, recOffset);
    }
}
