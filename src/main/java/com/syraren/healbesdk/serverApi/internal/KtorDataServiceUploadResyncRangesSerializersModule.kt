/*
 * Returns a JsonBuilder block; applying it assigns the builder a new serializersModule holding
 * only this contextual entry, replacing any module already set on that builder.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

/**
 * Registers [serializerModule] as the contextual serializer of the generic [UploadRequest].
 **/
internal fun uploadResyncRangesSerializersModule(serializerModule: KSerializer<*>) = fun JsonBuilder.() {
    serializersModule = SerializersModule {
        @Suppress("UNCHECKED_CAST")
        contextual(UploadRequest::class, serializerModule as KSerializer<UploadRequest<*>>)
    }
}
