/*
 * Sets the Ktor JSON feature to a kotlinx serializer built by createJsonSerializer.
 * KtorClientJsonConfig is applied to the builder to add the periodic-data contextual serializers.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.createJsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer

internal object KtorClientJsonFeatureConfig : (JsonFeature.Config) -> Unit {
    override fun invoke(jsonFeatureConfig: JsonFeature.Config) {
        with(jsonFeatureConfig) {
            serializer = KotlinxSerializer(createJsonSerializer {
                KtorClientJsonConfig.invoke(this)
            })
        }
    }
}
