/*
 * Client configuration block that installs JsonFeature and hands its setup to
 * UploadShortSummariesJsonFeature with the same serializer.
 */
package com.syraren.healbesdk.serverApi.internal

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.json.JsonFeature
import kotlinx.serialization.KSerializer

internal class UploadShortSummariesConfig(
    private val serializerModule: KSerializer<*>
) : (HttpClientConfig<*>) -> Unit {

    override fun invoke(config: HttpClientConfig<*>) {
        config.install(JsonFeature) {
            UploadShortSummariesJsonFeature(serializerModule).invoke(this)
        }
    }
}
