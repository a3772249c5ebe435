/*
 * Models the server reply to a log upload, decoded with kotlinx.serialization into the shared
 * CoreResponse shape.
 */
package com.syraren.healbesdk.serverApi.research

import com.syraren.healbesdk.serverApi.CoreResponse
import com.syraren.healbesdk.serverApi.serializers.ListIntegerSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key response_code goes through ListIntegerSerializer into a list of ints; md5,
 * timestamp and request default to null, so replies that omit those keys still decode.
 */
@Serializable
data class UploadLogResponse(@SerialName("response_code")
                             @Serializable(with = ListIntegerSerializer::class)
                             override val responseCode: List<Int>,
                             val md5: String? = null,
                             override val timestamp: Long? = null,
                             override val request: Int?  = null) : CoreResponse
