/*
 * Installs the JSON feature on a Ktor client config and hands the held serializer on to the
 * feature config that builds the body serializer.
 */
package com.syraren.healbesdk.serverApi.internal

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.json.JsonFeature
import kotlinx.serialization.KSerializer

class KtorDataServiceUploadSystemEventsPostClientConfig(
  private val serializerModule: KSerializer<*>
) : Function1<HttpClientConfig<*>, Unit> {
  override operator fun invoke(it: HttpClientConfig<*>) {
    it.install(JsonFeature.Feature, KtorDataServiceUploadSystemEventsPostJsonFeatureConfig(serializerModule))
  }
}
