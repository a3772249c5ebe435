/*
 * Serializable email-and-password request body that also carries a constant "request" field.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AuthUserRequest(
        @SerialName("email") val email: String,
        @SerialName("password") val password: String) {
    /**
     * Fixed at 1, and since it is a default value the serializer may leave it out when defaults
     * aren't encoded.
     */
    @SerialName("request")
    private val requestCode: Int = 1
}
