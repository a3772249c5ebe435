/*
 * Builds the serialized body for a password-reset request: the email, the phone device, and the
 * fixed request code 52.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.serverApi.user.entity.UserPhoneNetwork
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ResetPasswordRequest(
    val email: String,
    val device: UserPhoneNetwork
) {
    @SerialName("request")
    internal val requestCode: Int = 52
}
