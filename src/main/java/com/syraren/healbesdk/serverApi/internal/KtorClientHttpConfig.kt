/*
 * Configures a Ktor HTTP client by installing the JSON feature, whose serializer setup is
 * delegated to KtorClientJsonFeatureConfig.
 */
package com.syraren.healbesdk.serverApi.internal

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.json.JsonFeature

internal object KtorClientHttpConfig : (HttpClientConfig<*>) -> Unit {
    override fun invoke(httpClientConfig: HttpClientConfig<*>) {
        with(httpClientConfig) {
            install(JsonFeature.Feature, KtorClientJsonFeatureConfig)
        }
    }
}
