/*
 * Maps distance units to integer ids, and byId falls back to KM for any unmatched id, so byId(7)
 * returns KM.
 */
package com.syraren.healbesdk.business_api.user.data

import kotlinx.serialization.Serializable

@Serializable
enum class DistanceUnits(private val id: Int) {
    KM(0), MI(1), M(2);

    companion object {
        fun byId(id: Int) = values().firstOrNull { it.id == id } ?: KM
    }

    fun id(): Int = id
}
