/*
 * Replaces alarms with new versions matched by id, failing without change unless every batch id
 * already exists.
 */
package com.syraren.healbesdk.business_api.alarms.commands

import com.syraren.healbesdk.data_api.db.models.Alarm

/**
 * Command for replace alarms(by id) with passed updates
 */
class UpdateAlarm(updated: List<Alarm>) : AlarmCommand {

    /**
     * A repeated id collapses into one map entry, so the size check rejects it.
     */
    private val updated: Map<Int, Alarm> = updated.associateBy { it.id }
        .apply { require(size == updated.size) { "Alarms ids must be unique" } }

    @Throws(IllegalArgumentException::class)
    override fun accept(alarms: MutableList<Alarm>) {
        if (updated.isEmpty()) return
        // The matching count must equal the map size; e.g. updating ids 1 and 2 when only 1 exists
        // counts 1 of 2 and fails.
        val updatedAlarmsExist = alarms.isNotEmpty()
                && alarms.count { updated.containsKey(it.id) } == updated.size
        require(updatedAlarmsExist) { "Some alarms are not exists" }

        val iterator = alarms.listIterator()

        while (iterator.hasNext()) {
            updated[iterator.next().id]?.let { iterator.set(it) }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateAlarm) return false
        return updated == other.updated
    }

    override fun hashCode(): Int = updated.hashCode()

    override fun toString(): String = "UpdateAlarm(updated=$updated)"
}
