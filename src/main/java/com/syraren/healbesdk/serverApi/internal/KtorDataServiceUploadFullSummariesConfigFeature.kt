/*
 * Sets JsonFeature's serializer to a KotlinxSerializer whose Json comes from createJsonSerializer,
 * with the builder lambda applying KtorDataServiceUploadFullSummariesConfigJson so that
 * UploadRequest bodies are encoded with the given KSerializer.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.createJsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import kotlinx.serialization.KSerializer

internal class KtorDataServiceUploadFullSummariesConfigFeature(
    private val serializerModule: KSerializer<*>
) : (JsonFeature.Config) -> Unit {
    override fun invoke(receiver: JsonFeature.Config) {
        receiver.serializer = KotlinxSerializer(createJsonSerializer { KtorDataServiceUploadFullSummariesConfigJson(serializerModule)(this) })
    }
}
