/*
 * Empties the alarm list; holding no state, every instance is equal to every other and shares one
 * class-based hash code.
 */
package com.syraren.healbesdk.business_api.alarms.commands

import com.syraren.healbesdk.data_api.db.models.Alarm

class RemoveAllAlarms : AlarmCommand {
    override fun accept(alarms: MutableList<Alarm>) {
        alarms.clear()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is RemoveAllAlarms
    }

    override fun hashCode(): Int = RemoveAllAlarms::class.java.hashCode()

    override fun toString(): String = "RemoveAllAlarms()"
}
