/*
 * Client config block that installs the JSON feature via UploadPressuresFeatureAction, passing the
 * given serializer down to the Json builder that encodes request bodies.
 */
package com.syraren.healbesdk.serverApi.internal

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.json.JsonFeature

import kotlinx.serialization.KSerializer

internal class UploadPressuresConfigAction(
    private val serializerModule: KSerializer<*>
): (HttpClientConfig<*>) -> Unit {

    override fun invoke(config: HttpClientConfig<*>) {
        config.install(
            JsonFeature,
            UploadPressuresFeatureAction(
                serializerModule = serializerModule
            )
        )
    }
}
