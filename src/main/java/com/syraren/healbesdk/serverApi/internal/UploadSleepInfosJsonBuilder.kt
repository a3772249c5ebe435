/*
 * Json builder step that makes the given serializer resolve any UploadRequest contextually.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

internal class UploadSleepInfosJsonBuilder(private val serializerModule: KSerializer<UploadRequest<*>>) :
    (JsonBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBuilder) {
        jsonBuilder.apply {
            // Assigning a new module replaces any module set earlier on this builder, so only this
            // contextual registration remains.
            serializersModule = SerializersModule {
                contextual(UploadRequest::class, serializerModule)
            }
        }
    }
}
