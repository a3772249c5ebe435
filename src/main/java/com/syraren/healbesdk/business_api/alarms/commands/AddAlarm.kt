/*
 * Appends a batch of alarms, rejecting it when its ids repeat or any id already exists in the
 * list.
 */
package com.syraren.healbesdk.business_api.alarms.commands

import com.syraren.healbesdk.data_api.db.models.Alarm

/**
 * Command for add new alarm.
 */
class AddAlarm(added: List<Alarm>) : AlarmCommand {

    /**
     * associateBy keeps one entry per id, so a repeated id shrinks the map and fails this check.
     */
    private val added: Map<Int, Alarm> = added.associateBy { it.id }
        .apply { require(size == added.size) { "Alarms ids must be unique" } }

    @Throws(IllegalArgumentException::class)
    override fun accept(alarms: MutableList<Alarm>) {
        if (added.isEmpty()) return
        val containsAlarmWithSameId = alarms.isNotEmpty() && alarms.any { added.containsKey(it.id) }
        // Checked before addAll, so a rejected batch leaves the list unchanged.
        require(!containsAlarmWithSameId) { "Some alarms already exists" }

        alarms.addAll(added.values)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddAlarm) return false
        return added == other.added
    }

    override fun hashCode(): Int = added.hashCode()

    override fun toString(): String = "AddAlarm(added=$added)"
}
