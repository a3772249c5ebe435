/*
 * HDWeight record defaulting to the SYRAREN source, with no id or update time and not deleted.
 */
package com.syraren.googlefit.data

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
        @JvmStatic
        val EMPTY: GFWeight by lazy {
            GFWeight(Long.MIN_VALUE, Double.MIN_VALUE, Source.UNKNOWN)
        }
    }
}
