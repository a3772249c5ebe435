/*
 * Downloads sleep data records through the base schedule, using getSleepData both for each indexed
 * record and for one extra entry.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sticky;

import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.StickySensorSchedule;
import com.syraren.healbesdk.device_api.SyrarenClient;
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepData;

import io.reactivex.Observable;
import io.reactivex.Single;

public class SleepInfoStickySchedule extends StickySensorSchedule<HBMdlSleepData> {

    public SleepInfoStickySchedule(SyrarenClient syrarenClient) {
        super(syrarenClient);
    }

    @Override
    protected Observable<HBMdlSleepData> downloadOddEntries() {
        return getApiService().getSleepData(-1L, recordsCountInGroup())
                .toObservable();
    }

    @Override
    protected Single<HBMdlSleepData> downloadSingleRecord(long recIndex, int recOffset) {
        return getApiService().getSleepData(recIndex, recOffset);
    }
}
