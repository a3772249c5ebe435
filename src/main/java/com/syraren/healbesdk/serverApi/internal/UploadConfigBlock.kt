/*
 * Installs JsonFeature into a client config and hands the record serializer to UploadFeatureBlock,
 * so the client built by config encodes UploadRequest bodies.
 */
package com.syraren.healbesdk.serverApi.internal

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.json.JsonFeature
import kotlinx.serialization.KSerializer

internal class UploadConfigBlock(private val serializerModule: KSerializer<*>) : (HttpClientConfig<*>) -> Unit {

    override fun invoke(config: HttpClientConfig<*>) {
        config.install(
            JsonFeature,
            UploadFeatureBlock(serializerModule)
        )
    }
}
