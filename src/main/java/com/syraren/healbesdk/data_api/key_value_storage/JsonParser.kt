package com.syraren.healbesdk.data_api.key_value_storage

import kotlinx.serialization.json.Json

/**
 * Turns the values kept in a [KeyValueStore] into JSON text and back. Keys that a stored value
 * holds but its class no longer has are skipped, so values written by an older version still read.
 */
class JsonParser {

    val json = Json { ignoreUnknownKeys = true }
}
