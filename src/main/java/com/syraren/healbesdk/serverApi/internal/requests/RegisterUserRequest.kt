/*
 * Serializable registration body with email and password, plus a private fixed request code 2
 * under "request".
 */
package com.syraren.healbesdk.serverApi.internal.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegisterUserRequest(
    val email: String,
    val password: String
) {
    @SerialName("request")
    private val requestCode = 2
}
