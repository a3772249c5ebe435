/*
 * Drops glass_volume from the serialized water config when it is zero or negative; other keys pass
 * through, and decoding keeps the base serializer's behaviour.
 */
package com.syraren.healbesdk.serverApi.serializers

import com.syraren.healbesdk.serverApi.user.entity.WaterConfigNetwork
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object WaterConfigNetworkSerializer : JsonTransformingSerializer<WaterConfigNetwork>(
    WaterConfigNetwork.serializer()
) {

    override fun transformSerialize(element: JsonElement): JsonElement {
        // Only glass_volume values are read, so a volume of 0 or -5 is dropped and 250 is kept,
        // while a non-integer volume makes int throw and fails serialization.
        return element.jsonObject
            .filter { (key, value) -> !(key == "glass_volume" && value.jsonPrimitive.int <= 0) }
            .let { filteredMap -> JsonObject(filteredMap) }
    }
}
