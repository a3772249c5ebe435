/*
 * Summarizes one timestamped period of energy balance, activity buckets, nutrients and wearing
 * time, and derives basal and activity totals from those fields once at construction. The derived
 * values are plain properties set from constructor parameters, so they never change after
 * creation. Wearing seconds round up to whole minutes, capped at 1440, to give basalMinutes.
 */
package com.syraren.healbesdk.business_api.healthdata.data.energy

import com.syraren.healbesdk.business_api.tools.convertTo
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import com.syraren.healbesdk.utils.dateutil.toLogString
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

data class EnergySummary(
        val timestamp: Long,
        val energyIn: Float,
        val energyOut: Float,
        val distance: Int,
        val steps: Int,

        val sittingKcal: Int,
        val sittingMins: Int,

        val routineKcal: Int,
        val routineMins: Int,

        val walkingKcal: Int,
        val walkingMins: Int,

        val runningKcal: Int,
        val runningMins: Int,

        val nutrients: Nutrients,

        private val secondsWearing: Int,
) {
    /**
     * Basal energy is whatever part of the rounded energyOut the four buckets do not cover,
     * floored at zero: energyOut 2000.4 with buckets 300+400+200+100 gives 2000-1000 = 1000.
     */
    val basalKcal: Int =
            max(energyOut.roundToInt() - (sittingKcal + routineKcal + walkingKcal + runningKcal), 0)

    // capped at one day
    val basalMinutes: Int = min(
            ceil(secondsWearing / 60.toDouble()),
            TimeUnit.DAYS.toMinutes(1).toDouble()
    ).toInt()

    /**
     * Sitting is left out of both activity totals, unlike basalKcal, which subtracts it.
     */
    val activityMinutes: Int = routineMins + walkingMins + runningMins

    val activityKcal: Int = routineKcal + walkingKcal + runningKcal

    /**
     * TimeUnit.convert truncates, so 150 stored seconds read as 2 minutes.
     */
    fun getWearingDuration(units: TimeUnit = TimeUnit.SECONDS) =
            units.convert(secondsWearing.toLong(), TimeUnit.SECONDS)

    fun getDistance(units: DistanceUnits) =
        distance.toFloat().convertTo(units)

    override fun toString(): String {
        return "EnergySummary(" +
                "energyIn=$energyIn, " +
                "energyOut=$energyOut, " +
                "distance=$distance, " +
                "steps=$steps, " +
                "sittingKcal=$sittingKcal, " +
                "sittingMins=$sittingMins, " +
                "routineKcal=$routineKcal, " +
                "routineMins=$routineMins, " +
                "walkingKcal=$walkingKcal, " +
                "walkingMins=$walkingMins, " +
                "runningKcal=$runningKcal, " +
                "runningMins=$runningMins, " +
                "nutrients=$nutrients, " +
                "secondsWearing=$secondsWearing, " +
                "basalKcal=$basalKcal, " +
                "basalMinutes=$basalMinutes, " +
                "activityMinutes=$activityMinutes, " +
                "activityKcal=$activityKcal, " +
                "timestamp=${timestamp.toLogString()})"
    }
}
