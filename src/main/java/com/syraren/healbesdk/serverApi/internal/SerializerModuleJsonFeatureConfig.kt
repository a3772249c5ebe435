/*
 * Sets the Ktor JSON feature to a kotlinx serializer from createJsonSerializer.
 * SerializerModuleJsonConfig registers the given serializer as the contextual serializer for Any.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.createJsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import kotlinx.serialization.KSerializer

class SerializerModuleJsonFeatureConfig(private val serializerModule: KSerializer<Any>) : (JsonFeature.Config) -> Unit {
    override fun invoke(jsonFeatureConfig: JsonFeature.Config) {
        with(jsonFeatureConfig) {
            serializer = KotlinxSerializer(createJsonSerializer {
                SerializerModuleJsonConfig(serializerModule).invoke(this)
            })
        }
    }
}
