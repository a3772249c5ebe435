/*
 * Builds a client configuration block that installs the JSON feature, set up to serialize
 * UploadRequest with the given serializer.
 */
package com.syraren.healbesdk.serverApi.internal

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.json.JsonFeature
import kotlinx.serialization.KSerializer

internal fun uploadResyncRangesClientConfig(serializerModule: KSerializer<*>) = fun HttpClientConfig<*>.() {
    install(JsonFeature, uploadResyncRangesJsonFeatureConfig(serializerModule))
}
