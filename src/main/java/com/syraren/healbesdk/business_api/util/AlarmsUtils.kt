/*
 * Compares and reconciles lists of alarms, matching them by id or by equal time, sleep quality and
 * flags. isAlarmsEquals checks that the new list pairs one-to-one with the old one, and each
 * matched old alarm is used up from a working map. fixIds swaps each new alarm for an unused old
 * alarm with the same settings, so it keeps that old id. addMissedIds then gives every alarm still
 * holding a negative id the smallest free non-negative id.
 */
package com.syraren.healbesdk.business_api.util

import com.syraren.healbesdk.data_api.db.models.Alarm
import io.reactivex.Observable
import io.reactivex.Single

object AlarmsUtils {

    @JvmStatic
    fun isAlarmsEquals(oldAlarms: List<Alarm>, newAlarms: List<Alarm>): Boolean {
        // Every old id must be zero or more, else an IllegalArgumentException is thrown, while a
        // negative new id only makes the result false.
        require(oldAlarms.count { it.id >= 0 } == oldAlarms.size) { "oldAlarms ids must be unique positive or 0" }
        if (oldAlarms.size != newAlarms.size) {
            return false
        }

        if (newAlarms.any { it.id < 0 }) {
            return false
        }

        val oldAlarmsMap = mutableMapOf<Int, Alarm>().apply {
            oldAlarms.forEach { oldAlarm -> this[oldAlarm.id] = oldAlarm }
        }

        for (newAlarm in newAlarms) {
            // A new alarm matches either the old alarm with its id, or any old alarm with the same
            // time, quality and flags, whatever its id.
            // The matched old alarm is removed, so it cannot match a second new alarm.
            if (oldAlarmsMap[newAlarm.id] == newAlarm) {
                oldAlarmsMap.remove(newAlarm.id)
            } else if (!newAlarm.containsAlarm(oldAlarmsMap)) {
                return false
            }
        }

        return true
    }

    /**
     * Removes the first remaining old alarm with the same time, sleep quality and flags, whatever
     * its id, and returns true right away, or false if none match.
     */
    private fun Alarm.containsAlarm(oldAlarmsMap: MutableMap<Int, Alarm>): Boolean {
        for (oldAlarm in oldAlarmsMap.values) {
            if (oldAlarm.minutesSinceMidnight == minutesSinceMidnight
                && oldAlarm.sleepQuality == sleepQuality
                && oldAlarm.flags == flags) {

                oldAlarmsMap.remove(oldAlarm.id)

                return true
            }
        }
        return false
    }

    @JvmStatic
    fun fixIds(oldAlarms: List<Alarm>, newAlarms: List<Alarm>): Single<List<Alarm>> {
        val oldAlarmsCopy = oldAlarms.toMutableList()

        // Each new alarm goes through findSameAlarm, and removals from the shared copy mean one
        // old alarm is reused for at most one new alarm.
        return Observable.fromIterable(newAlarms)
            .map {
                newAlarm -> findSameAlarm(newAlarm, oldAlarmsCopy)
            }
            // The capacity hint must be positive: an account without alarms has none.
            .toList(newAlarms.size.coerceAtLeast(1))
            .map {
                addMissedIds(it)
            }
    }

    /**
     * Keeps non-negative ids and gives negative ones the lowest unused ids. Because usedIds stays
     * sorted, the first index whose value exceeds it is the smallest gap: used [0, 2, 5] with four
     * negative alarms gives ids 1, 3, 4 and then 6.
     */
    fun addMissedIds(alarms: List<Alarm>): List<Alarm> {
        val usedIds = alarms.asSequence()
            .filter { alarm -> alarm.id >= 0 }
            .map { alarm -> alarm.id }
            .sorted()
            .toMutableList()
        var tryToMatchInd = usedIds.isNotEmpty()

        val fixedAlarms = ArrayList<Alarm>(alarms.size)
        for (newAlarm in alarms) {
            if (newAlarm.id < 0) {
                fixedAlarms.add(if (tryToMatchInd) {
                    var result: Alarm? = null
                    for (freeId in 0 until usedIds.size) {
                        if (freeId < usedIds[freeId]) {
                            result = copyAlarm(freeId, newAlarm)
                            usedIds.add(freeId, freeId)
                            break
                        }
                    }
                    if (result == null) {
                        result = copyAlarm(usedIds.size, newAlarm)
                        usedIds.add(usedIds.size)
                    }
                    // While the largest used id is above size minus one, a gap below it remains to
                    // be searched; once not, the next id is simply the size.
                    tryToMatchInd = usedIds.lastOrNull() != (usedIds.size - 1)
                    result
                } else {
                    copyAlarm(usedIds.size, newAlarm).also {
                        usedIds.add(usedIds.size)
                    }
                })

            } else {
                fixedAlarms.add(copyAlarm(newAlarm))
            }
        }
        return fixedAlarms

    }

    private fun copyAlarm(newAlarm: Alarm) = copyAlarm(newAlarm.id, newAlarm)
    private fun copyAlarm(id: Int, alarm: Alarm): Alarm {
        return Alarm(
            id,
            alarm.sleepQuality,
            alarm.minutesSinceMidnight,
            alarm.flags
        )
    }

    private fun findSameAlarm(alarm: Alarm, oldAlarmsCopy: MutableList<Alarm>): Alarm {
        val jj = oldAlarmsCopy.indexOfFirst { alarm.minutesSinceMidnight == it.minutesSinceMidnight
                && alarm.sleepQuality == it.sleepQuality
                && alarm.flags == it.flags }
        return if (jj != -1) {
            oldAlarmsCopy.removeAt(jj)
        } else {
            alarm
        }
    }
}
