/*
 * Client config step that installs the JSON feature, whose setup registers the given upload
 * request serializer.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import io.ktor.client.HttpClientConfig
import io.ktor.client.features.json.JsonFeature
import kotlinx.serialization.KSerializer

internal class UploadSleepInfosConfig(private val serializerModule: KSerializer<UploadRequest<*>>) :
    (HttpClientConfig<*>) -> Unit {
    override fun invoke(config: HttpClientConfig<*>) {
        // Setup is handed to UploadSleepInfosJsonFeature, which carries the serializer into the
        // feature config.
        config.install(JsonFeature, UploadSleepInfosJsonFeature(serializerModule))
    }
}
