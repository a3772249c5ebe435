package com.syraren.healbesdk.serverApi.serializers

import com.syraren.healbesdk.serverApi.user.entity.UserPreferencesNetwork
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Class responsible for dropping empty unit strings, non-positive glass volume and the
 * send_debug_data field from the serialized user preferences.
 *
 * @property nonEmptyKeys List of keys that are skipped when their value is null or blank
 * */
object UserPreferencesNetworkSerializer :
    JsonTransformingSerializer<UserPreferencesNetwork>(UserPreferencesNetwork.serializer()) {

    private const val SEND_DEBUG_DATA_KEY = "send_debug_data"

    private val nonEmptyKeys: List<String> = listOf(
        "weight_unit",
        "height_unit",
        "distance_unit",
        "water_unit"
    )

    /**
     * Serialization drops blank unit strings and a glass_volume of 0 or less, and it always
     * removes send_debug_data, so that field is never written out.
     */
    override fun transformSerialize(element: JsonElement) =
        element.jsonObject.filter { (key, value) ->
            !skipEmptyKey(key, value) && !skipEmptyGlassVolume(key, value) && !skipSendDebugData(key)
        }.let { filteredMap -> JsonObject(filteredMap) }

    private fun skipEmptyKey(key: String, value: JsonElement): Boolean {
        // contentOrNull is null for JsonNull, so null and blank units are both skipped. A unit
        // holding an object or array throws here.
        return nonEmptyKeys.contains(key) && value.jsonPrimitive.contentOrNull.isNullOrBlank()
    }

    private fun skipEmptyGlassVolume(key: String, value: JsonElement): Boolean {
        // `.int` throws if glass_volume is null or not an integer, so serializing a present
        // non-numeric value fails instead of dropping it.
        return key == "glass_volume" && value.jsonPrimitive.int <= 0
    }

    private fun skipSendDebugData(key: String): Boolean {
        return key == SEND_DEBUG_DATA_KEY
    }

    /**
     * Deserialization keeps glass_volume as received and only drops blank units. It also rewrites
     * send_debug_data from an int to a boolean.
     */
    override fun transformDeserialize(element: JsonElement) =
        element.jsonObject
        .filter { (key, value) -> !skipEmptyKey(key, value) }
        .deserializeSendDebugData()
        .let { filteredMap -> JsonObject(filteredMap) }

    /**
     * Deserializes the [SEND_DEBUG_DATA_KEY] field if it's present.
     *
     * @return A new map of [Map.Entry] with a deserialized field inside the map.
     */
    private fun Map<String, JsonElement>.deserializeSendDebugData(): Map<String, JsonElement> {
        return if (containsKey(SEND_DEBUG_DATA_KEY)) { // When the key is present
            toMutableMap().also { map ->
                val value = map[SEND_DEBUG_DATA_KEY]
                val newValue = if (value == null || value is JsonNull) { // When the value is null/absent
                    false
                } else { // When the value is present
                    // 0 gives false, while 1 or 5 give true. Content that is not an integer, such
                    // as "true", has a null intOrNull, so it also gives true.
                    value.jsonPrimitive.intOrNull != 0
                }

                map[SEND_DEBUG_DATA_KEY] = JsonPrimitive(newValue)
            }
        } else { // When the key is absent use `false` as its value
            toMutableMap().also { map ->
                map[SEND_DEBUG_DATA_KEY] = JsonPrimitive(false) // Set the default value to `false`
            }
        }
    }
}
