/*
 * Gson adapter that writes a Long through ISOUtils.toIsoTime as a JSON string and reads it back
 * through ISOUtils.fromIsoTime. A null value is written as JSON null and read back as null.
 */
package com.syraren.healbesdk.server_api.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.syraren.healbesdk.utils.dateutil.ISOUtils
import java.io.IOException

/**
 * ISO converter for long json fields.
 */
class DateSecondsAdapter : TypeAdapter<Long>() {

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: Long?) {
        if (value == null) {
            out.nullValue()
            return
        }

        out.value(ISOUtils.toIsoTime(value))
    }

    @Throws(IOException::class)
    override fun read(`in`: JsonReader): Long? {
        if (`in`.peek() == JsonToken.NULL) {
            `in`.nextNull()
            return null
        }

        // Gson's nextString also accepts a numeric token and returns its text; any other token
        // throws.
        return ISOUtils.fromIsoTime(`in`.nextString())
    }
}
