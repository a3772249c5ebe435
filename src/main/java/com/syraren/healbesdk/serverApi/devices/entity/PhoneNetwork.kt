/*
 * Serializable description of a phone, built either field by field or from a UserPhoneNetwork plus
 * an app version.
 */
package com.syraren.healbesdk.serverApi.devices.entity

import com.syraren.healbesdk.serverApi.serializers.TokensSerializer
import com.syraren.healbesdk.serverApi.user.entity.Tokens
import com.syraren.healbesdk.serverApi.user.entity.UserPhoneNetwork
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable; the uuid Tokens go through TokensSerializer, and the OS fields and app
 * version use the keys OSName, OSVersion and app_version.
 */
@Serializable
data class PhoneNetwork(
        val name: String?,

        @Serializable(with = TokensSerializer::class)
        val uuid: Tokens?,

        @SerialName("OSName")
        val osName: String?,
        @SerialName("OSVersion")
        val osVersion: String?,

        val model: String?,

        @SerialName("app_version")
        val appVersion: String?
) {
    /**
     * Copies five fields from UserPhoneNetwork and takes a non-null app version.
     */
    constructor(userPhoneNetwork: UserPhoneNetwork, appVersion: String)
            : this(
            userPhoneNetwork.name,
            userPhoneNetwork.uuid,
            userPhoneNetwork.osName,
            userPhoneNetwork.osVersion,
            userPhoneNetwork.model,
            appVersion
    )
}
