/*
 * Upload reply, made of the shared CoreResponse fields plus avatar_url.
 */
package com.syraren.healbesdk.serverApi.avatar

import com.syraren.healbesdk.serverApi.CoreResponse
import com.syraren.healbesdk.serverApi.serializers.ListIntegerSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing keys decode to empty or zero values instead of failing,
 * and timestamp and request stay non-null.
 */
@Serializable
data class AvatarUploadResponse(
    @SerialName("response_code")
    @Serializable(ListIntegerSerializer::class)
    override val responseCode: List<Int> = emptyList(),
    override val timestamp: Long = 0,
    override val request: Int = 0,
    @SerialName("avatar_url")
    val avatarUrl: String = "",
) : CoreResponse
