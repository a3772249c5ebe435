/*
 * Lets a JSON field hold either a list of integers or one bare element: on decode a lone value
 * such as 5 is wrapped into [5] before the list serializer runs, while encoding is unchanged.
 */
package com.syraren.healbesdk.serverApi.serializers

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

object ListIntegerSerializer :
    JsonTransformingSerializer<List<Int>>(ListSerializer(Int.serializer())) {
    override fun transformDeserialize(element: JsonElement) =
        if (element is JsonArray)
            element
        else
            JsonArray(listOf(element))
}
