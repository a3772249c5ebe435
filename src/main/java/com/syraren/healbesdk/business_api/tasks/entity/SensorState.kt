/*
 * Immutable snapshot of the sensor: when it was taken, whether it is on the hand, battery level,
 * remaining battery time in seconds and charging state; battery level is private and read through
 * a getter.
 */
package com.syraren.healbesdk.business_api.tasks.entity

import com.syraren.healbesdk.utils.dateutil.toLogString
import java.util.concurrent.TimeUnit

data class SensorState(
    val timestamp: Long,
    val isOnHand: Boolean,
    private val batteryLevel: Int,
    val timeToBatteryEnd: Int,
    val isCharging: Boolean
) {
    fun getBatteryLevel(): Int = batteryLevel

    /**
     * timeToBatteryEnd is read as seconds and converted to the given unit; TimeUnit.convert
     * truncates, so 5400 with HOURS gives 1.
     */
    fun getPredictedTimeOfWork(units: TimeUnit = TimeUnit.SECONDS): Long {
        return units.convert(timeToBatteryEnd.toLong(), TimeUnit.SECONDS)
    }

    override fun toString(): String {
        // Only the EMPTY instance itself prints as EMPTY; isCharging is not printed.
        return if (this === EMPTY) "SensorState(EMPTY)" else
            "SensorState(" +
                    "timestamp=${timestamp.toLogString()}, " +
                    "isOnHand=$isOnHand, " +
                    "batteryLevel=$batteryLevel, " +
                    "timeToBatteryEnd=$timeToBatteryEnd)"
    }

    companion object {
        /**
         * Battery level -1 sets this default apart from real readings, which equality checks can
         * use.
         */
        @JvmField
        val EMPTY = SensorState(0, true, -1, 0, false)
    }
}
