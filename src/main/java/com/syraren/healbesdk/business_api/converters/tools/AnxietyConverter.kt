/*
 * Converts anxiety-level records between the server record, the database row and two device
 * structures, all keyed by a record index. A row covers a run of consecutive records. The server
 * form gives the run's first index, while the row stores a count instead. The start time is the
 * end timestamp minus 60 per record. The device paths leave the sensor id unset or empty, so the
 * base class helpers fill it in.
 */
package com.syraren.healbesdk.business_api.converters.tools

import com.syraren.healbesdk.data_api.db.models.AnxietyLevel
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepDetailedData
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx4
import com.syraren.healbesdk.serverApi.periodicData.entity.AnxietyNetwork

internal object AnxietyConverter : HBConverter<AnxietyNetwork, AnxietyLevel, HBMdlSleepDetailedData>() {
    override fun toDbEntity(data: AnxietyNetwork): AnxietyLevel {
        return AnxietyLevel().apply {
            recordIndex = data.recordIndex
            recordTimestamp = data.recordTimestamp
            // The run length is inclusive: recordIndex 110 and firstRecId 101 give 10 records, so
            // timestampStart below lands 600 before recordTimestamp.
            recordCount = (data.recordIndex - data.firstRecId + 1).toInt()
            utcOffset = data.utcOffset
            timestampStart = data.recordTimestamp - 60L * recordCount
            anxietyLevel = data.anxietyLevel
            sensorId = data.sensorId
        }
    }

    override fun toDbEntity(hbEntity: HBMdlSleepDetailedData): AnxietyLevel {
        return AnxietyLevel().apply {
            recordIndex = hbEntity.recordIndex
            recordTimestamp = hbEntity.timestamp.toLong()
            recordCount = (hbEntity.recordIndex - hbEntity.startIndex + 1).toInt()
            timestampStart = hbEntity.timestamp - 60L * recordCount
            utcOffset = hbEntity.timezoneOffset
            anxietyLevel = hbEntity.anxietyLevel.toInt()
        }
    }

    fun toDbEntity(hbEntity: HBShortSummaryEx4): AnxietyLevel {
        return AnxietyLevel().apply {
            recordIndex = hbEntity.recordIndex
            recordTimestamp = hbEntity.timestamp.toLong()
            // This overload counts records with entryRecsCount and gets the start time from the
            // structure itself, rather than deriving them from a start index.
            timestampStart = hbEntity.calculateStartTimestamp()
            recordCount = hbEntity.entryRecsCount
            // Unlike the other two paths, which copy the offset as is, this one multiplies the
            // device offset by 900.
            utcOffset = hbEntity.timezoneOffset * 900L
            anxietyLevel = hbEntity.anxietyLevel.toInt()
        }
    }

    override fun toApiPayload(entity: AnxietyLevel): AnxietyNetwork {
        // This inverts the count: recordIndex 110 with recordCount 10 gives a first index of 101,
        // so a row round-trips to the same server record.
        return AnxietyNetwork(entity.recordIndex, entity.recordIndex - entity.recordCount + 1, entity.recordTimestamp,
            entity.utcOffset, entity.anxietyLevel, entity.sensorId)
    }

    override fun toApiPayload(hbEntity: HBMdlSleepDetailedData): AnxietyNetwork {
        return AnxietyNetwork(hbEntity.recordIndex, hbEntity.startIndex, hbEntity.timestamp.toLong(), hbEntity.timezoneOffset,
            hbEntity.anxietyLevel.toInt(), "")
    }
}
