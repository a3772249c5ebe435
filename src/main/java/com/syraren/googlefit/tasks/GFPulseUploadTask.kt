/*
 * Uploads heart-rate readings to the Google Fit history as BPM data points. sync builds a
 * GFDataPointsUploader and hands it two things: a data function and a mapper that turns each
 * HeartData into a point stamped at the reading's end time. The data function first asks Google
 * Fit for the last stored pulse timestamp, then loads SDK heart data from that moment. Errors are
 * logged and turned into completion, so they never reach the caller.
 */
package com.syraren.googlefit.tasks

import android.content.Context
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.Field
import com.syraren.googlefit.tasks.common.GFDataPointsUploader
import com.syraren.googlefit.util.DataWithoutSourceUploadingUtils
import com.syraren.googlefit.util.GF_SYNC_DEFAULT_TIME_UNIT
import com.syraren.googlefit.util.TYPE_PULSE
import com.syraren.googlefit.util.TasksUtils
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartData
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import java.util.concurrent.Executor
import timber.log.Timber

class GFPulseUploadTask(
    context: Context,
    private val historyClient: HistoryClient = TasksUtils.getHistoryClient(context),
) {

    /**
     * Created once per task and shared by the uploader and every DataPoint built here, so all
     * uploaded points belong to this one pulse source.
     */
    private val dataSource = TasksUtils.createDataSource(context, TYPE_PULSE)

    // Uploads the pulse data to GoogleFit
    internal fun sync(
        executor: Executor,
        scheduler: Scheduler
    ): Completable {
        // Deferring builds a fresh uploader on each subscription, so subscribing again reruns the
        // Google Fit lookup and the SDK query.
        return Completable.defer {

            GFDataPointsUploader<HeartData>(executor, historyClient)
                .upload(TYPE_PULSE, dataSource, getDataFunction(executor, scheduler)) {
                    // FIELD_BPM takes a float, hence the toFloat conversion of heartRate.
                    DataPoint
                        .builder(dataSource)
                        .setField(Field.FIELD_BPM, it.heartRate.toFloat())
                        .setTimestamp(it.timestampEnd, GF_SYNC_DEFAULT_TIME_UNIT).build()
                }
        }
            .subscribeOn(scheduler)
            .doOnError { Timber.e(it) }
            .onErrorComplete()
    }

    // Emits the heart data recorded after the last pulse point already stored in GoogleFit
    private fun getDataFunction(
        executor: Executor,
        scheduler: Scheduler
    ): () -> Observable<HeartData> {
        // first(listOf()) keeps only the first list the SDK emits, or an empty list if none
        // arrives, so one call uploads at most one batch.
        return {
            // Deferred so the Google Fit timestamp lookup only runs when the returned Observable
            // is subscribed.
            Single.defer { DataWithoutSourceUploadingUtils.getLastTimestampFromGF(TYPE_PULSE, historyClient, executor) }
                .subscribeOn(scheduler)
                .flatMapPublisher { SyrarenSdk.get().HEALTH_DATA.getHeartData(it) }
                .observeOn(scheduler)
                .first(listOf())
                .flattenAsObservable { x -> x }
        }
    }
}
