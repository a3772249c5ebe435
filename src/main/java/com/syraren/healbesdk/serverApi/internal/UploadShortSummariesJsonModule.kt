/*
 * Replaces the builder's serializersModule with one holding a single contextual entry that maps
 * UploadRequest to the given serializer.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

internal class UploadShortSummariesJsonModule(
    private val serializerModule: KSerializer<*>
) : (JsonBuilder) -> Unit {

    override fun invoke(jsonBuilder: JsonBuilder) {
        // The cast is unchecked, so the caller must pass a serializer that really handles
        // UploadRequest values, as UploadRequest.serializer(...) does.
        @Suppress("UNCHECKED_CAST")
        jsonBuilder.serializersModule = SerializersModule {
            contextual(
                UploadRequest::class,
                serializerModule as KSerializer<UploadRequest<*>>
            )
        }
    }
}
