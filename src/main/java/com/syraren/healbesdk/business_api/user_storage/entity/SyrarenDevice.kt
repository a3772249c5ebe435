/*
 * Serializable device record that can be built with no arguments; equality and hashing both use
 * only the MAC string, so sets and maps treat records sharing a MAC as one.
 */
package com.syraren.healbesdk.business_api.user_storage.entity

import kotlinx.serialization.Serializable

@Serializable
data class SyrarenDevice @JvmOverloads constructor(
    val name: String = "",
    val mac: String = "",
    val version: GoBeVersion = GoBeVersion.GOBE_UNKNOWN,
    val pin: String = "000000",
    val isActive: Boolean = false) {

    /**
     * Only the exact six-zero string counts as default; an empty PIN returns false.
     */
    fun isPinDefault() = pin == "000000"

    // Devices are identified by their MAC address only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SyrarenDevice) return false

        if (mac != other.mac) return false

        return true
    }

    override fun hashCode(): Int {
        // Must match the field equals compares; otherwise equal devices could land in different
        // hash buckets.
        return mac.hashCode()
    }

    companion object {
        /**
         * Its MAC is empty, so it equals any device whose MAC is empty.
         */
        @JvmField
        var EMPTY = SyrarenDevice()
    }
}
