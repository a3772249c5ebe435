/*
 * Sets the Json builder's serializers module to one that maps UploadRequest contextually to the
 * given serializer, replacing any module set earlier. The cast is unchecked, and postRequest
 * passes UploadRequest.serializer(...), which matches it.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

internal class UploadSerializersBlock(private val serializer: KSerializer<*>) : (JsonBuilder) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(jsonBuilder: JsonBuilder) {
        jsonBuilder.serializersModule = SerializersModule {
            contextual(
                UploadRequest::class,
                serializer as KSerializer<UploadRequest<*>>
            )
        }
    }
}
