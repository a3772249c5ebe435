/*
 * Serializable access ID and user UUID; EMPTY is one shared instance with both strings blank.
 */
package com.syraren.healbesdk.business_api.user.data

import kotlinx.serialization.Serializable

@Serializable
data class AuthData(
    val accessId: String,
    val userUUID : String
) {
    companion object {
        @JvmField
        val EMPTY = AuthData("", "")
    }
}
