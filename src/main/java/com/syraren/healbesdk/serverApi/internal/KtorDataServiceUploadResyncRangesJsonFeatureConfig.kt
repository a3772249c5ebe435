/*
 * Builds a JSON feature configuration whose kotlinx serializer uses a Json instance carrying the
 * UploadRequest serializers module for the given serializer.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.createJsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import kotlinx.serialization.KSerializer

internal fun uploadResyncRangesJsonFeatureConfig(serializerModule: KSerializer<*>) = fun JsonFeature.Config.() {
    serializer = KotlinxSerializer(createJsonSerializer { uploadResyncRangesSerializersModule(serializerModule)(this) })
}
