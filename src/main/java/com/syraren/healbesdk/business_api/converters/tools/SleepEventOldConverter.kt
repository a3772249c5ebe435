/*
 * Converts sleep events between the API payload, the stored SleepEventRawOld row and the device
 * structure HBSleepEventEx. Payload arguments are positional: index, timestamp, offset, type,
 * sensor id, module id.
 */
package com.syraren.healbesdk.business_api.converters.tools

import com.syraren.healbesdk.data_api.db.models.SleepEventRawOld
import com.syraren.healbesdk.device_api.api.structures.data.old.HBSleepEventEx

internal object SleepEventOldConverter : HBConverter<SleepEventOldData, SleepEventRawOld, HBSleepEventEx>() {

    override fun toDbEntity(data: SleepEventOldData): SleepEventRawOld {
        val raw = SleepEventRawOld()
        raw.eventType = data.eventType
        // Each stored row holds exactly one record. toInt keeps only the low 32 bits of a module
        // id outside the Int range.
        raw.recordCount = 1
        raw.sensorId = data.sensorId
        raw.recordIndex = data.recordIndex
        raw.recordTimestamp = data.recordTimestamp
        raw.utcOffset = data.utcOffset
        raw.moduleId = data.moduleId.toInt()
        return raw
    }

    /**
     * Sensor id, module id and record count are not set here, so they keep SleepEventRawOld's
     * defaults.
     */
    override fun toDbEntity(hbEntity: HBSleepEventEx): SleepEventRawOld {
        val raw = SleepEventRawOld()
        raw.eventType = hbEntity.eventType.toInt()
        raw.recordIndex = hbEntity.recordIndex
        raw.recordTimestamp = hbEntity.timestamp.toLong()
        raw.utcOffset = hbEntity.timezoneOffset
        return raw
    }

    /**
     * The module id is not read from the row; it is always 0L.
     */
    override fun toApiPayload(entity: SleepEventRawOld) = SleepEventOldData(
            entity.recordIndex,
            entity.recordTimestamp,
            entity.utcOffset,
            entity.eventType,
            entity.sensorId,
            0L
    )

    /**
     * HBSleepEventEx provides no sensor or module id, so an empty string and 0L fill those
     * positions.
     */
    override fun toApiPayload(hbEntity: HBSleepEventEx) = SleepEventOldData(
            hbEntity.recordIndex,
            hbEntity.timestamp.toLong(),
            hbEntity.timezoneOffset,
            hbEntity.eventType.toInt(),
            "",
            0L
    )
}
