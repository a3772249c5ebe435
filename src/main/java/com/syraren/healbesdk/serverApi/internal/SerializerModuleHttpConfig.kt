/*
 * Configures a Ktor client whose JSON feature uses the given serializer as the contextual
 * serializer for Any, via SerializerModuleJsonFeatureConfig and SerializerModuleJsonConfig.
 */
package com.syraren.healbesdk.serverApi.internal

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.json.JsonFeature
import kotlinx.serialization.KSerializer

class SerializerModuleHttpConfig(private val serializerModule: KSerializer<Any>) : (HttpClientConfig<*>) -> Unit {
    override fun invoke(httpClientConfig: HttpClientConfig<*>) {
        with(httpClientConfig) {
            install(JsonFeature.Feature, SerializerModuleJsonFeatureConfig(serializerModule))
        }
    }
}
