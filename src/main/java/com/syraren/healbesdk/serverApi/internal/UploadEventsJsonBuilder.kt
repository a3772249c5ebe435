/*
 * Points a Json builder's serializers module at the given serializer, which is registered
 * contextually for UploadRequest.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

internal class UploadAnxietiesJsonBuilder(private val serializerModule: KSerializer<*>) : (JsonBuilder) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(builder: JsonBuilder) {
        builder.serializersModule = SerializersModule {
            // Because generics are erased, this cast does not check the serializer's real type.
            contextual(UploadRequest::class, serializerModule as KSerializer<UploadRequest<*>>)
        }
    }
}
