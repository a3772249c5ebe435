/*
 * For each day of a period, keeps one weight: the entry with the latest measurementTime within
 * that day. Weights outside startTime..endTime are dropped first.
 */
@file:JvmName("UserDataUtil")

package com.syraren.healbegobe.main.util

import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.daysFrom
import com.syraren.healbesdk.utils.dateutil.timestamp

fun maxWeighForEachDayAtPeriod(
    weights: List<HDWeight>,
    startTime: Long,
    endTime: Long
): List<HDWeight> {
    val fromWeights = weights.filter { it.measurementTime >= startTime && it.measurementTime <= endTime }
    // Stops early on an empty period; the days below read from the filtered list.
    if(fromWeights.isEmpty()) return fromWeights

    // Counts down from this day offset to zero, so an offset of 2 visits offsets 2, 1 and 0 and
    // builds the result in that order; a negative offset visits none.
    var dayFrom = daysFrom(startTime)
    val daysTo = -1

    val result = mutableListOf<HDWeight>()
    while (daysTo < dayFrom) {
        // weights for each day in period
        val dayStart = dayStart(dayFrom).timestamp
        val dayEnd = dayEnd(dayFrom).timestamp
        val maxWeightForDay = fromWeights.asSequence()
            .filter { it.measurementTime in dayStart..dayEnd }
            .maxByOrNull { it.measurementTime }


        // Days with no measurement add nothing, so the result can be shorter than the number of
        // days.
        maxWeightForDay?.let { result.add(it) }

        dayFrom--
    }

    return result

}
