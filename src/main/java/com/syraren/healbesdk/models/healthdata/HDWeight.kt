/*
 * Weight measurement with its origin, plus checks for an empty placeholder and matching records.
 */
package com.syraren.healbesdk.models.healthdata

interface HDWeight : HDMeasurement, HDEntity {
    val weight: Double
    val source: Source

    /**
     * Empty means all three fields hold their minimum-value markers at once.
     */
    fun isEmpty(): Boolean {
        return measurementTime == Long.MIN_VALUE
                && weight == Double.MIN_VALUE
                && source == Source.UNKNOWN
    }

    fun isSame(other: HDWeight): Boolean {
        // Weight uses compareTo; id, lastUpdate and isDeleted are not compared.
        return measurementTime == other.measurementTime
                && weight.compareTo(other.weight) == 0
                && source == other.source
    }
}
