/*
 * Configures a Ktor client for posting uploads. It installs the JSON feature through
 * PostJsonFeatureConfig and passes along the serializer given for UploadRequest, so request bodies
 * are encoded with it.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import io.ktor.client.HttpClientConfig
import io.ktor.client.features.json.JsonFeature
import kotlinx.serialization.KSerializer

internal class PostHttpConfig(private val serializerModule: KSerializer<UploadRequest<*>>) : (HttpClientConfig<*>) -> Unit {
    override fun invoke(httpClientConfig: HttpClientConfig<*>) {
        with(httpClientConfig) {
            install(JsonFeature.Feature, PostJsonFeatureConfig(serializerModule))
        }
    }
}
