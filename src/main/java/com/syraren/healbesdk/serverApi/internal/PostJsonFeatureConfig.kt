/*
 * Sets the Ktor JSON feature to a kotlinx serializer from createJsonSerializer, configured by
 * PostUploadJsonConfig with the given UploadRequest serializer.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.createJsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import kotlinx.serialization.KSerializer
import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest

internal class PostJsonFeatureConfig(private val serializerModule: KSerializer<UploadRequest<*>>) : (JsonFeature.Config) -> Unit {
    override fun invoke(jsonFeatureConfig: JsonFeature.Config) {
        with(jsonFeatureConfig) {
            serializer = KotlinxSerializer(createJsonSerializer {
                // A new PostUploadJsonConfig is made on each invoke; it holds only the serializer,
                // so nothing else carries over between calls.
                PostUploadJsonConfig(serializerModule).invoke(this)
            })
        }
    }
}
