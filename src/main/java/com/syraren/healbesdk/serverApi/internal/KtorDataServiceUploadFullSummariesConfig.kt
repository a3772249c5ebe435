/*
 * Installs JsonFeature on an HttpClient config, handing its setup to
 * KtorDataServiceUploadFullSummariesConfigFeature, which registers the given KSerializer for
 * UploadRequest through KtorDataServiceUploadFullSummariesConfigJson.
 */
package com.syraren.healbesdk.serverApi.internal

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.json.JsonFeature
import kotlinx.serialization.KSerializer

internal class KtorDataServiceUploadFullSummariesConfig(
    private val serializerModule: KSerializer<*>
) : (HttpClientConfig<*>) -> Unit {
    override fun invoke(receiver: HttpClientConfig<*>) {
        receiver.install(JsonFeature, KtorDataServiceUploadFullSummariesConfigFeature(serializerModule))
    }
}
