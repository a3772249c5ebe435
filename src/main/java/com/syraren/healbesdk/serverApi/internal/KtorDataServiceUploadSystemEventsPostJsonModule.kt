/*
 * Assigns the Json builder a serializers module that maps UploadRequest contextually to the held
 * serializer. Because this is an assignment, any module set earlier on the builder is replaced,
 * not merged.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.internal.requests.UploadRequest
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

class KtorDataServiceUploadSystemEventsPostJsonModule(
  private val serializerModule: KSerializer<*>
) : Function1<JsonBuilder, Unit> {
  override operator fun invoke(it: JsonBuilder) {
    it.serializersModule = SerializersModule {
      // The held serializer must handle UploadRequest values, because this cast is not checked.
      @Suppress("UNCHECKED_CAST")
      contextual(UploadRequest::class, serializerModule as KSerializer<UploadRequest<*>>)
    }
  }
}
