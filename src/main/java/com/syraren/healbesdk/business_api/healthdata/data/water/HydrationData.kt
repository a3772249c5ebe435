/*
 * Holds one hydration sample over a time span: a level, a calculating flag and optional metabolic
 * and activity water loss. The losses are returned in the caller's volume units through convertTo,
 * and the shared EMPTY instance stands for no sample.
 */
package com.syraren.healbesdk.business_api.healthdata.data.water

import com.syraren.healbesdk.business_api.healthdata.data.SampleData
import com.syraren.healbesdk.business_api.tools.convertTo
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.healbesdk.utils.dateutil.toLogString

data class HydrationData(
    val hydrationLevel: Int,
    val calculating: Boolean,
    val metabolicWaterLoss: Float?,
    val activityWaterLoss: Float?,
    override val timestampStart: Long,
    override val timestampEnd: Long
) : SampleData {

    /**
     * A null loss stays null rather than becoming zero, and the default unit is VolumeUnits.ML.
     */
    fun getMetabolicWaterLoss(units: VolumeUnits = VolumeUnits.ML): Float? =
        metabolicWaterLoss?.let { convertTo(it, units) }

    fun getActivityWaterLoss(units: VolumeUnits = VolumeUnits.ML): Float? =
        activityWaterLoss?.let { convertTo(it, units) }

    /**
     * This is an identity check, so only the shared EMPTY instance prints as EMPTY; an equal but
     * separate object prints its fields, and the water losses are not printed.
     */
    override fun toString(): String {
        return if (this === EMPTY) "HydrationData(EMPTY)" else "HydrationData(" +
            "hydrationLevel=$hydrationLevel, " +
            "calculating=$calculating, " +
            "timestampStart=${timestampStart.toLogString()}, " +
            "timestampEnd=${timestampEnd.toLogString()})"
    }

    companion object {
        @JvmField
        val EMPTY = HydrationData(0, false, 0f, 0f, 0, 0)
        const val MAX_LEVEL = 11f
        const val MIN_LEVEL = 55f
    }
}
