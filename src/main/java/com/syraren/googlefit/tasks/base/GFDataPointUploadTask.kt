/*
 * Moves locally stored data points into Google Fit history and reads that history back. A subclass
 * supplies its data through getData and getDataCount. dataToUpload turns these into a flat stream
 * of at most 1000 items, and upload packs a batch into a single DataSet and inserts it.
 * getLastEntry and ensureHasRecords both query Fit through getDataRequest. All Fit access goes
 * through getHistoryClient, so a Google account must already be signed in.
 */
package com.syraren.googlefit.tasks.base

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.syraren.healbesdk.utils.dateutil.DateUtil
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.Executor

/**
 * Base upload task for DataPoint-based GF data types.
 */
abstract class GFDataPointUploadTask<Data: Any>(
        dataType: DataType
) : GFUploadTask(dataType) {

    internal fun getHistoryClient(context: Context): HistoryClient {
        // With no last signed-in account this throws; inside the create blocks below, RxJava
        // routes that into the stream as an error.
        return GoogleSignIn.getLastSignedInAccount(context)?.let { Fitness.getHistoryClient(context, it) }
                ?: throw IllegalArgumentException("Not signed to Google")
    }

    /**
     * Reads the data stored since [from], at most 1000 points.
     */
    protected override fun dataToUpload(from: Long): Observable<Data> {
        // The count is checked first, so getData is never subscribed when it is zero. Only the
        // first list getData emits is used, and if getData emits none, firstOrError fails the
        // stream. If that first list holds 1500 items, take(1000) passes on the first 1000.
        return getDataCount(from)
                .observeOn(Schedulers.computation())
                .flatMapObservable { if (it > 0) getData(from).firstOrError().toObservable()
                else Observable.empty<List<Data>>() }
                .observeOn(Schedulers.computation())
                .flatMapIterable { it }
                .take(1000)
    }


    override fun upload(context: Context, executor: Executor, entries: List<*>) = Completable.create { emitter ->
        Timber.d("Preparing uploading %d data points", entries.size)
        // Returning early avoids a needless Fit call and keeps entries.first() from throwing on an
        // empty list.
        if (entries.isEmpty()) {
            emitter.onComplete()
            Timber.d("Nothing to upload")
            return@create
        }

        // Only the first entry's type is read, and every entry is cast to DataPoint and added, so
        // the list must hold DataPoints of one type.
        val dataType = (entries.first() as DataPoint).dataType
        Timber.d("Uploading %d points of type = %s", entries.size, dataType.name)
        val dataSet = createDataSetBuilder(context, dataType)
                .addAll(entries as Iterable<DataPoint>)
                .build()

        getHistoryClient(context).insertData(dataSet)
                .addOnSuccessListener(executor, {
                    Timber.d("uploaded $dataType")
                    emitter.onComplete()
                })
                .addOnCanceledListener(executor, {
                    Timber.d("uploading of $dataType cancelled")
                    emitter.onComplete()
                })
                .addOnFailureListener(executor, {
                    Timber.e(it)
                    emitter.onError(it)
                })
    }

    override fun getLastEntry(
            context: Context,
            executor: Executor,
            dataType: DataType,
            timeStart: Long,
            timeEnd: Long
    ): Single<Long> {
        return Single.create<List<DataPoint>> { emitter ->
            val dataSource = createDataSource(context, dataType)
            // The read in the given range is capped at GET_LAST_GROUP_RECORD_LIMIT points.
            val dataRequest = getDataRequest(dataSource, timeStart, timeEnd,
                    GfConstants.GET_LAST_GROUP_RECORD_LIMIT)

            getHistoryClient(context).readData(dataRequest)
                    .addOnSuccessListener(executor, {
                        emitter.onSuccess(it.getDataSet(dataSource).dataPoints)
                    })
                    .addOnFailureListener(executor, {
                        emitter.onError(it)
                    })
        }
                .map {
                    // The last returned point's end time, in GF_SYNC_DEFAULT_TIME_UNIT, is the
                    // result; an empty result yields 0.
                    val lastEndTime = it.lastOrNull()?.getEndTime(
                            GfConstants.GF_SYNC_DEFAULT_TIME_UNIT)
                            ?: 0L
                    lastEndTime
                }
    }

    override fun ensureHasRecords(context: Context, executor: Executor, dataType: DataType): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            val dataSource = createDataSource(context, dataType)
            // This reads from timestamp 1 up to now with a limit of 1, so one stored point is
            // enough to answer true.
            val dataRequest = getDataRequest(dataSource, 1, DateUtil.getCurrentTimestamp(), 1)

            getHistoryClient(context).readData(dataRequest)
                    .addOnSuccessListener(executor, { dataReadResponse ->
                        val hasRecords = !dataReadResponse.getDataSet(dataSource).isEmpty
                        Timber.d("Ensure has records of type: %s = %b", dataType.name, hasRecords)
                        emitter.onSuccess(hasRecords)
                    })
                    .addOnFailureListener(executor, {
                        emitter.onError(it)
                    })
        }
    }

    /**
     * Emits the subclass's pending data from [from]; dataToUpload uses only its first list.
     */
    protected abstract fun getData(from: Long): Observable<List<Data>>
    protected abstract fun getDataCount(from: Long): Single<Int>

    internal fun getDataRequest(
            dataSource: DataSource,
            startTime: Long,
            endTime: Long,
            limit: Int
    ): DataReadRequest {
        // enableServerQueries lets the read include data held on Google's servers. The range uses
        // the same time unit that getLastEntry reports in.
        return DataReadRequest.Builder()
                .read(dataSource)
                .setLimit(limit)
                .enableServerQueries()
                .setTimeRange(startTime, endTime, GfConstants.GF_SYNC_DEFAULT_TIME_UNIT)
                .build()
    }
}
