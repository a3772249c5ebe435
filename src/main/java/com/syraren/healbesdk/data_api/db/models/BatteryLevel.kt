/*
 * Holds a battery level reading with its timestamp, with value-based equality and hashing over
 * both fields.
 */
package com.syraren.healbesdk.data_api.db.models

import com.syraren.healbesdk.utils.dateutil.toLogString

class BatteryLevel {

    var recordTimestamp: Long = 0
    var batteryLevel = 0

    override fun toString(): String {
        return "BatteryLevel{" +
                "\"timestamp\":${recordTimestamp.toLogString()}" +
                ", \"batteryLevel\":$batteryLevel" +
                '}'.toString()
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Exact class comparison, so a subclass instance is never equal to a BatteryLevel; a null
        // o also fails here.
        if (o?.javaClass != javaClass) return false

        val level = o as BatteryLevel

        if (recordTimestamp != level.recordTimestamp) return false
        return if (batteryLevel != level.batteryLevel) false else true
    }

    override fun hashCode(): Int {
        var result = recordTimestamp.hashCode()
        result = 31 * result + batteryLevel
        return result
    }

}
