/*
 * Sets the JSON feature's serializer to a KotlinxSerializer. It wraps a Json built by
 * createJsonSerializer, with UploadPressuresJsonBuilderAction as its builder block. This links the
 * client config to the Json builder.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.createJsonSerializer

import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer

import kotlinx.serialization.KSerializer

internal class UploadPressuresFeatureAction(
    val serializerModule: KSerializer<*>
): (JsonFeature.Config) -> Unit {

    override fun invoke(config: JsonFeature.Config) {
        config.serializer = KotlinxSerializer(
            createJsonSerializer(
                block = UploadPressuresJsonBuilderAction(
                    serializerModule = serializerModule
                )
            )
        )
    }
}
