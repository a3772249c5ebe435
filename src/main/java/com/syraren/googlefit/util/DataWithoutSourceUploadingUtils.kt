/*
 * Finds the point in Google Fit from which data still needs uploading, and wraps a caller's data
 * source so it starts reading from there. Session-based types search backwards, one month at a
 * time, for the latest finished session of a given activity. History-based types read a single
 * data point instead. Each builder function defers the lookup, runs it on the given scheduler,
 * then passes the found timestamp into observeData.
 */
package com.syraren.googlefit.util

import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.SessionsClient
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.request.SessionReadRequest
import com.google.android.gms.tasks.Tasks
import com.syraren.healbesdk.utils.dateutil.DateUtil
import com.syraren.healbesdk.utils.dateutil.getCalendar
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.healbesdk.utils.dateutil.toLogString
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import timber.log.Timber
import java.util.Calendar
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

object DataWithoutSourceUploadingUtils {

    /**
     * Returns a factory rather than a stream: each call of the returned lambda builds a new chain.
     * Single.defer delays the session lookup until that chain is subscribed, so every subscription
     * searches again from the current time.
     */
    internal inline fun <reified T> getDataForUploadingFunction(
            dataType: DataType,
            activity: String,
            executor: Executor,
            scheduler: Scheduler,
            sessionsClient: SessionsClient,
            noinline observeData: (startDate: Long) -> Observable<T>
    ): () -> Observable<T> = {
        Single.defer { getLastTimestampFromGF(dataType, activity, sessionsClient, executor) }
                .subscribeOn(scheduler)
                .flatMapObservable { from -> observeData(from) }
                .observeOn(scheduler)
    }

    /**
     * Blocks its subscribing thread on each Tasks.await, which throws on the Android main thread,
     * so subscribeOn with a background scheduler matters. Emits the latest end time of a finished
     * session of the activity, or 1 when none is found.
     */
    @JvmStatic
    fun getLastTimestampFromGF(
            dataType: DataType,
            activity: String,
            sessionsClient: SessionsClient,
            executor: Executor
    ): Single<Long> = Single.create { emitter ->
        var isFound = false
        var finishTimestamp = DateUtil.getCurrentTimestamp()
        val calendar = getCalendar(finishTimestamp)
        // The first window covers the last month. With now on 15 March it runs 15 February to 15
        // March, then 15 January to 15 February, and so on.
        calendar.add(Calendar.MONTH, -1)
        var startTimestamp = calendar.time.timestamp

        // Step back month by month until a finished session is found or the start date is reached
        while (true) {
            Timber.d("Look for sessions of $dataType from ${startTimestamp.toLogString()} " +
                    "to ${finishTimestamp.toLogString()}")
            val response = sessionsClient.readSession(SessionReadRequest.Builder()
                    .read(dataType)
                    .includeSleepSessions()
                    .enableServerQueries()
                    .setTimeInterval(startTimestamp, finishTimestamp, GF_SYNC_DEFAULT_TIME_UNIT)
                    .readSessionsFromAllApps()
                    .build())
                    .addOnSuccessListener(executor) {
                        // Only sessions that have ended and whose activity string matches are
                        // counted, so an ongoing session never becomes the result.
                        val sessionsList = it.sessions
                                .filter { session -> !session.isOngoing && session.activity == activity }

                        if (sessionsList.isNotEmpty()) {
                            // The latest end time among the matches is emitted, so the result lies
                            // at or after the end of every matching session in this window.
                            val lastTimestamp = sessionsList.maxOf { session ->
                                session.getEndTime(GF_SYNC_DEFAULT_TIME_UNIT)
                            }
                            emitter.onSuccess(lastTimestamp)
                            isFound = true
                            Timber.d("Session of $dataType has found at ${lastTimestamp.toLogString()}")
                        }
                    }
                    .addOnFailureListener(executor) {
                        emitter.tryOnError(it)
                        // Failure and cancellation also set isFound, so the loop stops and the
                        // fallback value is not emitted after the error.
                        isFound = true
                    }
                    .addOnCanceledListener(executor) {
                        emitter.tryOnError(CancellationException("retrieving last timestamp of ${dataType.name} in Google Fit cancelled"))
                        isFound = true
                    }
            Tasks.await(response)

            // Windows stay contiguous: the old start becomes the new finish, and the calendar
            // steps back one more month.
            calendar.add(Calendar.MONTH, -1)
            finishTimestamp = startTimestamp
            startTimestamp = calendar.time.timestamp
            // Stops when the subscriber has disposed, the read did not succeed, a session was
            // found, or the next window would begin at or before startDate.
            if (emitter.isDisposed || !response.isSuccessful || isFound || startTimestamp <= startDate)
                break
        }
        // The fallback 1 is emitted only when no session and no error were reported and the
        // subscriber is still attached.
        if (!emitter.isDisposed && !isFound) {
            //Session of dataType haven't found
            Timber.d("Sessions of $dataType haven't found.")
            emitter.onSuccess(1)
        }
    }

    internal inline fun <reified T> getDataForUploadingFunction(
            dataType: DataType,
            executor: Executor,
            scheduler: Scheduler,
            historyClient: HistoryClient,
            noinline observeData: (startDate: Long) -> Flowable<List<T>>
    ): () -> Observable<T> {
        return {
            // Only the first list from observeData is used. If the Flowable completes without
            // items, first(emptyList()) gives an empty list; flattenAsObservable then emits the
            // list's elements one by one.
            Single.defer { getLastTimestampFromGF(dataType, historyClient, executor) }
                    .subscribeOn(scheduler)
                    .flatMapPublisher { from -> observeData(from) }
                    .observeOn(scheduler)
                    .first(emptyList())
                    .flattenAsObservable { x -> x }
        }
    }

    /**
     * Reads at most one point of dataType between 1 and now and emits its timestamp plus one. For
     * example, a point at 1000 gives 1001, while an empty or null result gives 0.
     */
    @JvmStatic
    fun getLastTimestampFromGF(
            dataType: DataType,
            historyClient: HistoryClient,
            executor: Executor
    ): Single<Long> = Single.create { emitter ->
        val readRequest = DataReadRequest.Builder()
                .read(dataType)
                .setLimit(1)
                .enableServerQueries()
                .setTimeRange(1, DateUtil.getCurrentTimestamp(), GF_SYNC_DEFAULT_TIME_UNIT)
                .build()

        historyClient.readData(readRequest)
                .addOnSuccessListener(executor) {
                    val timestamp = it.getDataSet(dataType).dataPoints?.let { dataPoints ->
                        if (dataPoints.isNotEmpty()) dataPoints.first().getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT) + 1 else 0L
                    } ?: 0L
                    emitter.onSuccess(timestamp)
                }
                .addOnFailureListener(executor) { emitter.tryOnError(it) }
                .addOnCanceledListener(executor) {
                    emitter.tryOnError(CancellationException("retrieving last timestamp of ${dataType.name} in Google Fit cancelled"))
                }
    }
}
