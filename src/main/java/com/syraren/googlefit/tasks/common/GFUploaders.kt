/*
 * Builds RxJava Completables that read measurements or samples from a source, turn each item into
 * a Google Fit DataPoint for the given DataSource, sort the points by time, log a count, and pass
 * the non-empty list to a GFDataPointsUploader created once per call. Observable.defer means the
 * source is read only when the Completable is subscribed, and again on each new subscription.
 * toSortedList gathers every item first, so nothing is uploaded until the source completes, and an
 * error from the source fails the Completable before any upload. Measurements get one timestamp;
 * samples get a start–end interval unless fallback asks for one end timestamp.
 */
package com.syraren.googlefit.tasks.common

import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.syraren.googlefit.util.GF_SYNC_DEFAULT_TIME_UNIT
import com.syraren.healbesdk.business_api.healthdata.data.SampleData
import com.syraren.healbesdk.models.healthdata.HDEntity
import com.syraren.healbesdk.models.healthdata.HDMeasurement
import io.reactivex.Completable
import timber.log.Timber
import io.reactivex.Observable
import java.util.concurrent.Executor

/**
 * Uploads measurements to Google Fit
 * @return completable that will complete once upload finishes
 */
inline fun <reified Data> GFMeasurementsUploader(
        executor: Executor,
        historyClient: HistoryClient,
        dataType: DataType,
        dataSource: DataSource,
        crossinline getDataFunction: () -> Observable<out Data>,
        //setFieldFunction must set all necessary fields of DataPoint, except timestamp: it will be set automatically
        crossinline setFieldsFunction: DataPoint.Builder.(Data) -> DataPoint.Builder,
        crossinline doOnData: (Data) -> Unit = {},
        crossinline doOnSuccess: () -> Unit = {}
)
        : Completable where Data : HDEntity, Data : HDMeasurement = GFDataPointsUploader<Data>(executor,
        historyClient)
        .let { internalUploader ->
            Observable.defer { getDataFunction() }
                    .doOnNext { doOnData(it) }
                    .map {
                        // setTimestamp runs after setFieldsFunction, so any timestamp the caller
                        // sets is replaced by measurementTime.
                        DataPoint.builder(dataSource)
                                .setFieldsFunction(it)
                                .setTimestamp(it.measurementTime, GF_SYNC_DEFAULT_TIME_UNIT)
                                .build()
                    }
                    .toSortedList { first, second ->
                        first.getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT)
                                .compareTo(second.getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT))
                    }
                    .doOnSuccess {
                        // Counts distinct timestamps against all points, e.g. times 10, 10, 20 log
                        // "2/3". This runs before the empty filter, so an empty source still logs
                        // "0/0".
                        log(dataType.name, "Uploading to GF: ${it.distinctBy {
                            it.getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT)
                        }.size}/${it.size}")
                    }
                    .filter { it.isNotEmpty() }
                    .flatMapCompletable {
                        // The same uploader instance is reused by every subscription. Empty lists
                        // are dropped by the filter above, so flatMapCompletable completes without
                        // uploading and doOnSuccess never runs.
                        internalUploader.uploadToGoogleFit(it, dataType, dataSource)
                                .doOnComplete { doOnSuccess() }
                    }
        }

/**
 * Uploads samples to Google Fit
 * @param fallback when set, points get a single timestamp (sample end) instead of a time interval
 * @return completable that will complete once upload finishes
 */
inline fun <reified Data> GFSampleUploader(
        executor: Executor,
        historyClient: HistoryClient,
        dataType: DataType,
        dataSource: DataSource,
        crossinline getDataFunction: () -> Observable<out Data>,
        //setFieldFunction must set all necessary fields of DataPoint, except timestamp: it will be set automatically
        crossinline setFieldsFunction: DataPoint.Builder.(Data) -> DataPoint.Builder,
        fallback: Boolean = false
)
        : Completable where Data : SampleData = GFDataPointsUploader<Data>(executor, historyClient)
        .let { internalUploader ->
            if (fallback) {
                // Fallback branch: each sample becomes a point stamped only with timestampEnd, and
                // points are sorted by that time.
                Observable.defer { getDataFunction() }
                        .doOnNext {}
                        .map {
                            // As with measurements, the end timestamp is set after
                            // setFieldsFunction and replaces any timestamp it set.
                            DataPoint.builder(dataSource)
                                    .setFieldsFunction(it)
                                    .setTimestamp(
                                            it.timestampEnd,
                                            GF_SYNC_DEFAULT_TIME_UNIT
                                    )
                                    .build()
                        }
                        .toSortedList { first, second ->
                            first.getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT)
                                    .compareTo(second.getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT))
                        }
                        .doOnSuccess {
                            // Same distinct-timestamp count as for measurements, logged before
                            // empty lists are dropped.
                            log(dataType.name, "Uploading to GF: ${it.distinctBy {
                                it.getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT)
                            }.size}/${it.size}")
                        }
                        .filter { it.isNotEmpty() }
                        .flatMapCompletable {
                            // Empty lists are dropped by the filter above, so only data is uploaded.
                            internalUploader.uploadToGoogleFit(it, dataType, dataSource)
                                    .doOnComplete {}
                        }
            } else {
                // Interval branch: each sample keeps its start–end span, and the list is sorted by
                // start time.
                Observable.defer { getDataFunction() }
                        .doOnNext {}
                        .map {
                            // Here the interval is set before setFieldsFunction, so a time set
                            // inside setFieldsFunction replaces it.
                            DataPoint.builder(dataSource)
                                    .setTimeInterval(
                                            it.timestampStart,
                                            it.timestampEnd,
                                            GF_SYNC_DEFAULT_TIME_UNIT
                                    )
                                    .setFieldsFunction(it)
                                    .build()
                        }
                        .toSortedList { first, second ->
                            first.getStartTime(GF_SYNC_DEFAULT_TIME_UNIT)
                                    .compareTo(second.getStartTime(GF_SYNC_DEFAULT_TIME_UNIT))
                        }
                        .doOnSuccess {
                            // Key is the timestamp only when start/end exceeds 0.9; otherwise it
                            // is null, so all such points share one key. E.g. spans 950–1000
                            // (0.95) and 100–1000 (0.1) give one timestamp key plus the null key.
                            // The logged count is therefore distinct timestamps of near-end spans,
                            // plus one if any span falls at or below the ratio.
                            log(dataType.name, "Uploading to GF: ${it.distinctBy {
                                if (it.getStartTime(GF_SYNC_DEFAULT_TIME_UNIT).toDouble().div(
                                                it.getEndTime(GF_SYNC_DEFAULT_TIME_UNIT)
                                        ) > 0.9) it.getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT)
                                else null
                            }.size}/${it.size}")
                        }
                        .filter { it.isNotEmpty() }
                        .flatMapCompletable {
                            internalUploader.uploadToGoogleFit(it, dataType, dataSource)
                                    .doOnComplete {}
                        }
            }
        }

@PublishedApi
internal fun log(dataType: String, message: String) {
    // Prefixes the message with the data type name and logs it at debug level.
    Timber.d("$dataType: $message")
}
