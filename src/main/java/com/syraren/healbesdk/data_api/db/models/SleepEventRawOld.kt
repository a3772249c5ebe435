/*
 * Holds one sleep event record in plain mutable fields and gives it value semantics. equals and
 * hashCode read the same ten fields, so two instances with equal contents match in sets and maps.
 * toString renders the record as a JSON-like log line.
 */
package com.syraren.healbesdk.data_api.db.models

import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.utils.dateutil.toLogString

class SleepEventRawOld : DatabaseEntity {
    override var recordIndex: Long = 0
    override var recordTimestamp: Long = 0
    var utcOffset: Int = 0
    override var sensorId: String = ""
    var moduleId: Int = 0
    override var synced: Boolean = false
    var removed: Boolean = false
    /**
     * Unlike the other entities here, this is a settable var that defaults to 1, and it takes part
     * in equals and hashCode.
     */
    override var recordCount: Int = 1
    var eventType: Int = 0
    /**
     * Nullable: a null value prints as null in toString and adds 0 to hashCode.
     */
    var eventData: String? = null

    override fun toString(): String {
        return "SleepEventRawOld{" +
                "\"recordIndex\":" + recordIndex +
                ", \"timestamp\":" + recordTimestamp.toLogString() +
                ", \"utcOffset\":" + utcOffset +
                ", \"sensorId\":\"" + sensorId + "\"" +
                ", \"moduleId\":" + moduleId +
                ", \"synced\":" + synced +
                ", \"removed\":" + removed +
                ", \"recordCount\":" + recordCount +
                ", \"eventType\":" + eventType +
                ", \"eventData\":" + eventData +
                "}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Type check first, so a null or foreign object returns false before any field is read.
        if (other !is SleepEventRawOld) return false

        if (recordIndex != other.recordIndex) return false
        if (recordTimestamp != other.recordTimestamp) return false
        if (utcOffset != other.utcOffset) return false
        if (sensorId != other.sensorId) return false
        if (moduleId != other.moduleId) return false
        if (synced != other.synced) return false
        if (removed != other.removed) return false
        if (recordCount != other.recordCount) return false
        if (eventType != other.eventType) return false
        if (eventData != other.eventData) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in the order equals checks them, multiplying by 31 at each step with
        // wrapping Int arithmetic. For example, raising eventType by 1 shifts the result by 31,
        // because one more step follows it. Changing any field changes the hash, so an instance
        // should not be mutated while it sits in a hash-based collection.
        var result = recordIndex.hashCode()
        result = 31 * result + recordTimestamp.hashCode()
        result = 31 * result + utcOffset
        result = 31 * result + sensorId.hashCode()
        result = 31 * result + moduleId
        result = 31 * result + synced.hashCode()
        result = 31 * result + removed.hashCode()
        result = 31 * result + recordCount
        result = 31 * result + eventType
        result = 31 * result + (eventData?.hashCode() ?: 0)
        return result
    }
}
