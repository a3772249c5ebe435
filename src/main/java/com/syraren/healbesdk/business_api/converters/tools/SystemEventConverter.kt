/*
 * Maps system events between the network form EventNetwork, the stored SleepEventRawOld row and
 * the device form HBSystemEventEx, and builds SystemEventNetwork payloads from a row or a device
 * event. It follows the same field mapping as the sleep event converter. The network mapping
 * counts each event as one record and copies sensor and module ids.
 */
package com.syraren.healbesdk.business_api.converters.tools

import com.syraren.healbesdk.data_api.db.models.SleepEventRawOld
import com.syraren.healbesdk.device_api.api.structures.data.HBSystemEventEx
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.SystemEventNetwork

object SystemEventConverter : HBConverter<EventNetwork, SleepEventRawOld, HBSystemEventEx>() {
    override fun toDbEntity(data: EventNetwork): SleepEventRawOld {
        return SleepEventRawOld().apply {
            eventType = data.eventType
            recordCount = 1
            sensorId = data.sensorId
            recordIndex = data.recordIndex
            recordTimestamp = data.recordTimestamp
            utcOffset = data.utcOffset
            moduleId = data.moduleId.toInt()
        }
    }

    /**
     * Only type, index, timestamp and offset come from the device event. Every other row field
     * keeps SleepEventRawOld's default.
     */
    override fun toDbEntity(hbEntity: HBSystemEventEx): SleepEventRawOld {
        return SleepEventRawOld().apply {
            eventType = hbEntity.eventType.toInt()
            recordIndex = hbEntity.recordIndex
            recordTimestamp = hbEntity.timestamp.toLong()
            utcOffset = hbEntity.timezoneOffset
        }
    }

    override fun toApiPayload(entity: SleepEventRawOld): SystemEventNetwork {
        return SystemEventNetwork(
            entity.recordIndex,
            entity.recordTimestamp,
            entity.utcOffset,
            entity.eventType,
            entity.eventData,
            entity.sensorId
        )
    }

    /**
     * The fifth argument, eventData in the row version, is an empty string here, and sensorId is
     * left to SystemEventNetwork's default.
     */
    override fun toApiPayload(hbEntity: HBSystemEventEx): SystemEventNetwork {
        return SystemEventNetwork(
            hbEntity.recordIndex,
            hbEntity.timestamp.toLong(),
            hbEntity.timezoneOffset,
            hbEntity.eventType.toInt(),
            ""
        )
    }

}
