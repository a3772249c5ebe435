/*
 * Turns short-summary records, whether read from the device or already stored as ShortSummary
 * rows, into MinuteRecords database rows. The toDbEntity overloads copy index, timestamp and count
 * into a new row. Two of them also set the sync flag and sensor id, and the device overload can
 * store an offset. The network direction returns the AnalystMockNetwork object, or an empty row,
 * without reading its input.
 */
package com.syraren.healbesdk.business_api.converters.tools

import com.syraren.healbesdk.business_api.tasks.sync.sensor.AnalystMockNetwork
import com.syraren.healbesdk.data_api.db.models.MinuteRecords
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx4

object MinuteRecordsConverter :
    HBConverter<AnalystMockNetwork, MinuteRecords, HBShortSummaryEx4>() {
    /**
     * Ignores the network input and returns a MinuteRecords built only from its defaults.
     */
    override fun toDbEntity(data: AnalystMockNetwork): MinuteRecords {
        return MinuteRecords()
    }

    override fun toApiPayload(entity: MinuteRecords): AnalystMockNetwork {
        return AnalystMockNetwork
    }

    /**
     * Sets neither synced nor sensorId, so both keep their MinuteRecords defaults.
     */
    override fun toDbEntity(hbEntity: HBShortSummaryEx4): MinuteRecords {
        // cmd is 38 in every overload here, so rows from each source match.
        return MinuteRecords(
            recordIndex = hbEntity.recordIndex,
            recordTimestamp = hbEntity.timestamp.toLong(),
            recordCount = hbEntity.entryRecsCount,
            cmd = 38,
            logsData = hbEntity.data
        )
    }

    /**
     * Tags the record with its sensor and the firmware version (offset); isSaved defaults to false unless the caller
     * passes true.
     */
    fun toDbEntity(
        hbEntity: HBShortSummaryEx4, sensorId: String,
        offset: Long, isSaved: Boolean = false
    ): MinuteRecords {
        // The offset argument lands in logsDataFwVersion, so passing 5 stores 5 there.
        return MinuteRecords(
            recordIndex = hbEntity.recordIndex,
            recordTimestamp = hbEntity.timestamp.toLong(),
            recordCount = hbEntity.entryRecsCount,
            synced = isSaved,
            sensorId = sensorId,
            cmd = 38,
            logsDataFwVersion = offset,
            logsData = hbEntity.data
        )
    }

    /**
     * Sets synced to true; logsData is not passed, so it keeps its default.
     */
    fun toDbEntity(entity: ShortSummary): MinuteRecords {
        return MinuteRecords(
            recordIndex = entity.recordIndex,
            recordTimestamp = entity.recordTimestamp,
            recordCount = entity.recordCount,
            synced = true,
            sensorId = entity.sensorId,
            cmd = 38
        )
    }

    /**
     * Returns the same AnalystMockNetwork object whatever entity is passed in.
     */
    override fun toApiPayload(hbEntity: HBShortSummaryEx4): AnalystMockNetwork {
        return AnalystMockNetwork
    }
}
