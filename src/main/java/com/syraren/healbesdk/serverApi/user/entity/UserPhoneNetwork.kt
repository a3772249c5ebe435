/*
 * Describes a user's phone for kotlinx serialization: name, model, OS name and version, plus
 * optional uuid tokens handled by TokensSerializer.
 */
package com.syraren.healbesdk.serverApi.user.entity

import com.syraren.healbesdk.serverApi.serializers.TokensSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The uuid field may be missing when decoding, since it defaults to null; osName and osVersion use
 * the keys OSName and OSVersion.
 */
@Serializable
data class UserPhoneNetwork(
        val name: String,
        @Serializable(with = TokensSerializer::class)
        val uuid: Tokens? = null,
        @SerialName("OSName") val osName: String,
        @SerialName("OSVersion") val osVersion: String,
        val model: String
)
