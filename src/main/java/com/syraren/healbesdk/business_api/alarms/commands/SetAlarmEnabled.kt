/*
 * Turns one alarm, found by id, on or off in place, keeping its position in the list.
 */
package com.syraren.healbesdk.business_api.alarms.commands

import com.syraren.healbesdk.business_api.alarms.fixNotRepeatable
import com.syraren.healbesdk.business_api.converters.AlarmConverter
import com.syraren.healbesdk.data_api.db.models.Alarm

/**
 * Command for enable/disable alarm with specific id
 */
data class SetAlarmEnabled(val id: Int, val enabled: Boolean) : AlarmCommand {

    @Throws(IllegalArgumentException::class)
    override fun accept(alarms: MutableList<Alarm>) {
        val position = alarms.indexOfFirst { it.id == id }

        require(position != -1) { "There is no alarm with id $id" }

        // Round-trips the entry through AlarmConverter, applies fixNotRepeatable, then the new
        // enabled value, and stores the result at the same index.
        alarms[position] = AlarmConverter.toDbEntity(
            AlarmConverter.fromDbEntity(alarms[position]).fixNotRepeatable().apply { this.enabled = this@SetAlarmEnabled.enabled }
        )
    }
}
