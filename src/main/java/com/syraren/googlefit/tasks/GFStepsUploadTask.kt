/*
 * Copies step samples from the health-data SDK into Google Fit history. `sync` defers building a
 * `GFDataPointsUploader` until subscription and hands it a lazy data function plus a mapper that
 * turns each `StepsData` into a `DataPoint` spanning its start–end interval. The data function
 * first reads the last timestamp already stored in Google Fit. It then asks the SDK for steps from
 * that point and keeps only the first batch emitted. Any error is logged and turned into normal
 * completion, so callers never see a failure.
 */
package com.syraren.googlefit.tasks

import android.content.Context

import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.Field
import com.syraren.googlefit.tasks.common.GFDataPointsUploader
import com.syraren.googlefit.util.DataWithoutSourceUploadingUtils
import com.syraren.googlefit.util.GF_SYNC_DEFAULT_TIME_UNIT
import com.syraren.googlefit.util.TYPE_STEPS
import com.syraren.googlefit.util.TasksUtils
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.data.StepsData

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single

import java.util.concurrent.Executor

import timber.log.Timber

class GFStepsUploadTask(
    context: Context,
    private val historyClient: HistoryClient = TasksUtils.getHistoryClient(context)
) {

    /**
     * Built once per task and shared by the mapper and the uploader, so every point this task
     * writes carries the same source.
     */
    private val dataSource: DataSource = TasksUtils.createDataSource(context, TYPE_STEPS)

    internal fun sync(executor: Executor, scheduler: Scheduler): Completable {
        // `defer` rebuilds the data function and uploader on each subscription, so a repeated
        // `sync` starts a fresh upload.
        return Completable.defer {
            val dataFunction: () -> Observable<StepsData> = getDataFunction(executor, scheduler)

            GFDataPointsUploader<StepsData>(executor, historyClient)
                .upload(TYPE_STEPS, dataSource, dataFunction) { sample ->
                    DataPoint.builder(dataSource)
                        .setTimeInterval(sample.timestampStart, sample.timestampEnd, GF_SYNC_DEFAULT_TIME_UNIT)
                        .setField(Field.FIELD_STEPS, sample.steps)
                        .build()
                }
        }
            .subscribeOn(scheduler)
            .doOnError { Timber.e(it) }
            .onErrorComplete()
    }

    // Loads the steps recorded after the last timestamp already stored in Google Fit.
    private fun getDataFunction(executor: Executor, scheduler: Scheduler): () -> Observable<StepsData> {
        // `first(emptyList())` takes only the first list the SDK emits, or an empty list if it
        // emits none, so each call yields one finite batch flattened into single samples.
        return {
            Single.defer { DataWithoutSourceUploadingUtils.getLastTimestampFromGF(TYPE_STEPS, historyClient, executor) }
                .subscribeOn(scheduler)
                .flatMapPublisher { timestampFrom -> SyrarenSdk.get().HEALTH_DATA.getStepsData(timestampFrom) }
                .observeOn(scheduler)
                .first(emptyList())
                .flattenAsObservable { x -> x }
        }
    }
}
