/*
 * Downloads sleep events through the base schedule with getSleep2Events, with the default group
 * size of 1 and no extra entries.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sticky;

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.StickySensorSchedule;
import com.syraren.healbesdk.device_api.SyrarenClient;
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepEvent;

import io.reactivex.Single;

public class SleepEventStickySchedule extends StickySensorSchedule<HBMdlSleepEvent> {

    public SleepEventStickySchedule(SyrarenClient syrarenClient) {
        super(syrarenClient);
    }

    @Override
    protected Single<HBMdlSleepEvent> downloadSingleRecord(long recIndex, int recOffset) {
        return getApiService().getSleep2Events(recIndex, recOffset);
    }
}
