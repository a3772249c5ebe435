/*
 * Gives the Json builder a serializers module where UploadRequest is contextual and uses the given
 * serializer. UploadRequest values are then encoded with that serializer rather than one the Json
 * would pick itself.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

internal class UploadPressuresJsonBuilderAction(
    val serializerModule: KSerializer<*>
): (JsonBuilder) -> Unit {

    override fun invoke(jsonBuilder: JsonBuilder) {
        // Assigning a new module replaces any module the builder held, so UploadRequest is the
        // only contextual entry here.
        jsonBuilder.serializersModule = SerializersModule {
            @Suppress("UNCHECKED_CAST")
            contextual(
                kClass = UploadRequest::class,
                serializer = serializerModule as KSerializer<UploadRequest<*>>
            )
        }
    }
}
