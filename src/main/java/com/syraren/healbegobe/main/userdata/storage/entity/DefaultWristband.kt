/*
 * Serializable wristband MAC and authorization flag, with EMPTY as one shared unauthorized
 * instance.
 */
package com.syraren.healbegobe.main.userdata.storage.entity

import kotlinx.serialization.Serializable

@Serializable
data class DefaultWristband(val mac: String, val authorized: Boolean) {
    companion object {
        val EMPTY = DefaultWristband("", false)
    }
}
