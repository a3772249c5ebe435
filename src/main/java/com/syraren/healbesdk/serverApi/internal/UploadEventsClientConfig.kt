/*
 * Installs the JSON feature on a client config, with the settings applied by
 * UploadAnxietiesJsonFeature for the given serializer.
 */
package com.syraren.healbesdk.serverApi.internal

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.json.JsonFeature
import kotlinx.serialization.KSerializer

internal class UploadAnxietiesClientConfig(private val serializerModule: KSerializer<*>) : (HttpClientConfig<*>) -> Unit {

    override fun invoke(config: HttpClientConfig<*>) {
        config.install(JsonFeature, UploadAnxietiesJsonFeature(serializerModule))
    }
}
