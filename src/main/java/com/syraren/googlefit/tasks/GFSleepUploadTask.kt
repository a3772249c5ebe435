/*
 * Uploads sleep records from the health SDK to Google Fit as sessions, each with a data set of
 * sleep segments. sync builds a GFSessionsUploader and gives it two things: a data lambda from
 * getDataFunction and mapFunction as the converter. The lambda reads the last sleep timestamp
 * already stored in Google Fit, loads sleeps and REM episodes from that point on, and pairs each
 * sleep with its REM episodes. mapFunction turns each pair into a session spanning the sleep, plus
 * awake, sleep and REM data points built by the small helpers.
 */
package com.syraren.googlefit.tasks

import android.content.Context
import com.google.android.gms.fitness.SessionsClient
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Session
import com.syraren.googlefit.R
import com.syraren.googlefit.tasks.common.GFSessionsUploader
import com.syraren.googlefit.util.DataWithoutSourceUploadingUtils
import com.syraren.googlefit.util.GF_SYNC_DEFAULT_TIME_UNIT
import com.syraren.googlefit.util.TYPE_SLEEP
import com.syraren.googlefit.util.TasksUtils
import com.syraren.googlefit.util.contains
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.data.sleep.RemEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.business_api.healthdata.rxjava2.sleepData
import com.syraren.healbesdk.utils.dateutil.TimestampExt
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import timber.log.Timber
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class GFSleepUploadTask(
    private val context: Context,
    private val sessionsClient: SessionsClient = TasksUtils.getSessionsClient(context)
) {

    /**
     * Built once per task and shared by every data set and data point this class creates.
     */
    private val dataSource = TasksUtils.createDataSource(context, TYPE_SLEEP)

    /**
     * Errors are logged and then swallowed by onErrorComplete, so the returned Completable always
     * completes and a failed upload shows only in the log.
     */
    internal fun sync(executor: Executor, scheduler: Scheduler): Completable {
        // defer creates a fresh uploader and data lambda on each subscription, so every
        // resubscription starts a new upload.
        return Completable.defer {
            val uploader = GFSessionsUploader<Map.Entry<Sleep, List<RemEpisode>>>(executor, sessionsClient)
            val data = getDataFunction(executor, scheduler)
            uploader.upload(data, ::mapFunction)
        }
            .subscribeOn(scheduler)
            .doOnError { Timber.e(it) }
            .onErrorComplete()
    }

    private fun getDataFunction(
        executor: Executor,
        scheduler: Scheduler
    ): () -> Observable<Map.Entry<Sleep, List<RemEpisode>>> {

        val dataType: DataType = TYPE_SLEEP
        // Returned as a lambda so the uploader decides when the query runs; nothing is fetched
        // until it is invoked and subscribed.
        return {
            Single.defer {
                // The timestamp read here is the lower bound for both SDK queries below, so only
                // records from that point on are considered.
                DataWithoutSourceUploadingUtils.getLastTimestampFromGF(dataType, "sleep", sessionsClient, executor)
            }
                .subscribeOn(scheduler)
                .flatMapObservable { from ->
                    val sleeps = SyrarenSdk.get().HEALTH_DATA.sleepData.getSleeps(from)
                    // Example: a REM episode 100..200 inside a sleep episode 50..300 is attached
                    // to that sleep, while one at 250..350 is not. A REM episode inside no sleep
                    // episode is never uploaded, and one inside episodes of two sleeps goes to
                    // both.
                    val rems = SyrarenSdk.get().HEALTH_DATA.sleepData.getRemEpisodes(from)

                    // Maybe.zip emits only when both sources yield a value; if either is empty,
                    // nothing is emitted and no session is uploaded.
                    Maybe.zip(sleeps, rems, BiFunction { t1: List<Sleep>, t2: List<RemEpisode> -> t1 to t2 })
                        .observeOn(scheduler)
                        .flattenAsObservable { pair ->
                            val (sleeps, rems) = pair
                            // each sleep gets the REM episodes lying inside one of its episodes
                            sleeps.associateWith { sleep ->
                                rems.filter { rem ->
                                    sleep.episodes.any { episode ->
                                        LongRange(episode.start, episode.end).contains(
                                            LongRange(
                                                rem.start,
                                                rem.end
                                            )
                                        )
                                    }
                                }
                            }.asIterable()
                        }
                }
                .observeOn(scheduler)
        }
    }

    private fun mapFunction(p: Map.Entry<Sleep, List<RemEpisode>>): Pair<Session, DataSet> {
        val (sleep, rems) = p
        // Points are added in the order awake, sleep, REM, all on the shared dataSource.
        val dataSet = DataSet.builder(dataSource)
            .addAll(awakes(dataSource, sleep))
            .addAll(sleeps(dataSource, sleep))
            .addAll(rems(dataSource, rems))
            .build()
        // The session spans sleep.start to sleep.end in GF_SYNC_DEFAULT_TIME_UNIT, and its
        // description shows both ends formatted by logDateShort.
        val session = Session.Builder()
            .setDescription(
                context.getString(
                    R.string.sleep_desc,
                    TimestampExt.logDateShort(sleep.start),
                    TimestampExt.logDateShort(sleep.end)
                )
            )
            .setActivity("sleep")
            .setStartTime(sleep.start, GF_SYNC_DEFAULT_TIME_UNIT)
            .setEndTime(sleep.end, GF_SYNC_DEFAULT_TIME_UNIT)
            .build()
        return session to dataSet
    }


    private fun sleeps(dataSource: DataSource, sleep: Sleep): List<DataPoint> {
        // Each sleep episode becomes one segment of type 2.
        return sleep.episodes.map { createDataPoint(dataSource, it.start, it.end, 2) }
    }

    private fun awakes(dataSource: DataSource, sleep: Sleep): List<DataPoint> {
        // Each awake entry uses its first and last values as the interval bounds.
        return sleep.awakes.map { createDataPoint(dataSource, it.first, it.last, 1) }
    }

    private fun rems(dataSource: DataSource, rem: List<RemEpisode>): List<DataPoint> {
        // Only the REM episodes already matched to this sleep are passed in.
        return rem.map { createDataPoint(dataSource, it.start, it.end, 6) }
    }

    // segmentType is the Google Fit sleep segment type: 1 awake, 2 sleep, 6 REM
    private fun createDataPoint(
        dataSource: DataSource,
        startTime: Long,
        endTime: Long,
        segmentType: Int
    ): DataPoint {
        // The interval is given in seconds, so startTime and endTime must be second timestamps.
        return DataPoint.builder(dataSource)
            .setTimeInterval(startTime, endTime, TimeUnit.SECONDS)
            .setField(Field.FIELD_SLEEP_SEGMENT_TYPE, segmentType)
            .build()
    }
}
