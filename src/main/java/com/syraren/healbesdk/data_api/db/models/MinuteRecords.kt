/*
 * Stores one block of raw minute log data as a DatabaseEntity: a cmd code, a logsDataFwVersion
 * value and the logsData payload bytes, alongside the shared index, timestamp, count, sync and
 * sensor fields. Although it is declared as a data class, it overrides equals, hashCode and
 * toString so that the byte payload is compared, hashed and printed by content rather than by
 * array reference.
 */
package com.syraren.healbesdk.data_api.db.models

import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.utils.dateutil.toLogString
import java.util.Arrays

/**
 * recordCount is a constructor property that defaults to 1, can be changed, and takes part in
 * equality. The generated copy and component functions still exist next to the hand-written
 * members.
 */
data class MinuteRecords(
        override var recordIndex: Long = 0,
        override var recordTimestamp: Long = 0,
        override var recordCount: Int = 1,
        override var synced: Boolean = false,
        override var sensorId: String = "",
        var cmd: Int = 0,
        var logsDataFwVersion: Long = 0,
        var logsData: ByteArray? = null
) : DatabaseEntity {

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as MinuteRecords

        if (recordIndex != that.recordIndex) return false
        if (recordTimestamp != that.recordTimestamp) return false
        if (recordCount != that.recordCount) return false
        if (synced != that.synced) return false
        if (sensorId != that.sensorId) return false
        if (cmd != that.cmd) return false
        if (logsDataFwVersion != that.logsDataFwVersion) return false
        // Compares array contents: two null payloads are equal, and a null payload never equals a
        // non-null one.
        return if (logsData != null) Arrays.equals(logsData, that.logsData) else that.logsData == null
    }

    override fun hashCode(): Int {
        // Each Long is folded as its high and low 32 bits XORed together, which is the same value
        // Long.hashCode gives. For example, recordIndex 0x100000001 yields 1 xor 1 = 0.
        var result = (recordIndex xor recordIndex.ushr(32)).toInt()
        result = 31 * result + (recordTimestamp xor recordTimestamp.ushr(32)).toInt()
        result = 31 * result + recordCount
        result = 31 * result + synced.hashCode()
        result = 31 * result + sensorId.hashCode()
        result = 31 * result + cmd
        result = 31 * result + (logsDataFwVersion xor logsDataFwVersion.ushr(32)).toInt()
        // A null payload contributes 0, which matches equals treating two null payloads as equal.
        result = 31 * result + (if (logsData != null) Arrays.hashCode(logsData) else 0)
        return result
    }

    /**
     * cmd and logsDataFwVersion print as lowercase hex without padding, so cmd 26 shows as 0x1a,
     * while a negative value prints with a minus sign after the prefix, as in 0x-1.
     */
    override fun toString(): String {
        return "MinuteRecords{" +
                "\"recordIndex\"=" + recordIndex +
                ", \"recordTimestamp\"=" + toLogString(recordTimestamp) +
                ", \"recordCount\"=" + recordCount +
                ", \"synced\"=" + synced +
                ", \"sensorId\"='" + sensorId + '\'' +
                ", \"cmd\"=0x" + cmd.toString(16) +
                ", \"logsDataFwVersion\"=0x" + logsDataFwVersion.toString(16) +
                ", \"logsData\"=" + Arrays.toString(logsData) +
                '}'.toString()
    }
}
