/*
 * Sets the JSON feature's serializer to a kotlinx one whose Json instance comes from
 * createJsonSerializer. The module step runs inside that builder, so the held serializer is
 * registered for upload requests.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.createJsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import kotlinx.serialization.KSerializer

class KtorDataServiceUploadSystemEventsPostJsonFeatureConfig(
  private val serializerModule: KSerializer<*>
) : Function1<JsonFeature.Config, Unit> {
  override operator fun invoke(it: JsonFeature.Config) {
    it.serializer = KotlinxSerializer(createJsonSerializer { KtorDataServiceUploadSystemEventsPostJsonModule(serializerModule).invoke(this) })
  }
}
