/*
 * Models a server reply that carries only the shared CoreResponse fields and no payload.
 */
package com.syraren.healbesdk.serverApi

import com.syraren.healbesdk.serverApi.serializers.ListIntegerSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With no default, response_code must appear in the JSON, while a missing timestamp or request
 * becomes null.
 */
@Serializable
data class StatusResponse(
    @SerialName("response_code")
    @Serializable(ListIntegerSerializer::class)
    override val responseCode: List<Int>,
    override val timestamp: Long? = null,
    override val request: Int? = null,
) : CoreResponse // Response without data fields
