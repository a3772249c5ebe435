/*
 * Downloads every entity type into local storage by walking backward in time, one window at a
 * time, from the newest local data toward the user's registration date. execute passes each Stage
 * to all schedules and then builds the preceding window with next. If the synced row total did not
 * grow, nextWithServerCheck asks the schedules where earlier data exists and jumps there. Each new
 * Stage is saved through UserStorage, so a later run resumes from it.
 */
package com.syraren.healbesdk.business_api.tasks

import android.annotation.SuppressLint
import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.DownloadDataSchedule
import com.syraren.healbesdk.business_api.tasks.sync.download.AnxietyDownloadSchedule
import com.syraren.healbesdk.business_api.tasks.sync.download.FullSummaryDownloadSchedule
import com.syraren.healbesdk.business_api.tasks.sync.download.PerMealDownloadSchedule
import com.syraren.healbesdk.business_api.tasks.sync.download.ShortSummaryDownloadSchedule
import com.syraren.healbesdk.business_api.tasks.sync.download.SleepEventsDownloadSchedule
import com.syraren.healbesdk.business_api.tasks.sync.download.SleepInfoDownloadSchedule
import com.syraren.healbesdk.business_api.tasks.sync.download.UserPressureDownloadSchedule
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.models.AnxietyLevel
import com.syraren.healbesdk.data_api.db.models.FullSummary
import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.data_api.db.models.SleepEventRaw
import com.syraren.healbesdk.data_api.db.models.SleepInfo
import com.syraren.healbesdk.data_api.db.models.UserPressure
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.server_api.ServerClient
import com.syraren.healbesdk.utils.dateutil.DateUtil
import com.syraren.healbesdk.utils.dateutil.daysFrom
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbesdk.utils.dateutil.getTimestamp

import io.reactivex.Completable

import java.text.SimpleDateFormat

import timber.log.Timber

import kotlin.reflect.KClass

private const val DAYS_IN_WEEK = 7

/**
 * Downloads multiple entities from different endpoints.
 */
