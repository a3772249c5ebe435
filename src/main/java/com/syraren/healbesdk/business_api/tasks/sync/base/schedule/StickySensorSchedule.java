/*
 * Downloads records of one sensor type from a connected device, resuming after the record the
 * caller last stored. start saves the caller's record id and timestamp and builds the download
 * only when the client's last sync state is READY; otherwise it completes empty. A blocking probe
 * of record 0 picks the start offset, then records are fetched one at a time until less than a
 * full group remains, and entries from downloadOddEntries are emitted after them. Subclasses
 * supply the single-record request and may change the group size and the extra entries.
 */
package com.syraren.healbesdk.business_api.tasks.sync.base.schedule;

import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity;
import com.syraren.healbesdk.device_api.ClientState;
import com.syraren.healbesdk.device_api.SyrarenClient;
import com.syraren.healbesdk.device_api.api.ApiInterface;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class StickySensorSchedule<SensorEntity extends HBSensorEntity> {

    protected static final int START_INDEX_NON_FINALIZED = -1;
    protected static final int START_INDEX = 0;
    protected static final int RECORD_SINGLE = 1;

    private final SyrarenClient mSyrarenClient;
    private final ApiInterface mApiService;

    private final PublishSubject<Integer> repeatSubject = PublishSubject.create();
    private final PublishSubject<SensorEntity> dataSubject = PublishSubject.create();


    /**
     * Written by start on each subscription and read by getStartIndex, so two starts on one
     * instance overwrite each other's values.
     */
    private int recId;
    private long recTimestamp;

    public StickySensorSchedule(SyrarenClient syrarenClient) {
        this.mSyrarenClient = syrarenClient;
        this.mApiService = syrarenClient.getApiService();
    }

    public Observable<SensorEntity> start(int recId, long timestamp) {
        return Observable.defer(() -> {
            this.recId = recId;
            this.recTimestamp = timestamp;
            if (mSyrarenClient.lastStateSync() == ClientState.READY) {
                return downloadAllRecords();
            } else {
                return Completable.complete().toObservable();
            }
        });
    }

    private Observable<SensorEntity> downloadAllRecords() {
        // The probe of record 0 runs with blockingGet when the deferred observable is subscribed;
        // a failed probe becomes an empty list, which yields -1 and no chained download.
        return downloadOddEntries()
                .startWith(Single.just(downloadSingleRecord(START_INDEX, recordsCountInGroup())
                                .map(Collections::singletonList)
                                .onErrorReturnItem(new ArrayList<>())
                                .blockingGet())
                        .map(records -> {
                            int startIndex = getStartIndex(records);
                            SensorEntity lastRecord = records.size() == 0 ? null : records.get(records.size() - 1);
                            if (lastRecord == null) {
                                return START_INDEX_NON_FINALIZED;
                            } else {
                                // With total 20, start 10 and group 5, 20 - 10 = 10 ≥ 5, so the
                                // download starts at 10; with total 12 only 2 remain, and -1 skips
                                // the chain.
                                return (int) lastRecord.getTotalRecords() - startIndex >= recordsCountInGroup() ? startIndex : START_INDEX_NON_FINALIZED;
                            }
                        })
                        .flatMapObservable(rec_offset -> rec_offset < START_INDEX ? Observable.empty() : getDataDownloadObservable(rec_offset))
                );
    }

    /**
     * An empty probe, or a stored timestamp older than the device's first record, restarts at 0.
     * With total 20 and recId 17, group 5 gives 3 ≤ 5, so -1 (nothing new); group 1 gives 18.
     */
    private int getStartIndex(List<SensorEntity> records) {
        SensorEntity firstRecord = records.size() == 0 ? null : records.get(0);
        if (firstRecord == null) {
            return START_INDEX;
        } else if (recTimestamp < firstRecord.getTimestamp()) {
            return START_INDEX;
        } else if (firstRecord.getTotalRecords() - recId <= recordsCountInGroup()) {
            return START_INDEX_NON_FINALIZED;
        } else {
            return recId + 1;
        }
    }

    // Each emitted record triggers the download of the next one until less than a full group remains.
    protected Observable<SensorEntity> getDataDownloadObservable(long rec_offset) {
        // The seed record is fetched blockingly at rec_offset; each repeatSubject signal
        // resubscribes just(0), and scan then fetches the last index + 1. With group 1 and total
        // 10, the record at index 9 gives 10 - 9 = 1 < 2 and ends the stream.
        return Observable.just(START_INDEX)
                .repeatWhen(objectObservable -> repeatSubject)
                .retryWhen(observable -> observable)
                .scan(downloadSingleRecord(rec_offset, recordsCountInGroup()).blockingGet(), (last, item) -> {
                    return downloadSingleRecord((int) (last.getRecordIndex() + 1L), recordsCountInGroup()).blockingGet();
                })
                .takeUntil(record -> record.getTotalRecords() - record.getRecordIndex() < recordsCountInGroup() + RECORD_SINGLE)
                .doOnNext(r -> repeatSubject.onNext(START_INDEX))
                .doOnNext(dataSubject::onNext);
    }

    protected abstract Single<SensorEntity> downloadSingleRecord(long recIndex, int recOffset);

    protected Observable<SensorEntity> downloadOddEntries() {
        return Observable.empty();
    }

    protected int recordsCountInGroup() {
        return RECORD_SINGLE;
    }

    public ApiInterface getApiService() {
        return mApiService;
    }
}
