/*
 * Downloads full-summary records through the base schedule, using getFullSummaryEx both for each
 * indexed record and for one extra entry.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sticky;

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.StickySensorSchedule;
import com.syraren.healbesdk.device_api.SyrarenClient;
import com.syraren.healbesdk.device_api.api.structures.data.HBFullSummaryEx;

import io.reactivex.Observable;
import io.reactivex.Single;

public class FullSummaryStickySchedule extends StickySensorSchedule<HBFullSummaryEx> {

    public FullSummaryStickySchedule(SyrarenClient syrarenClient) {
        super(syrarenClient);
    }

    @Override
    protected Observable<HBFullSummaryEx> downloadOddEntries() {
        return getApiService().getFullSummaryEx(-1L, recordsCountInGroup())
                .toObservable();
    }

    @Override
    protected Single<HBFullSummaryEx> downloadSingleRecord(long recIndex, int recOffset) {
        return getApiService().getFullSummaryEx(recIndex, recOffset);
    }
}
