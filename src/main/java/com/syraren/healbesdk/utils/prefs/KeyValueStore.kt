/*
 * Contract for string key-value storage; the Boolean results report whether a write, delete or
 * clear succeeded.
 */
package com.syraren.healbesdk.utils.prefs

interface KeyValueStore {
    operator fun set(key: String, value: String): Boolean
    operator fun get(key: String): String?

    fun delete(key: String): Boolean
    fun contains(key: String): Boolean
    fun deleteAll(): Boolean

    fun getAll(): Map<String, *>
}
