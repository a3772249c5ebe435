/*
 * Estimates how long a sensor's battery will last from the past day of stored levels.
 * getFastPrediction loads those levels and passes them to calcTime. calcTime splits them into
 * discharge runs and extrapolates the drain rate of the latest usable run. ts and bl are shared
 * object state, so the result also depends on earlier calls.
 */
package com.syraren.healbesdk.business_api.tasks

import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.models.BatteryLevel

import timber.log.Timber

object BatteryOracle {

    /**
     * Timestamp at which the current battery level was first reported; 0 means no call has set it
     * yet.
     */
    var ts = 0
    /**
     * Battery level last passed in, compared on each call to detect a level change.
     */
    var bl = 0

    @JvmStatic
    fun getFastPrediction(batteryLevel: Int, timestamp: Int, sensorId: String): Int {
        val levels = DataStorage.db.batteryDao().lastDayPack(sensorId)
        return calcTime(levels, batteryLevel, timestamp)
    }

    // Splits the day's levels into continuous discharge runs and extrapolates the last long run
    @JvmStatic
    private fun calcTime(levels: List<BatteryLevel>, batteryLevel: Int, timestamp: Int): Int {
        // ts is only reset when the level changes, so timestamp - ts grows while the level stays
        // the same.
        if (ts == 0 || bl != batteryLevel) {
            ts = timestamp
            bl = batteryLevel
        }

        Timber.d("levels.size ${levels.size}")
        if (levels.isEmpty()) return 0

        val sortedLevels = levels.sortedBy { it.recordTimestamp }
        val lists = mutableListOf<MutableList<BatteryLevel>>()
        var lastSorted = sortedLevels[0]
        lists.add(mutableListOf())
        sortedLevels.forEach {
            // A new run starts when the level rises (charging) or readings are more than 600 time
            // units apart, but only if the current run already holds entries.
            if ((it.batteryLevel > lastSorted.batteryLevel
                    || it.recordTimestamp - lastSorted.recordTimestamp > 10 * 60)
                && lists.last().isNotEmpty())
                lists.add(mutableListOf())
            // Only readings strictly below the previous one and below 100 are kept, so the first
            // sorted reading, compared with itself, is never added.
            if (it.batteryLevel < 100 && it.batteryLevel < lastSorted.batteryLevel)
                lists.last().add(it)
            lastSorted = it
        }
        // Runs of three or fewer points are dropped as too short to give a rate.
        val filteredLists = lists.filter { it.size > 3 }
        Timber.d("lists.size ${filteredLists.size}")

        if (filteredLists.isEmpty()) return 0

        val lastSeq = filteredLists.last()
        // Example: a run from t=0 at 80 to t=3600 at 70 gives 360 per percent; at level 50 that is
        // 18000, minus the time since level 50 was first seen.
        return (batteryLevel * ((lastSeq.last().recordTimestamp - lastSeq.first().recordTimestamp)
            / (lastSeq.first().batteryLevel - lastSeq.last().batteryLevel))
            - (timestamp - ts)).toInt()
    }

}
