package com.syraren.healbesdk.business_api.converters.tools

import com.syraren.healbesdk.data_api.db.models.SleepEventRaw
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepEvent
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.SleepEventNetwork

/**
 * Maps sleep events between the network, database and device forms.
 */
internal object SleepEventConverter : HBConverter<EventNetwork, SleepEventRaw, HBMdlSleepEvent>() {
    override fun toDbEntity(data: EventNetwork): SleepEventRaw {
        return SleepEventRaw().apply {
            eventData = data.eventData
            eventType = data.eventType
            // Each network event is stored as a single record.
            recordCount = 1
            sensorId = data.sensorId
            recordIndex = data.recordIndex
            recordTimestamp = data.recordTimestamp
            utcOffset = data.utcOffset
            moduleId = data.moduleId.toInt()
        }
    }

    /**
     * Sensor id, module id, event data and record count are not set here and keep their
     * SleepEventRaw defaults.
     */
    override fun toDbEntity(hbEntity: HBMdlSleepEvent): SleepEventRaw {
        return SleepEventRaw().apply {
            eventType = hbEntity.eventType.toInt()
            recordIndex = hbEntity.recordIndex
            recordTimestamp = hbEntity.timestamp.toLong()
            utcOffset = hbEntity.timezoneOffset
        }
    }

    override fun toApiPayload(entity: SleepEventRaw): SleepEventNetwork {
        return SleepEventNetwork(
            entity.recordIndex,
            entity.recordTimestamp,
            entity.utcOffset,
            entity.eventType,
            entity.eventData,
            entity.sensorId
        )
    }

    /**
     * Only four fields come from the device record; the rest take the SleepEventNetwork
     * constructor defaults.
     */
    override fun toApiPayload(hbEntity: HBMdlSleepEvent): SleepEventNetwork {
        return SleepEventNetwork(
            hbEntity.recordIndex,
            hbEntity.timestamp.toLong(),
            hbEntity.timezoneOffset,
            hbEntity.eventType.toInt()
        )
    }
}
