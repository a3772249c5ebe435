/*
 * Holds one sample over a time span, with a calculating flag, an integer gsrActivity score and a
 * trend. The score is mapped to a GsrActivityLevel on demand. A shared EMPTY sample serves as a
 * marker that callers test with isEmpty.
 */
package com.syraren.healbesdk.business_api.healthdata.data.neuroactivity

import com.syraren.healbesdk.business_api.healthdata.data.SampleData
import com.syraren.healbesdk.utils.dateutil.toLogString

data class NeuroData(
        override val timestampStart: Long,
        override val timestampEnd: Long,
        val calculating: Boolean,
        val gsrActivity: Int,
        val trend: NeuroTrend) : SampleData {

    /**
     * Computed on each read, not stored. Ranges are inclusive, so 50 gives EFFICACY and 51 gives
     * TENSION. Any value below 0 or above 100 throws, so reading this on unchecked input can fail.
     */
    val currentGsrLevel: GsrActivityLevel
        get() = when (gsrActivity) {
            in 0..25 -> GsrActivityLevel.CALMNESS
            in 26..50 -> GsrActivityLevel.EFFICACY
            in 51..75 -> GsrActivityLevel.TENSION
            in 76..100 -> GsrActivityLevel.OVERLOAD
            else -> throw IllegalArgumentException("Invalid gsr value = $gsrActivity")
        }

    companion object {
        @JvmField
        val EMPTY = NeuroData(0, 0, true, 0, NeuroTrend.STABLE)

        /**
         * Uses data-class equality, so any sample whose five fields all match EMPTY (zero times,
         * calculating true, score 0, STABLE) counts as empty.
         */
        fun isEmpty(data: NeuroData) = data == EMPTY
    }

    /**
     * Replaces the data-class default so that both timestamps print through toLogString.
     */
    override fun toString() =
            "NeuroData(timestampStart = ${timestampStart.toLogString()} " +
                    "timestampEnd = ${timestampEnd.toLogString()} " +
                    "calculating = $calculating " +
                    "gsrActivity = $gsrActivity " +
                    "trend = $trend)"
}
