package com.syraren.healbesdk.business_api.alarms.commands

import com.syraren.healbesdk.data_api.db.models.Alarm

/**
 * Command for remove alarms with specific ids
 */
data class RemoveAlarm(val ids: List<Int>) : AlarmCommand {

    init {
        require(ids.distinct().size == ids.size) { "Alarms ids must be unique" }
    }

    @Throws(IllegalArgumentException::class)
    override fun accept(alarms: MutableList<Alarm>) {
        // Working copy: matched ids are crossed off, so whatever is left at the end names the ids
        // that were not found.
        val remove = ids.toMutableList()

        val iterator = alarms.listIterator()

        while (iterator.hasNext()) {
            val alarm = iterator.next()
            val position = remove.indexOf(alarm.id)

            if (position >= 0) {
                // Matches are removed as they are found, so when some ids are missing the
                // exception comes after the others are already gone.
                iterator.remove()
                remove.removeAt(position)

                //stop search if found all
                if (remove.isEmpty()) return
            }
        }

        // failed if some ids doesn't exists
        require(remove.isEmpty()) { "There is no alarm with ids: $remove" }
    }
}
