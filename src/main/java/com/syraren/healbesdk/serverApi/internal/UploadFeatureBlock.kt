/*
 * Sets the JsonFeature serializer to a KotlinxSerializer over the Json that createJsonSerializer
 * returns. The builder block passed to it applies UploadSerializersBlock, which adds the
 * contextual UploadRequest serializer.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.createJsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import kotlinx.serialization.KSerializer

internal class UploadFeatureBlock(private val serializerModule: KSerializer<*>) : (JsonFeature.Config) -> Unit {

    override fun invoke(config: JsonFeature.Config) {
        config.run {
            serializer = KotlinxSerializer(
                createJsonSerializer {
                    UploadSerializersBlock(
                        serializerModule
                    )(this)
                }
            )
        }
    }
}
