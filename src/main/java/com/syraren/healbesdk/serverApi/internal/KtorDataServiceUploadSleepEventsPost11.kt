/*
 * Installs JSON handling on a Ktor client configuration, with the given serializer registered
 * contextually for UploadRequest. It is the same setup that the short-summary upload builds
 * inline.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.createJsonSerializer
import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import io.ktor.client.HttpClientConfig
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.SerializersModule

/**
 * Because the class implements the function type, an instance can be passed directly as the
 * configuration block when building or re-configuring an HttpClient.
 */
internal class KtorDataServiceUploadSleepEventsPost11(private val serializerModule: KSerializer<UploadRequest<*>>) : (HttpClientConfig<*>) -> Unit {

    override fun invoke(httpClientConfig: HttpClientConfig<*>) {
        val client = httpClientConfig
        client.install(JsonFeature) {
            serializer = KotlinxSerializer(
                createJsonSerializer {
                    serializersModule = SerializersModule {
                        contextual(UploadRequest::class, serializerModule)
                    }
                }
            )
        }
    }
}
