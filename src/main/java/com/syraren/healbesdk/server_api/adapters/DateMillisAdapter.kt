/*
 * Gson adapter that writes a Long through ISOUtils.toIsoDate as a JSON string and reads a string
 * back through ISOUtils.fromIsoDate. JSON null maps to a null Long in both directions.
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
class DateMillisAdapter : TypeAdapter<Long>() {

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: Long?) {
        if (value == null) {
            out.nullValue()
            return
        }

        out.value(ISOUtils.toIsoDate(value))
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Long? {
        // The null token has to be consumed with nextNull so the reader moves past it before
        // returning.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        return ISOUtils.fromIsoDate(reader.nextString())
    }
}
