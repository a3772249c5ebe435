/*
 * Implements KeyValueStore on one named SharedPreferences file opened through the application
 * context; each change commits synchronously through a fresh editor.
 */
package com.syraren.healbesdk.utils.prefs

import android.content.Context
import android.content.SharedPreferences

open class SharedPrefsStorage(context: Context,
                                                            tag: String,
                                                            mode: Int = Context.MODE_PRIVATE) : KeyValueStore {

    /**
     * commit() blocks until the write finishes and returns false on failure, which becomes the
     * Boolean result.
     */
    override fun set(key: String, value: String) = editor.putString(key, value).commit()

    override fun get(key: String): String? = preferences.getString(key, null)

    override fun delete(key: String) = editor.remove(key).commit()

    override fun contains(key: String) = preferences.contains(key)

    override fun deleteAll() = editor.clear().commit()

    protected val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(tag, mode)

    /**
     * A getter, so every access creates a separate Editor, and each change is paired with its own
     * commit.
     */
    protected val editor: SharedPreferences.Editor
        get() = preferences.edit()

    fun count(): Long = preferences.all.size.toLong()

    override fun getAll(): Map<String, *> = preferences.all.toMap()

}
