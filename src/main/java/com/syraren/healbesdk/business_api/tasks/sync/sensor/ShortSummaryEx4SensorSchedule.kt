/*
 * Syncs extended short-summary records for one sensor and stores anxiety levels taken from the
 * same records. Each downloaded record or block first goes through saveAnxietiesIfNeeded. The next
 * step depends on whether the minute-records schedule is enabled. If it is not, the short
 * summaries and minute records built from the same entries are written together through
 * ShortSummaryDao.insertAllLogData. If it is, the base class handling is used. fwVersion feeds the
 * minute-record conversion and stays 0 until beforeStartDownloading runs. Uploads send short
 * summaries only, through dataService.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sensor

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.AnxietyConverter
import com.syraren.healbesdk.business_api.converters.tools.HBConverter
import com.syraren.healbesdk.business_api.converters.tools.MinuteRecordsConverter
import com.syraren.healbesdk.business_api.converters.tools.ShortSummaryEx4Converter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorSchedule
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.dao.ShortSummaryDao
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.db.models.AnxietyLevel
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx4
import com.syraren.healbesdk.device_api.utils.FeatureChecker
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.ShortSummaryNetwork

import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

import timber.log.Timber

class ShortSummaryEx4SensorSchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    sensorId: Long
) : SensorSchedule<ShortSummaryNetwork, ShortSummary, HBShortSummaryEx4>(
    context,
    ShortSummary::class,
    ShortSummaryNetwork::class,
    syrarenClient,
    serverClient,
    sensorId) {
    /**
     * Firmware id passed to MinuteRecordsConverter; it is 0 before beforeStartDownloading and also
     * when no sensor info is available.
     */
    private var fwVersion: Long = 0
    /**
     * Anxiety levels are written through their own synced DAO rather than the schedule's dao.
     */
    private val anxietyLevelDao: SyncedDao<AnxietyLevel> = DataStorage.db.getSyncedDao(AnxietyLevel::class)
    override val hbConverter: HBConverter<ShortSummaryNetwork, ShortSummary, HBShortSummaryEx4> = ShortSummaryEx4Converter

    override fun isEnabled(featureChecker: FeatureChecker): Boolean =
        featureChecker.isHBShortSummaryEx4Supported

    override fun beforeStartDownloading() {
        // The base setup runs before the firmware id is captured.
        super.beforeStartDownloading()
        // Falls back to 0 when hbSensorInfo is null.
        fwVersion = syrarenClient.featureChecker.hbSensorInfo?.fwVersionId ?: 0L
    }

    override fun executeServerUploadRequest(data: List<ShortSummaryNetwork>): Single<StatusResponse> = rxSingle(
            SdkConfiguration.DEFAULT.dataDispatcher) {
        dataService.uploadShortSummaries(data)
    }

    /**
     * defer postpones the apiService call until subscription, so each subscribe or resubscribe
     * issues a new request.
     */
    override fun fetchRecordFromWristband(index: Long, recsCount: Int): Single<HBShortSummaryEx4> =
        Single.defer { apiService.getShortSummaryEx4(index, recsCount) }

    override fun fetchBlockFromWristband(index: Long, recsCount: Int): Single<List<HBShortSummaryEx4>> =
        Single.defer { apiService.getShortSummaryEx4Block(index, recsCount) }

    /**
     * Group size comes from the connected client rather than a fixed value.
     */
    override fun recordsCountInGroup(): Int = syrarenClient.groupSize

    override fun updateTime(syncTime: SyncTime, sensorId: Long): SyncTime =
        syncTime.shortSummaryEx4Sensor(sensorId)

    @Suppress("MemberVisibilityCanBePrivate ")
    override fun updateFromWristband(entity: HBShortSummaryEx4) {
        // Anxiety levels are saved before branching, so both storage paths keep them.
        saveAnxietiesIfNeeded(listOf(entity))
        // Without minute-records sync, each short summary is stored with a minute record derived
        // from the same wristband entry.
        if (MinuteRecordsSensorSchedule.isEnabled(syrarenClient.featureChecker).not()) {
            val shortSummary = convertFromHbToDb(entity)
            // Built from the same entity with this schedule's sensorId and the captured fwVersion.
            val minuteRecords = MinuteRecordsConverter.toDbEntity(entity, sensorId, fwVersion, true)
            Timber.d("Inserting HBShortSummaryEx4 with fake MinuteRecords %s", entity.toString())
            (dao as ShortSummaryDao).insertAllLogData(listOf(shortSummary), listOf(minuteRecords))
        } else {
            super.updateFromWristband(entity)
        }
    }

    override fun updateFromWristbandBlock(entities: List<HBShortSummaryEx4>) {
        saveAnxietiesIfNeeded(entities)
        if (MinuteRecordsSensorSchedule.isEnabled(syrarenClient.featureChecker).not()) {
            // An empty block is only logged as an error and nothing is written.
            if (entities.isNotEmpty()) {
                val shortSummary = entities.map { convertFromHbToDb(it) }
                // Both lists map entities in order, so element i of shortSummary and of
                // minuteRecords come from entities[i].
                val minuteRecords = entities.map {
                    MinuteRecordsConverter.toDbEntity(
                        it,
                        sensorId,
                        fwVersion,
                        true
                    )
                }
                Timber.d(
                    "Inserting %d of HBShortSummaryEx4:\n%s",
                    shortSummary.size,
                    shortSummary.joinToString("\n")
                )
                (dao as ShortSummaryDao).insertAllLogData(shortSummary, minuteRecords)
            } else {
                Timber.e("Skip inserting HBShortSummaryEx4 because entities is empty.")
            }
        } else {
            super.updateFromWristbandBlock(entities)
        }
    }


    /**
     * Gated on firmware anxiety support; with support and an empty list it only logs.
     */
    private fun saveAnxietiesIfNeeded(list: List<HBShortSummaryEx4>) {
        if (syrarenClient.featureChecker.isHBShortSummaryEx4SupportsAnxiety()) {
            if (list.isNotEmpty()) {
                val anxietyList = list.map {
                    // Inside apply, a bare sensorId is the AnxietyLevel property, so the qualified
                    // this copies the schedule's sensorId into each entity.
                    AnxietyConverter.toDbEntity(it).apply { sensorId = this@ShortSummaryEx4SensorSchedule.sensorId }
                }
                Timber.d(
                    "Inserting %s of %s:\n%s",
                    anxietyList.size,
                    anxietyList[0].javaClass.simpleName,
                    anxietyList.joinToString("\n")
                )
                // upsert inserts or updates, so re-downloading the same records does not fail on
                // existing rows.
                anxietyLevelDao.upsert(anxietyList)
            } else {
                Timber.d("nothing to insert")
            }
        } else {
            Timber.d("Skip saving Anxiety because it isn't supported in HBShortSummaryEx4")
        }
    }
}
