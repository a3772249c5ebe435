/*
 * Enumerates volume units, each with a fixed integer id; byId scans every constant linearly to
 * turn a stored id back into its unit.
 */
package com.syraren.healbesdk.business_api.user.data

import kotlinx.serialization.Serializable

@Serializable
enum class VolumeUnits(private val id: Int) {

    ML(0), OZ(1);

    fun id(): Int {
        return id
    }

    companion object {
        // falls back to ML for unknown ids
        @JvmStatic
        fun byId(id: Int): VolumeUnits {
            for (c in VolumeUnits.values()) {
                if (c.id() == id) {
                    return c
                }
            }
            return ML
        }
    }
}
