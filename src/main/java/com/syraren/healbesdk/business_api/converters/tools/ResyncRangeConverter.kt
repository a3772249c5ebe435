/*
 * Maps a record-range (resync) entry between the device record `HBUserRecordRange`, the stored
 * `ResyncRange` row and the server payload `ResyncRangeNetwork`. Every row built here counts as
 * one record. The `synced` state travels to the server as the integer `processed`. Device ranges
 * start unsynced and with no sensor id. Server ranges take both values from the payload.
 */
package com.syraren.healbesdk.business_api.converters.tools

import com.syraren.healbesdk.data_api.db.models.ResyncRange
import com.syraren.healbesdk.device_api.api.structures.data.HBUserRecordRange
import com.syraren.healbesdk.serverApi.periodicData.entity.ResyncRangeNetwork

object ResyncRangeConverter : HBConverter<ResyncRangeNetwork, ResyncRange, HBUserRecordRange>() {

    override fun toDbEntity(hbEntity: HBUserRecordRange): ResyncRange {
        val entity = ResyncRange()
        entity.dataType = hbEntity.dataType
        entity.recordIndex = hbEntity.recordIndex
        // Device timestamps and offsets are widened to Long to fit the row fields.
        entity.recordTimestamp = hbEntity.timestamp.toLong()
        entity.recordCount = 1
        entity.timezoneOffset = hbEntity.timezoneOffset.toLong()
        entity.firstRecId = hbEntity.firstRecordIndex
        entity.firstRecTimestamp = hbEntity.firstRecTimestamp.toLong()
        entity.lastRecId = hbEntity.lastRecordIndex
        entity.lastRecTimestamp = hbEntity.lastRecTimestamp.toLong()
        entity.flags = hbEntity.flags
        // Fresh device ranges are always unsynced until uploaded.
        entity.synced = false
        return entity
    }

    /**
     * The network form carries no first/last record timestamps, so those row fields keep their
     * defaults from `ResyncRange()`.
     */
    override fun toDbEntity(data: ResyncRangeNetwork): ResyncRange {
        val entity = ResyncRange()
        entity.dataType = data.type
        entity.recordIndex = data.recordIndex
        entity.recordTimestamp = data.recordTimestamp
        entity.recordCount = 1
        entity.timezoneOffset = data.utcOffset
        entity.firstRecId = data.firstRecId
        entity.lastRecId = data.lastRecId
        entity.flags = data.flags
        // Only `processed == 1` counts as synced; 0, 2 or any other value leaves the row unsynced.
        entity.synced = data.processed == 1
        entity.sensorId = data.sensorId
        return entity
    }

    override fun toApiPayload(entity: ResyncRange): ResyncRangeNetwork {
        // Arguments are positional. `synced` becomes 1 or 0, the inverse of the mapping in the
        // network `toDbEntity`.
        return ResyncRangeNetwork(
                entity.recordIndex,
                entity.recordTimestamp,
                entity.timezoneOffset,
                if (entity.synced) 1 else 0,
                entity.firstRecId,
                entity.lastRecId,
                entity.dataType,
                entity.flags,
                entity.reserved,
                entity.sensorId)
    }

    override fun toApiPayload(hbEntity: HBUserRecordRange): ResyncRangeNetwork {
        // Device ranges go out with `processed` 0 and an empty sensor id.
        return ResyncRangeNetwork(
                hbEntity.recordIndex,
                hbEntity.timestamp.toLong(),
                hbEntity.timezoneOffset.toLong(),
                0,
                hbEntity.firstRecordIndex,
                hbEntity.lastRecordIndex,
                hbEntity.dataType,
                hbEntity.flags,
                hbEntity.reserved,
                "")
    }
}
