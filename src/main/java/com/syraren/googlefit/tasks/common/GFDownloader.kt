/*
 * Reads one Google Fit data type from just after a caller-supplied timestamp up to the current
 * time. It turns each returned point into a caller-defined record, keeps the records that pass a
 * predicate, and passes the whole batch to a save function. download builds the Rx chain,
 * downloadFromGoogleFit wraps the HistoryClient task in a Single whose callbacks run on the given
 * executor, and downloadingMapper reads one point's timestamp and field value. Nothing is read
 * until the returned Completable is subscribed.
 */
package com.syraren.googlefit.tasks.common

import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Value
import com.google.android.gms.fitness.request.DataReadRequest
import com.syraren.googlefit.util.GF_SYNC_DEFAULT_TIME_UNIT
import com.syraren.healbesdk.utils.dateutil.DateUtil
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

internal class GFDownloader<Data>(
    private val executor: Executor,
    private val historyClient: HistoryClient
) {

    internal fun download(
        field: Field,
        dataType: DataType,
        getTimestampFunction: () -> Single<Long>,
        mapperFunction: (Long, Value) -> Data,
        saveDataFunction: ((List<Data>) -> Completable),
        validationPredicate: (Data) -> Boolean = { true }
    ): Completable {
        // defer calls getTimestampFunction again on every subscription, so each run starts from
        // the latest stored timestamp. Adding 1 moves the start one unit past it, so a point
        // stamped exactly at the last saved time is not read again (a stored 1000 gives a start of
        // 1001).
        return Single.defer(getTimestampFunction)
            .map { it + 1 }
            .flatMap { downloadFromGoogleFit(it, dataType) }
            .doOnSuccess { Timber.d(it.toString()) }
            .toObservable()
            .concatMapIterable { it }
            .map { downloadingMapper(it, field, mapperFunction) }
            .filter(validationPredicate)
            .toList()
            .flatMapCompletable(saveDataFunction)
    }

    /**
     * The timestamp is read in GF_SYNC_DEFAULT_TIME_UNIT, the same unit as the request's time
     * range, so it is comparable to the stored timestamp that the next run starts from.
     */
    private fun downloadingMapper(point: DataPoint, field: Field, function: (Long, Value) -> Data) =
        point.getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT).let { time ->
            point.getValue(field).let { value ->
                function(time, value)
            }
        }

    private fun downloadFromGoogleFit(startTime: Long, type: DataType): Single<List<DataPoint>> {
        return Single.create { emitter ->
            Timber.d("start downloading from %d", startTime)
            // The limit of Int.MAX_VALUE and enableServerQueries ask for every point in the range,
            // not only the first page. The range's end is taken when the Single is subscribed.
            DataReadRequest.Builder()
                .read(type)
                .setLimit(Int.MAX_VALUE)
                .enableServerQueries()
                .setTimeRange(
                    startTime,
                    DateUtil.getCurrentTimestamp(),
                    GF_SYNC_DEFAULT_TIME_UNIT
                )
                .build().let {
                    historyClient.readData(it)
                        .addOnSuccessListener(executor) { response ->
                            response.getDataSet(type).dataPoints.apply {
                                // Failure and cancel use tryOnError, so a callback arriving after
                                // the Single has already ended does not throw.
                                emitter.onSuccess(this)
                                Timber.d("downloading succeed. downloaded: ${this.size}")
                            }
                        }
                        .addOnFailureListener(executor) { error -> Timber.e(error).also { emitter.tryOnError(error) } }
                        .addOnCanceledListener(executor) {
                            Timber.d("downloading ${type.name} cancelled during inserting or updating")
                                .also { emitter.tryOnError(CancellationException("downloading ${type.name} cancelled during inserting or updating")) }
                        }
                }
        }
    }
}
