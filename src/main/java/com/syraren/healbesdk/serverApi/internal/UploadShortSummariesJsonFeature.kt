/*
 * Builds a JSON instance by passing createJsonSerializer a block in which
 * UploadShortSummariesJsonModule registers the serializer. It then sets that instance as the
 * feature's KotlinxSerializer, building a new one on each invoke.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.createJsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import kotlinx.serialization.KSerializer

internal class UploadShortSummariesJsonFeature(
    private val serializerModule: KSerializer<*>
) : (JsonFeature.Config) -> Unit {

    override fun invoke(config: JsonFeature.Config) {
        val serializer = createJsonSerializer {
            UploadShortSummariesJsonModule(serializerModule).invoke(this)
        }
        config.serializer = KotlinxSerializer(serializer)
    }
}
