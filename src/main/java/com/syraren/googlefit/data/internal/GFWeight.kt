/*
 * Implements HDWeight as a data class with defaults for source, id, update time and deletion flag,
 * and adds a shared sentinel instance built lazily on first access.
 */
package com.syraren.googlefit.data.internal

import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.Source

data class GFWeight(
        override val measurementTime: Long,
        override val weight: Double,
        override val source: Source = Source.SYRAREN,
        override val id: Long? = null,
        override val lastUpdate: Long? = null,
        override val isDeleted: Boolean = false
) : HDWeight {
    companion object {
        // Placeholder value standing for "no weight measurement"
        @JvmStatic
        val EMPTY: GFWeight by lazy {
            // Double.MIN_VALUE is the smallest positive double, so a check like weight > 0 does
            // not exclude this sentinel; compare against EMPTY itself.
            GFWeight(Long.MIN_VALUE, Double.MIN_VALUE, Source.UNKNOWN,
                    null, null, false)
        }
    }
}
