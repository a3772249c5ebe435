/*
 * Holds one resync range record as a mutable database entity: the DatabaseEntity fields plus first
 * and last record ids and timestamps, a data type, flags and state booleans. No equals or hashCode
 * is defined, so two instances are equal only when they are the same object. toString gives a
 * single log line.
 */
package com.syraren.healbesdk.data_api.db.models

import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.utils.dateutil.toLogString

class ResyncRange : DatabaseEntity {
    override var recordIndex: Long = 0
    /**
     * Unlike in PerMeal, recordCount is assignable here, and it starts at 1.
     */
    override var recordCount: Int = 1
    override var recordTimestamp: Long = 0
    var timezoneOffset: Long = 0
    override var sensorId: String = ""
    var firstRecId: Long = 0
    var lastRecId: Long = 0
    var firstRecTimestamp: Long = 0
    var lastRecTimestamp: Long = 0
    var dataType: Long = 0
    var flags: Long = 0
    var reserved: Long = 0
    override var synced: Boolean = false
    var removed: Boolean = false
    var isProcessed: Boolean = false

    override fun toString(): String {
        // Some keys differ from the property names: recordTimestamp prints as timestamp,
        // firstRecId and lastRecId as firstRecordIndex and lastRecordIndex, and isProcessed as
        // processed.
        return "ResyncRange{" +
                "\"recordIndex\":" + recordIndex +
                ", \"recordCount\":" + recordCount +
                ", \"timestamp\":" + recordTimestamp.toLogString() +
                ", \"timezoneOffset\":" + timezoneOffset +
                ", \"sensorId\":" + sensorId +
                ", \"firstRecordIndex\":" + firstRecId +
                ", \"lastRecordIndex\":" + lastRecId +
                ", \"firstRecTimestamp\":" + firstRecTimestamp.toLogString() +
                ", \"lastRecTimestamp\":" + lastRecTimestamp.toLogString() +
                ", \"dataType\":" + dataType +
                ", \"flags\":" + flags +
                ", \"reserved\":" + reserved +
                ", \"synced\":" + synced +
                ", \"removed\":" + removed +
                ", \"processed\":" + isProcessed +
                '}'.toString()
    }
}
