/*
 * Stores string values in an Android SharedPreferences file named by the tag. Every write builds a
 * fresh editor and commits it at once, so each call returns whether that one change was written.
 * Reads go straight to the preferences object.
 */
package com.syraren.healbesdk.data_api.key_value_storage

import android.content.Context
import android.content.SharedPreferences

open class SharedPrefsStorage(
    context: Context,
    tag: String,
    mode: Int = Context.MODE_PRIVATE
) : KeyValueStore {
    protected val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(tag, mode)
    /**
     * A getter, so each use calls edit() and yields a new editor. Changes made on one access are
     * not seen by the next.
     */
    protected val editor: SharedPreferences.Editor get() = preferences.edit()

    override fun set(key: String, value: String): Boolean {
        // commit() writes synchronously and returns false if the write failed.
        return editor.putString(key, value).commit()
    }

    override operator fun get(key: String): String? {
        // Returns null both for a missing key and, through the null default, when no string is
        // stored.
        return preferences.getString(key, null)
    }

    override fun delete(key: String): Boolean {
        return preferences.edit().remove(key).commit()
    }

    override fun contains(key: String): Boolean {
        return preferences.contains(key)
    }

    override fun deleteAll(): Boolean {
        return preferences.edit().clear().commit()
    }

    fun count(): Long {
        // Counts every stored entry, of any value type, by copying the full map.
        return preferences.all.size.toLong()
    }

    override fun getAll(): Map<String, Any?> {
        // Copies the map, so later edits to the result do not touch the stored preferences.
        return preferences.all.toMap()
    }
}
