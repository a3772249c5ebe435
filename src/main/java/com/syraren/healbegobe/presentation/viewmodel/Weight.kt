/*
 * Wraps a health-data weight reading with an extra diff value. New entries default to the SYRAREN
 * source with a null id and update time.
 */
package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.Source

data class Weight(override val measurementTime: Long,
                  override val weight: Double,
                  override val source: Source = Source.SYRAREN,
                  override val id: Long? = null,
                  override val lastUpdate: Long? = null,
                  override val isDeleted: Boolean = false,
                  val diff: Double = 0.0) : HDWeight {
    companion object {
        /**
         * Java sees this as a static Weight.getEmpty(), and the value is built once on first
         * access.
         */
        @JvmStatic
        @get:JvmName("getEmpty")
        val EMPTY: Weight by lazy {
            // Double.MIN_VALUE is the smallest positive double, not a negative one, so this weight
            // compares as above zero.
            Weight(Long.MIN_VALUE, Double.MIN_VALUE, Source.UNKNOWN, null, null, false, 0.0)
        }
    }
}

/**
 * Copies every HDWeight field and stores the argument as diff, which is 0.0 when omitted.
 */
fun HDWeight.toWeight(value: Double = 0.0): Weight {
    return Weight(measurementTime, weight, source, id, lastUpdate, isDeleted, value)
}
