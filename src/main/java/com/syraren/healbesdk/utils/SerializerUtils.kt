/*
 * Turns arrays, lists and maps of plain values into kotlinx.serialization JSON trees and recurses
 * through nested collections.
 */
package com.syraren.healbesdk.utils

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Null and any other unmatched type become JsonNull, while existing JsonElements pass through
 * unchanged.
 */
private fun toJsonElement(value: Any?): JsonElement = when (value) {
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is String -> JsonPrimitive(value)
    is Array<*> -> value.toJsonArray()
    is List<*> -> value.toJsonArray()
    is Map<*, *> -> value.toJsonObject()
    is JsonElement -> value
    else -> JsonNull
}

fun Array<*>.toJsonArray(): JsonArray =
    JsonArray(this.map { toJsonElement(it) })

fun List<*>.toJsonArray(): JsonArray =
    JsonArray(this.map { toJsonElement(it) })

fun Map<*, *>.toJsonObject(): JsonObject =
    JsonObject(this
        .mapNotNull {
            // Entries whose key is null or not a String are dropped instead of being converted to
            // text.
            val key = it.key?.let { key -> key as? String }
                ?: return@mapNotNull null
            key to toJsonElement(it.value)
        }
        .toMap())
