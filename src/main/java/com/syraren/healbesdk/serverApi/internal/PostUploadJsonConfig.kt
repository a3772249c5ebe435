/*
 * Sets a JSON builder's serializers module to one holding a single contextual entry. Every
 * UploadRequest, whatever its type argument, is encoded and decoded with the serializer passed in.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

internal class PostUploadJsonConfig(private val serializerModule: KSerializer<UploadRequest<*>>) : (JsonBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBuilder) {
        with(jsonBuilder) {
            serializersModule = SerializersModule {
                contextual(UploadRequest::class, serializerModule)
            }
        }
    }
}
