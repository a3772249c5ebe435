/*
 * Gson adapter that writes a Source as its integer id and reads an int back through Source.byId.
 * It falls back to Source.UNKNOWN when the reader or the lookup yields null.
 */
package com.syraren.healbesdk.server_api.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.syraren.healbesdk.models.healthdata.Source

class SourceAdapter : TypeAdapter<Source>() {

    override fun write(writer: JsonWriter?, value: Source) {
        writer?.value(value.id)
    }

    override fun read(reader: JsonReader?): Source {
        return reader?.nextInt()?.let { Source.byId(it) } ?: Source.UNKNOWN
    }
}
