/*
 * String key-value storage contract with operator access, removal and full dump.
 */
package com.syraren.healbesdk.data_api.key_value_storage

interface KeyValueStore {

    operator fun set(key: String, value: String): Boolean

    operator fun get(key: String): String?

    fun delete(key: String): Boolean

    operator fun contains(key: String): Boolean

    fun deleteAll(): Boolean
    fun getAll(): Map<String, Any?>

}
