/*
 * Downloads system events through the base schedule with getSleepOldEvents, one record per
 * request, with the default group size 1 and no extra entries.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sticky;

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.StickySensorSchedule;
import com.syraren.healbesdk.device_api.SyrarenClient;
import com.syraren.healbesdk.device_api.api.structures.data.HBSystemEventEx;

import io.reactivex.Single;

public class SleepEventOldStickySchedule extends StickySensorSchedule<HBSystemEventEx> {

    public SleepEventOldStickySchedule(SyrarenClient syrarenClient) {
        super(syrarenClient);
    }

    @Override
    protected Single<HBSystemEventEx> downloadSingleRecord(long recIndex, int recOffset) {
        return getApiService().getSleepOldEvents(recIndex, recOffset);
    }
}
