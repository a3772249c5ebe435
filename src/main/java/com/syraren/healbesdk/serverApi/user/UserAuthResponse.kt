/*
 * Describes the server's reply for user account calls, decoded with kotlinx.serialization.
 * responseCode is read through ListIntegerSerializer and registerDate through
 * RegisterDateSerializer. An extension turns a status-only reply into this same type.
 */
package com.syraren.healbesdk.serverApi.user

import com.syraren.healbesdk.serverApi.CoreResponse
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.serializers.ListIntegerSerializer
import com.syraren.healbesdk.serverApi.serializers.RegisterDateSerializer
import com.syraren.healbesdk.serverApi.user.entity.UserInfoNetwork
import com.syraren.healbesdk.serverApi.user.entity.UserIntegrationsNetwork
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserAuthResponse(
    @SerialName("response_code")
    @Serializable(with = ListIntegerSerializer::class)
    override val responseCode : List<Int>,
    override val timestamp : Long? = null,
    override val request : Int? = null,

    @SerialName("public_key")
    val publicKey: String? = null,
    @SerialName("access_id")
    val accessId: String? = null,


    @Serializable(with = RegisterDateSerializer::class)
    var registerDate: Long? = null,
    val userUUID: String? = null,
    @SerialName("DeviceUUID")
    val deviceUUID: String? = null,

    @SerialName("user_info")
    val userInfo: UserInfoNetwork? = null,
    val integrations: List<UserIntegrationsNetwork>? = null,


) : CoreResponse

/**
 * Copies the three shared status fields and sets the four identifier strings to empty rather than
 * null. registerDate, userInfo and integrations stay null.
 */
fun StatusResponse.toUserAuthResponseData() = UserAuthResponse(
    responseCode = responseCode,
    timestamp = timestamp,
    request = request,
    publicKey = "",
    accessId = "",
    userUUID = "",
    deviceUUID = ""
)
