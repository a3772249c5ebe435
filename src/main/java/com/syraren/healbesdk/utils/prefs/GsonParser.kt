/*
 * Converts objects to JSON and back through one shared Gson instance, treating blank input as no
 * value.
 */
package com.syraren.healbesdk.utils.prefs

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class GsonParser {

    val gson = Gson()

    /**
     * Blank or whitespace-only content returns null without calling Gson.
     */
    fun <T> fromJson(content: String, type: Type): T? {
        return if (content.isBlank()) null else gson.fromJson<T>(content, type)
    }

    /**
     * Member extension, so it needs a GsonParser in scope; the anonymous TypeToken captures the
     * reified type, e.g. List<String>.
     */
    inline fun <reified T> Gson.fromJson(json: String) =
            if (json.isBlank()) null else this.fromJson<T>(json, object : TypeToken<T>() {}.type)


    fun <T> toJson(body: T): String {
        return gson.toJson(body)
    }
}