class DownloadDataTask(context: Context, syrarenClient: SyrarenClient, serverClient: ServerClient)
    : BaseTask(context, syrarenClient, 0L) {

    @SuppressLint("SimpleDateFormat")
    private val sdf = SimpleDateFormat("dd MMM yyyy")

    /**
     * Keys select the synced DAO used for row counts, and values do the downloads. mapOf keeps
     * insertion order, so schedules run in the listed order.
     */
    private val schedules = mapOf<KClass<*>, DownloadDataSchedule<*, *>>(
        AnxietyLevel::class to AnxietyDownloadSchedule(context, syrarenClient, serverClient),
        FullSummary::class to FullSummaryDownloadSchedule(context, syrarenClient, serverClient),
        PerMeal::class to PerMealDownloadSchedule(context, syrarenClient, serverClient),
        ShortSummary::class to ShortSummaryDownloadSchedule(context, syrarenClient, serverClient),
        SleepEventRaw::class to SleepEventsDownloadSchedule(context, syrarenClient, serverClient),
        SleepInfo::class to SleepInfoDownloadSchedule(context, syrarenClient, serverClient),
        UserPressure::class to UserPressureDownloadSchedule(context, syrarenClient, serverClient)
    )

    /**
     * Recomputed on every access with a blocking user read, falling back to DateUtil.startOfTime()
     * when no register date exists. It bounds the loop in execute and clamps window starts in
     * next.
     */
    private val minTimestamp: Long
        get() {
            val configRegisterDate = UserStorage.get().user.blockingGet().userConfig.registerDate
            return (configRegisterDate ?: DateUtil.startOfTime()).getTimestamp()
        }

    override fun execute(): Completable = Completable.fromAction {
        // A stored stage resumes an earlier run. Otherwise next() builds a first window ending at
        // maxOfFirstTimestamps, with dataCount 0.
        var stage = UserStorage.get().stageInfo ?: next()
        // Go backward week by week, while next stage can contain any data
        while (stage.end > minTimestamp) {
            Timber.d("Processing stage: $stage")
            schedules.values.forEach { schedule ->
                schedule.download(stage.start, stage.end)
            }
            var newStage = next(stage)
            Timber.d("Probable next stage: $newStage")
            // Equal totals mean this window's downloads added no rows, so a server-guided jump
            // replaces the one-week step. The first stage's base is 0, so an empty database also
            // triggers the check.
            if (stage.dataCount == newStage.dataCount) newStage = nextWithServerCheck(stage.start)
            Timber.d("Definitely next stage: $newStage")
            UserStorage.get().storeStageInfo(newStage)
            stage = newStage
        }
        Timber.d("Data downloaded: ${schedules.keys.joinToString { "${it.simpleName}: ${DataStorage.db.getSyncedDao(it).countAll()}" }}")
    }.subscribeOn(SdkConfiguration.DEFAULT.tasksScheduler)

    /***
     * Returns next stage to download
     * @param stage - previous stage, if any. Else, first stage will be created
     */
    private fun next(stage: Stage? = null): Stage {
        // The new window ends where the previous one started, so windows tile backward without
        // gaps.
        val currentEnd = stage?.start ?: maxOfFirstTimestamps()
        // The start comes from DateUtil.daysBackMidnight with DAYS_IN_WEEK added to
        // currentEnd.daysFrom(), and it never goes below minTimestamp.
        return Stage(maxOf(DateUtil.daysBackMidnight(currentEnd.daysFrom() + DAYS_IN_WEEK).getTimestamp(), minTimestamp),
            currentEnd, if (stage == null) 0L else dataCount())
    }

    @SuppressLint("SimpleDateFormat")
    private fun nextWithServerCheck(recentStart: Long): Stage {
        // 604800 seconds is one week
        Timber.d("Nothing from ${sdf.format((recentStart - 604800L).getDate())} " +
                "to ${sdf.format(recentStart.getDate())}. " +
                "Trying to find another data")
        // Each schedule is asked, blocking, for data before recentStart. An empty result means
        // that schedule has none.
        val himespamps = schedules.values.map { schedule ->
            schedule.ensureDataRequest(recentStart - 1).blockingGet()
        }
        // If nothing is reported, the stage ends at minTimestamp and the loop in execute stops.
        val newEnd: Long = if (himespamps.all { it.isEmpty })
            minTimestamp else {
            val newStart = himespamps.asSequence().mapNotNull { it.get() }.maxOrNull() ?: minTimestamp
            // Takes the latest report, capped by local data. For example, reports of 1000 and 5000
            // with a local maximum of 3000 give end 3000.
            minOf(newStart, maxOfFirstTimestamps())
        }
        return Stage(newEnd - 604800L, newEnd, dataCount())
    }

    private fun maxOfFirstTimestamps(): Long {
        // Takes the latest firstTimestamp across all schedule DAOs. It falls back to minTimestamp
        // only when there are no schedules.
        return schedules.values.map { schedule ->
            schedule.dao
        }.map { dao ->
            dao.firstTimestamp()
        }.maxOrNull() ?: minTimestamp
    }

    /**
     * Sums the rows of every synced DAO, which execute compares between stages.
     */
    private fun dataCount() = schedules.keys
        //kotlin sequences
        .asSequence()
        .map { DataStorage.db.getSyncedDao(it) }
        .map { dao -> dao.countAll() }
        .sum()

    class Stage(val start: Long, val end: Long, val dataCount: Long){
        // Transient keeps the formatter out of field-based serialization. Only start, end and
        // dataCount carry state.
        @Transient
        @SuppressLint("SimpleDateFormat")
        private val sdf = SimpleDateFormat("dd MMM yyyy")

        override fun toString(): String {
            return "from ${sdf.format(start.getDate())} " +
                "to ${sdf.format(end.getDate())}. Already $dataCount entities in db at all"
        }
    }
}
