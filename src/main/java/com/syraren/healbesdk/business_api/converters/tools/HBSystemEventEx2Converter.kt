/*
 * Converts system events between the server record, the SleepEventRawOld row and the device event
 * structure. Each row holds exactly one event. The raw device payload bytes are kept as a Base64
 * string, so the row and the server record share one text form.
 */
package com.syraren.healbesdk.business_api.converters.tools

import android.util.Base64

import com.syraren.healbesdk.data_api.db.models.SleepEventRawOld
import com.syraren.healbesdk.device_api.api.structures.data.HBSystemEventEx2
import com.syraren.healbesdk.serverApi.periodicData.entity.SystemEventNetwork

object HBSystemEventEx2Converter :
    HBConverter<SystemEventNetwork, SleepEventRawOld, HBSystemEventEx2>() {

    override fun toDbEntity(data: SystemEventNetwork): SleepEventRawOld {
        return SleepEventRawOld().apply {
            eventType = data.eventType
            // A system event always stands alone, so the run length is fixed at 1.
            recordCount = 1
            sensorId = data.sensorId
            recordIndex = data.recordIndex
            recordTimestamp = data.recordTimestamp
            utcOffset = data.utcOffset
            moduleId = data.moduleId.toInt()
            eventData = data.eventData
        }
    }

    override fun toApiPayload(entity: SleepEventRawOld): SystemEventNetwork {
        return SystemEventNetwork(
            entity.recordIndex, entity.recordTimestamp, entity.utcOffset,
            entity.eventType, entity.eventData, entity.sensorId
        )
    }

    override fun toDbEntity(hbEntity: HBSystemEventEx2): SleepEventRawOld {
        return SleepEventRawOld().apply {
            recordIndex = hbEntity.recordIndex
            recordTimestamp = hbEntity.timestamp.toLong()
            utcOffset = hbEntity.timezoneOffset
            eventType = hbEntity.eventType.toInt()
            // The device structure carries no module id, so 0 is stored. The sensor id is assigned
            // afterwards by fromHbToDb or fromHbToDbList.
            moduleId = 0
            eventData = toBase64(hbEntity.eventData)
        }
    }

    override fun toApiPayload(hbEntity: HBSystemEventEx2): SystemEventNetwork {
        return SystemEventNetwork(
            hbEntity.recordIndex, hbEntity.timestamp.toLong(),
            hbEntity.timezoneOffset, hbEntity.eventType.toInt(), toBase64(hbEntity.eventData), ""
        )
    }

    /**
     * Returns null for empty or all-zero data
     */
    private fun toBase64(bs: ByteArray): String? {
        // For example, bytes [0, 0] give null while [0, 1] are encoded. NO_WRAP keeps the encoded
        // text free of line breaks.
        return if (bs.isNotEmpty() && bs.any { it.toInt() != 0 }) {
            Base64.encodeToString(bs, Base64.NO_WRAP)
        } else null
    }
}
