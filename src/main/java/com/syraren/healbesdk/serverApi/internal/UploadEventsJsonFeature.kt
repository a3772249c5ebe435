/*
 * Gives the JSON feature a KotlinxSerializer over a Json built by createJsonSerializer, whose
 * builder block applies UploadAnxietiesJsonBuilder to register the UploadRequest serializer.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.createJsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import kotlinx.serialization.KSerializer

internal class UploadAnxietiesJsonFeature(private val serializerModule: KSerializer<*>) : (JsonFeature.Config) -> Unit {

    override fun invoke(config: JsonFeature.Config) {
        config.serializer = KotlinxSerializer(createJsonSerializer { UploadAnxietiesJsonBuilder(serializerModule)(this) })
    }
}
