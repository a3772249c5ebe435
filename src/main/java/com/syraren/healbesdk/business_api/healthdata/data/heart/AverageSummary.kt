/*
 * Holds the minimum, maximum and average heart rate for one period, with one subclass for awake
 * time and one for sleep.
 */
package com.syraren.healbesdk.business_api.healthdata.data.heart

sealed class AverageSummary(
    val min: Int,
    val max: Int,
    val average: Int
) {
    /**
     * Equality checks only min, max and average, not the subclass. An awake and a sleep summary
     * with the same three values are equal, and sleep timestamps are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AverageSummary) return false
        if (min != other.min) return false
        if (max != other.max) return false
        if (average != other.average) return false
        return true
    }

    override fun hashCode(): Int {
        var result = min
        result = 31 * result + max
        result = 31 * result + average
        return result
    }

    override fun toString(): String {
        return "AverageSummary(min=$min, max=$max, average=$average)"
    }

}
