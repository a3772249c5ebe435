/*
 * Stores one anxiety level reading as a DatabaseEntity, pairing the record bookkeeping fields of
 * that interface with the reading's own timing and value. toString renders a JSON-like log line,
 * and equals and hashCode both cover all nine properties, so two readings match only when every
 * stored field matches.
 */
package com.syraren.healbesdk.data_api.db.models

import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.utils.dateutil.toLogString

class AnxietyLevel : DatabaseEntity {

    // DatabaseEntity variables
    override var recordIndex: Long = 0
    override var recordTimestamp: Long = 0
    override var sensorId: String = ""
    override var synced = false
    override var recordCount = 0

    // POJO variables
    var isRemoved = false
    var utcOffset: Long = 0
    var timestampStart: Long = 0
    var anxietyLevel = 0

    override fun toString(): String {
        // The leading AnxietyLevel{ prefix keeps the output from parsing as JSON despite the
        // quoted keys; recordTimestamp is logged under the key timestamp.
        return "AnxietyLevel{" +
                "\"recordIndex\":" + recordIndex +
                ", \"timestamp\":" + recordTimestamp.toLogString() +
                ", \"timestampStart\":" + timestampStart.toLogString() +
                ", \"utcOffset\":" + utcOffset +
                ", \"sensorId\":\"" + sensorId + '\"'.toString() +
                ", \"synced\":" + synced +
                ", \"removed\":" + isRemoved +
                ", \"recordCount\":" + recordCount +
                ", \"anxietyLevel\":" + anxietyLevel +
                '}'.toString()
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Any subclass instance also passes this check.
        if (o !is AnxietyLevel) return false
        val that = o as AnxietyLevel
        if (recordIndex != that.recordIndex) return false
        if (recordTimestamp != that.recordTimestamp) return false
        if (timestampStart != that.timestampStart) return false
        if (utcOffset != that.utcOffset) return false
            if (sensorId != that.sensorId) return false
        if (synced != that.synced) return false
        if (isRemoved != that.isRemoved) return false
        return if (recordCount != that.recordCount) false else anxietyLevel == that.anxietyLevel
    }

    override fun hashCode(): Int {
        var result = recordIndex.hashCode()
        result = 31 * result + recordTimestamp.hashCode()
        result = 31 * result + timestampStart.hashCode()
        result = 31 * result + utcOffset.hashCode()
        result = 31 * result + sensorId.hashCode()
        // Booleans hash to 1231 for true and 1237 for false, so synced and isRemoved change the
        // hash even when every other field is equal.
        result = 31 * result + synced.hashCode()
        result = 31 * result + isRemoved.hashCode()
        result = 31 * result + recordCount
        result = 31 * result + anxietyLevel
        return result
    }

}
