/*
 * Gson adapter for registration dates in the form "yyyy-MM-dd HH:mm:ss". Writing keeps null as
 * JSON null. Reading turns null or unparsable text into DateUtil.startOfTime(), so it never yields
 * null.
 */
package com.syraren.healbesdk.server_api.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.syraren.healbesdk.utils.dateutil.DateUtil
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Converter for registration date json fields.
 */
class RegisterDateAdapter : TypeAdapter<Date>() {

    /**
     * Uses the device's default locale and default time zone, because the pattern has no zone
     * field.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    @Throws(IOException::class)
    override fun write(out: JsonWriter, date: Date?) {
        if (date == null) {
            out.nullValue()
            return
        }

        out.value(dateFormat.format(date))
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Date? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return DateUtil.startOfTime()
        }

        try {
            // DateFormat.parse reads from the start of the text and ignores trailing characters.
            // It throws ParseException only when the beginning doesn't match the pattern.
            return dateFormat.parse(reader.nextString()) ?: return DateUtil.startOfTime()
        } catch (e: ParseException) {
            return DateUtil.startOfTime()
        }

    }
}
