/*
 * Stores two weight sync timestamps in a SharedPrefsStorage opened under the "gf_storage" key, and
 * exposes them as read and write Long properties.
 */
package com.syraren.googlefit.storage

import android.content.Context

import com.syraren.healbesdk.data_api.key_value_storage.SharedPrefsStorage

class GFStorage(context: Context) : SharedPrefsStorage(context, STORE_KEY) {

    companion object {
        private const val STORE_KEY = "gf_storage"
        private const val WEIGHT_LAST_UPDATED_DELETED = "weight_last_updated_deleted"
        private const val WEIGHT_LAST_UPDATED_UPLOADED = "weight_last_updated_uploaded"
    }

    /**
     * This is the same key passed to the superclass constructor.
     */
    val name: String = STORE_KEY

    var weightLastUpdatedDeleted: Long
        get() = getLong(WEIGHT_LAST_UPDATED_DELETED)
        set(value) = setLong(WEIGHT_LAST_UPDATED_DELETED, value)

    var weightLastUpdatedUploaded: Long
        get() = getLong(WEIGHT_LAST_UPDATED_UPLOADED)
        set(value) = setLong(WEIGHT_LAST_UPDATED_UPLOADED, value)

    /**
     * Keys never written read as 0L.
     */
    private fun getLong(key: String) = preferences.getLong(key, 0L)

    private fun setLong(key: String, value: Long) {
        // commit() writes synchronously, so the value is stored before the setter returns, and a
        // call on the main thread blocks it.
        editor.putLong(key, value).commit()
    }
}
