/*
 * Assigns the JsonBuilder a new serializers module, replacing any set earlier, that makes the
 * given KSerializer the contextual serializer for UploadRequest, so each call decides how an
 * UploadRequest's contents are encoded.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

internal class KtorDataServiceUploadFullSummariesConfigJson(
    private val serializerModule: KSerializer<*>
) : (JsonBuilder) -> Unit {
    override fun invoke(receiver: JsonBuilder) {
        receiver.serializersModule = SerializersModule {
            // Generics are erased, so the cast is not checked here; the caller must pass a
            // serializer for UploadRequest.
            @Suppress("UNCHECKED_CAST")
            contextual(UploadRequest::class, serializerModule as KSerializer<UploadRequest<*>>)
        }
    }
}
