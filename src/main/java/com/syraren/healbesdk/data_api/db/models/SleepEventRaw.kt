/*
 * Holds one raw sleep event from a sensor: DatabaseEntity bookkeeping fields, a module number, an
 * eventType bit mask and optional eventData text. toString, equals and hashCode all cover the same
 * ten fields. Each internal is…Event method tests one bit of eventType, so a single record can
 * answer true to several of them.
 */
package com.syraren.healbesdk.data_api.db.models

import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.utils.dateutil.toLogString

class SleepEventRaw : DatabaseEntity {
    override var recordIndex: Long = 0
    override var recordTimestamp: Long = 0
    var utcOffset: Int = 0
    override var sensorId: String = ""
    var moduleId: Int = 0
    override var synced: Boolean = false
    var isRemoved: Boolean = false
    /**
     * Starts at 1 here, whereas ShortSummary starts its recordCount at 0.
     */
    override var recordCount: Int = 1

    /**
     * The predicates below read bits 0x02, 0x10, 0x20, 0x40 and 0x80. Any other bits are stored
     * and compared but not interpreted in this class.
     */
    var eventType: Int = 0
    var eventData: String? = null

    override fun toString(): String {
        return "SleepEventRaw{" +
                "\"recordIndex\":" + recordIndex +
                ", \"timestamp\":" + recordTimestamp.toLogString() +
                ", \"utcOffset\":" + utcOffset +
                ", \"sensorId\":\"" + sensorId + '\"' +
                ", \"moduleId\":" + moduleId +
                ", \"synced\":" + synced +
                ", \"removed\":" + isRemoved +
                ", \"recordCount\":" + recordCount +
                ", \"eventType\":" + eventType +
                ", \"eventData\":\"" + eventData + '\"' +
                '}'.toString()
    }

    override fun hashCode(): Int {
        var result = recordIndex.hashCode()
        result = 31 * result + recordTimestamp.hashCode()
        result = 31 * result + utcOffset
        result = 31 * result + sensorId.hashCode()
        result = 31 * result + moduleId
        result = 31 * result + synced.hashCode()
        result = 31 * result + isRemoved.hashCode()
        result = 31 * result + recordCount
        result = 31 * result + eventType
        // A null eventData adds 0 here. toString prints it as "null" inside quotes.
        result = 31 * result + if (eventData != null) eventData!!.hashCode() else 0
        return result
    }

    override fun equals(other: Any?): Boolean {
        // The identity check short-circuits; after the is-check, other is smart-cast so its fields
        // can be read directly.
        if (this === other) return true
        if (other !is SleepEventRaw) return false

        if (recordIndex != other.recordIndex) return false
        return if (recordTimestamp != other.recordTimestamp) false else utcOffset == other.utcOffset && sensorId == other.sensorId && moduleId == other.moduleId && synced == other.synced && isRemoved == other.isRemoved && recordCount == other.recordCount && eventType == other.eventType && eventData == other.eventData
    }

    /**
     * Infix and binds tighter than !=, so this reads (eventType and 0x10) != 0. For example,
     * eventType 0x30 makes both this and isSleepEndEvent return true.
     */
    internal fun isSleepStartEvent(): Boolean = eventType and 0x10 != 0

    internal fun isSleepEndEvent(): Boolean = eventType and 0x20 != 0

    /**
     * Tests bit 0x02 alone, so it can be true together with any of the sleep or REM bits.
     */
    internal fun isSensorTurnedOffEvent(): Boolean = eventType and 0x2 != 0

    internal fun isRemStartEvent(): Boolean = eventType and 0x40 != 0

    internal fun isRemEndEvent(): Boolean = eventType and 0x80 != 0
}
