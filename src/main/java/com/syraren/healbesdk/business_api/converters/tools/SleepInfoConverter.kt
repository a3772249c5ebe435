/*
 * Converts sleep summary records between the server form SleepInfoNetwork, the stored SleepInfo
 * row and the device form HBMdlSleepData. Both toDbEntity overloads copy the same score and
 * duration fields one by one. Both toApiPayload overloads pass those fields to SleepInfoNetwork in
 * one fixed positional order. Device timestamps, offsets, efficiency and quality are widened with
 * toLong or toInt where the row or payload needs it.
 */
package com.syraren.healbesdk.business_api.converters.tools

import com.syraren.healbesdk.data_api.db.models.SleepInfo
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepData
import com.syraren.healbesdk.serverApi.periodicData.entity.SleepInfoNetwork

object SleepInfoConverter : HBConverter<SleepInfoNetwork, SleepInfo, HBMdlSleepData>() {

    override fun toDbEntity(data: SleepInfoNetwork): SleepInfo {
        return SleepInfo().apply {
            activityBasedComponent = data.activityBasedComponent
            baseSleepDuration = data.baseSleepDuration
            recommendedSleepDuration = data.recommendedSleepDuration
            recordIndex = data.recordIndex
            recordTimestamp = data.recordTimestamp
            sensorId = data.sensorId
            sleepEfficiency = data.sleepEfficiency
            sleepQuality = data.sleepQuality
            sleepStatsBasedComponent = data.sleepStatsBasedComponent
            stressBasedComponent = data.stressBasedComponent
            // The network field totalWakeupTime is stored under the name totalAwakeTime.
            totalAwakeTime = data.totalWakeupTime
            totalSleepTime = data.totalSleepTime
            totalTimeInBed = data.totalTimeInBed
            utcOffset = data.utcOffset
        }
    }

    /**
     * sensorId is not set from device data, so these rows keep SleepInfo's default for it.
     */
    override fun toDbEntity(hbEntity: HBMdlSleepData): SleepInfo {
        return SleepInfo().apply {
            activityBasedComponent = hbEntity.activityBasedComponent
            baseSleepDuration = hbEntity.baseSleepDuration
            recommendedSleepDuration = hbEntity.recommendedSleepDuration
            recordIndex = hbEntity.recordIndex
            recordTimestamp = hbEntity.timestamp.toLong()
            sleepEfficiency = hbEntity.sleepEfficiency.toInt()
            sleepQuality = hbEntity.sleepQuality.toInt()
            sleepStatsBasedComponent = hbEntity.sleepStatsBasedComponent
            stressBasedComponent = hbEntity.stressBasedComponent
            totalAwakeTime = hbEntity.totalAwakeTime
            totalSleepTime = hbEntity.totalSleepTime
            totalTimeInBed = hbEntity.totalTimeInBed
            // The offset is widened to Long here, whereas the event converters store
            // timezoneOffset without conversion.
            utcOffset = hbEntity.timezoneOffset.toLong()
        }
    }

    /**
     * The arguments are positional, so their order must match SleepInfoNetwork's constructor.
     * Swapping two same-typed duration fields would compile and send wrong values.
     */
    override fun toApiPayload(entity: SleepInfo): SleepInfoNetwork = SleepInfoNetwork(
        entity.recordIndex,
        entity.recordTimestamp,
        entity.utcOffset,
        entity.totalSleepTime,
        entity.totalAwakeTime,
        entity.sleepEfficiency,
        entity.sleepQuality,
        entity.totalTimeInBed,
        entity.recommendedSleepDuration,
        entity.baseSleepDuration,
        entity.sleepStatsBasedComponent,
        entity.activityBasedComponent,
        entity.stressBasedComponent,
        entity.sensorId
    )

    /**
     * The argument order is the same as the row version above, but the sensor id is always sent as
     * an empty string.
     */
    override fun toApiPayload(hbEntity: HBMdlSleepData): SleepInfoNetwork = SleepInfoNetwork(
        hbEntity.recordIndex,
        hbEntity.timestamp.toLong(),
        hbEntity.timezoneOffset.toLong(),
        hbEntity.totalSleepTime,
        hbEntity.totalAwakeTime,
        hbEntity.sleepEfficiency.toInt(),
        hbEntity.sleepQuality.toInt(),
        hbEntity.totalTimeInBed,
        hbEntity.recommendedSleepDuration,
        hbEntity.baseSleepDuration,
        hbEntity.sleepStatsBasedComponent,
        hbEntity.activityBasedComponent,
        hbEntity.stressBasedComponent,
        ""
    )

}
