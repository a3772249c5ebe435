/*
 * Defines the JSON body for uploading user info and optional integrations, carrying the access id
 * required by BodyAccessId, with user info written by UserInfoNetworkSerializer.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.serverApi.internal.BodyAccessId
import com.syraren.healbesdk.serverApi.serializers.UserInfoNetworkSerializer
import com.syraren.healbesdk.serverApi.user.entity.UserInfoNetwork
import com.syraren.healbesdk.serverApi.user.entity.UserIntegrationsNetwork
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The request code 3 and the null integrations are default values, so kotlinx.serialization writes
 * them only when the Json instance encodes defaults.
 */
@Serializable
internal data class UploadUserInfoRequest(
    @Serializable(UserInfoNetworkSerializer::class)
    @SerialName("user_info")
    val userInfo: UserInfoNetwork?,
    @SerialName("integrations")
    val integrations: List<UserIntegrationsNetwork>? = null,
    @SerialName("access_id")
    override val accessId: String
) : BodyAccessId {
    // const value
    @SerialName("request")
    private val requestCode: Int = 3
}
