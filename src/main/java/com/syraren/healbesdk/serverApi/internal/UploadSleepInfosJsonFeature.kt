/*
 * JSON feature step that sets the feature's serializer to a Json instance from
 * createJsonSerializer, configured by UploadSleepInfosJsonBuilder.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.createJsonSerializer
import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import kotlinx.serialization.KSerializer

internal class UploadSleepInfosJsonFeature(private val serializerModule: KSerializer<UploadRequest<*>>) :
    (JsonFeature.Config) -> Unit {
    override fun invoke(config: JsonFeature.Config) {
        // This replaces any serializer already on the config, so request bodies are encoded with
        // the contextually registered upload serializer.
        config.serializer =
            KotlinxSerializer(createJsonSerializer(block = UploadSleepInfosJsonBuilder(serializerModule)))
    }
}
