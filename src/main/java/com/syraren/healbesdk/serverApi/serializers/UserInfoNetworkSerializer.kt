/*
 * Strips empty-looking entries from the JSON that UserInfoNetwork's generated serializer builds
 * before sending, so those fields are simply absent. Three key lists choose the test for each
 * field: blank text, or integers or reals that are not above zero. Decoding is left unchanged.
 */
package com.syraren.healbesdk.serverApi.serializers

import com.syraren.healbesdk.serverApi.user.entity.UserInfoNetwork
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object UserInfoNetworkSerializer :
    JsonTransformingSerializer<UserInfoNetwork>(UserInfoNetwork.serializer()) {

    private val nonEmptyKeys = listOf(
        "account", "firstname", "lastname", "CountryISOCode", "AdministrativeArea",
        "postalcode", "street_address_1", "street_address_2", "access_token_expired_at", "hash"
    )

    private val positiveIntegerKeys = listOf(
        "", "b_day", "b_month", "b_year", "normal_Ps", "normal_Pd", "hr_while_standing"
    )

    private val positiveRealNumberKeys = listOf(
        "weight", "height", "armlength", "step_length", "step_length"
    )

    /**
     * An entry is removed if any of the three checks matches, and keys on no list are always kept.
     */
    override fun transformSerialize(element: JsonElement): JsonElement {
        return JsonObject(
            element.jsonObject.entries.filterNot {
                skipEmptyKey(it.key, it.value)
                        || skipEmptyInteger(it.key, it.value)
                        || skipEmptyReal(it.key, it.value)
            }.associate { it.key to it.value }
        )
    }

    private fun skipEmptyKey(key: String, value: JsonElement): Boolean {
        return nonEmptyKeys.contains(key)
                && value.jsonPrimitive.contentOrNull.isNullOrBlank()
    }

    /**
     * intOrNull is null for JSON null or for text that isn't an Int, and != false then removes the
     * entry: "b_day": 0 or null goes, while "b_day": 12 stays. A listed key holding an array or
     * object makes jsonPrimitive throw.
     */
    private fun skipEmptyInteger(key: String, value: JsonElement): Boolean {
        return positiveIntegerKeys.contains(key)
                && value.jsonPrimitive.intOrNull?.let { it <= 0 } != false
    }

    /**
     * Uses the same rule with floatOrNull: "weight": 0.0 is removed, while 72.5 is kept.
     */
    private fun skipEmptyReal(key: String, value: JsonElement): Boolean {
        return positiveRealNumberKeys.contains(key)
                && value.jsonPrimitive.floatOrNull?.let { it <= 0 } != false
    }
}
