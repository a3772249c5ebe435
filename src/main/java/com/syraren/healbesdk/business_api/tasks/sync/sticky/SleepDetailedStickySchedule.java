/*
 * Downloads detailed sleep records with a group size read from the client, which controls both the
 * start offset and where the chained download stops.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sticky;

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.StickySensorSchedule;
import com.syraren.healbesdk.device_api.SyrarenClient;
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepDetailedData;

import io.reactivex.Single;

public class SleepDetailedStickySchedule extends StickySensorSchedule<HBMdlSleepDetailedData> {
    /**
     * Set once in the constructor and returned by recordsCountInGroup, which the base class also
     * sends as the second request argument.
     */
    private int recordsCountInGroup;

    public SleepDetailedStickySchedule(SyrarenClient syrarenClient) {
        super(syrarenClient);
        try {
            recordsCountInGroup = syrarenClient.getGroupSize();
        } catch (IllegalStateException e) {
            recordsCountInGroup = 5;
        }
    }

    @Override
    protected Single<HBMdlSleepDetailedData> downloadSingleRecord(long recIndex, int recOffset) {
        return getApiService().getSleepDetailedData(recIndex, recOffset);
    }

    @Override
    protected int recordsCountInGroup() {
        return recordsCountInGroup;
    }
}
