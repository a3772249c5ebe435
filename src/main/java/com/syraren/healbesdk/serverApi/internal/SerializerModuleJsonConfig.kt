/*
 * Replaces a JSON builder's serializers module with one that maps Any to the given serializer, so
 * fields declared as Any and marked contextual use it.
 */
package com.syraren.healbesdk.serverApi.internal

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

class SerializerModuleJsonConfig(private val serializerModule: KSerializer<Any>) : (JsonBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBuilder) {
        with(jsonBuilder) {
            serializersModule = SerializersModule {
                contextual(Any::class, serializerModule)
            }
        }
    }
}
