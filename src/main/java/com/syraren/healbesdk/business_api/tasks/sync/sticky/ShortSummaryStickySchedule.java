/*
 * Downloads short-summary records with a group size read from the client, so the chain ends once
 * fewer than the group size plus one records remain after the current index.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sticky;

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.StickySensorSchedule;
import com.syraren.healbesdk.device_api.SyrarenClient;
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx2;

import io.reactivex.Single;

public class ShortSummaryStickySchedule extends StickySensorSchedule<HBShortSummaryEx2> {
    /**
     * Set once in the constructor and returned by recordsCountInGroup for every start-offset and
     * stop check.
     */
    private int recordsCountInGroup;

    public ShortSummaryStickySchedule(SyrarenClient syrarenClient) {
        super(syrarenClient);
        try {
            recordsCountInGroup = syrarenClient.getGroupSize();
        } catch (IllegalStateException e) {
            recordsCountInGroup = 5;
        }
    }

    @Override
    protected Single<HBShortSummaryEx2> downloadSingleRecord(long recIndex, int recOffset) {
        return getApiService().getShortSummaryEx2(recIndex, recOffset);
    }

    @Override
    protected int recordsCountInGroup() {
        return recordsCountInGroup;
    }
}
