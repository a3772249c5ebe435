/*
 * Moves DataPoint records between the app and the Google Fit history store: it reads points from a
 * start time up to now, inserts them in batches and deletes them by time range. Each operation
 * looks up a HistoryClient from the last signed-in Google account and wraps the Play Services Task
 * callbacks in an RxJava Single or Completable. Task listeners run on the caller's executor.
 * Subclasses can change how a read is built and how a response is turned into points.
 */
package com.syraren.googlefit.tasks.base

import android.content.Context

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataDeleteRequest
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.syraren.googlefit.data.internal.GFRange
import com.syraren.googlefit.storage.GFStorage
import com.syraren.healbesdk.utils.dateutil.DateUtil
import com.syraren.healbesdk.utils.dateutil.getDate

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single

import java.util.concurrent.Executor

import timber.log.Timber

abstract class GFDataPointFullTask<Data> protected constructor(
    dataType: DataType
) : GFFullTask<DataPoint, List<DataPoint>, Data>(dataType) {

    /**
     * Throws when no account is signed in. Every caller here invokes it inside an Rx create or
     * defer block, so the exception reaches subscribers as an error.
     */
    private fun getHistoryClient(context: Context): HistoryClient {
        return GoogleSignIn.getLastSignedInAccount(context)?.let {
            Fitness.getHistoryClient(context, it)
        } ?: throw IllegalArgumentException("Not signed to Google")
    }

    override fun deleteRecordsFromRange(context: Context, executor: Executor, gfRanges: List<GFRange>): Completable {
        // defer delays the account lookup until subscription, so a missing sign-in becomes onError
        // instead of a throw when this method is called.
        return Single.defer {
                    Single.just(getHistoryClient(context))
                }
                .flatMapCompletable { client ->
                    Observable.fromIterable(gfRanges)
                            .distinct()
                            .flatMapCompletable { deleteRecordsFromRange(context, executor, it, client) }
                }
    }

    /**
     * The default client is only evaluated when none is passed; the override above always passes
     * its shared client.
     */
    private fun deleteRecordsFromRange(
            context: Context,
            executor: Executor,
            range: GFRange,
            client: HistoryClient = getHistoryClient(context)
    ): Completable {
        return Completable.create { subscriber ->
            Timber.d("delete record from %tc to %tc", getDate(range.start), getDate(range.end))
            val source = createDataSource(context)
            val request = DataDeleteRequest.Builder()
                    .setTimeInterval(
                            range.start,
                            range.end,
                            GF_SYNC_DEFAULT_TIME_UNIT
                    )
                    .addDataType(dataType)
                    .addDataSource(source)
                    .build()
            // A cancelled delete completes rather than errors, so only a real failure stops the
            // other range deletions. tryOnError does nothing once the subscriber has been
            // disposed.
            client.deleteData(request)
                    .addOnSuccessListener(executor, {
                        Timber.d("deleted")
                        subscriber.onComplete()
                    })
                    .addOnCanceledListener(executor, {
                        Timber.d("deleting canceled")
                        subscriber.onComplete()
                    })
                    .addOnFailureListener(executor) {
                        Timber.e(it)
                        subscriber.tryOnError(it)
                    }
        }
    }

    override fun downloadFromGoogleFit(context: Context, executor: Executor, scheduler: Scheduler, from: Long): Single<List<DataPoint>> {
        return Single.create<List<DataPoint>> { emitter ->
            Timber.d("start downloading from %d", from)
            // For example, a from value 1000 ms ahead of now emits an empty list without
            // contacting Google Fit.
            if (from > DateUtil.getCurrentTimestamp()) {
                Timber.e("$from is in the future")
                emitter.onSuccess(emptyList())
                return@create
            }

            val source = createDataSource(context)
            // A limit of Int.MAX_VALUE leaves the point count effectively unbounded. The end time
            // is read again here, so it can be slightly later than the time used in the check
            // above.
            val readDataRequest = createReadDataRequest(
                    source, from, DateUtil.getCurrentTimestamp(), Int.MAX_VALUE)
            getHistoryClient(context)
                    .readData(readDataRequest)
                    .addOnSuccessListener(executor) { response ->
                        val dataPoints = getDataPoints(source, response)
                        Timber.d("downloading succeed. downloaded: ${dataPoints.size}")
                        emitter.onSuccess(dataPoints)
                    }
                    .addOnFailureListener(executor) {
                        Timber.e(it)
                        emitter.tryOnError(it)
                    }

        }.subscribeOn(scheduler)
    }

    override fun uploadToGoogleFit(context: Context,
                                   executor: Executor,
                                   storage: GFStorage,
                                   entries: List<DataPoint>): Completable {
        return Completable.create { emitter ->
            Timber.d("Preparing uploading %d data points", entries.size)
            // This check also keeps reduce below from running on an empty sequence, which would
            // throw.
            if (entries.isEmpty()) {
                Timber.d("Nothing to upload")
                emitter.onComplete()
                return@create
            }
            val client = getHistoryClient(context)

            // Points are grouped by data type and split into sets of at most 1000. For example,
            // 2500 points of one type become sets of 1000, 1000 and 500, which means three
            // insertData calls.
            entries.asSequence()
                    .groupBy { it.dataType }
                    .map { (dataType, list) ->
                        list.chunked(1000).map { dataPoints ->
                            createDataSet(context, dataType)
                                    .apply { addAll(dataPoints) }
                                    .build()
                        }
                    }
                    .flatten()
                    .map { set ->
                        client.insertData(set)
                    }
                    .reduce { acc, task ->
                        acc.continueWithTask(Continuation<Void, Task<Void>> { prev ->
                            // Every insertData call has already started in the map step above. The
                            // chain only waits on the tasks in order, and the final task carries
                            // the first unsuccessful outcome, or the last task's outcome.
                            if (prev.isSuccessful) task else prev
                        })
                    }
                    .addOnFailureListener(executor) {
                        Timber.e(it)
                        emitter.tryOnError(it)
                    }
                    .addOnCompleteListener(executor, {
                        if (it.isCanceled) {
                            Timber.d("uploading canceled")
                        } else {
                            Timber.d("uploading %s", if (it.isSuccessful) "succeed" else "failed")
                        }
                        emitter.onComplete()
                    })
        }
    }


    /**
     * Returns only the set that belongs to the given source. Subclasses may override this to
     * filter or reshape the points.
     */
    protected open fun getDataPoints(dataSource: DataSource, response: DataReadResponse): List<DataPoint> {
        val dataSet = response.getDataSet(dataSource)
        return dataSet.dataPoints
    }

    protected open fun createReadDataRequest(dataSource: DataSource,
                                             startTime: Long,
                                             endTime: Long,
                                             limit: Int): DataReadRequest {
        // enableServerQueries lets the read include data held on the Google Fit servers, not only
        // data stored on the device.
        return DataReadRequest.Builder()
                .read(dataSource)
                .setLimit(limit)
                .enableServerQueries()
                .setTimeRange(startTime, endTime, GF_SYNC_DEFAULT_TIME_UNIT)
                .build()
    }

}
