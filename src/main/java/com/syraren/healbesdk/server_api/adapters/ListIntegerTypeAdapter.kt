/*
 * Gson adapter that accepts either a bare integer or an array of integers for one field. read
 * looks at the next token and passes the reader to one of three private parsers. write does the
 * reverse, picking the most compact JSON shape.
 */
package com.syraren.healbesdk.server_api.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.google.gson.stream.MalformedJsonException
import java.io.IOException

/**
 * Parses a single number or an array of numbers into a list
 */
class ListIntegerTypeAdapter private constructor() : TypeAdapter<List<Int>>() {

    /**
     * Null and empty lists are both written as JSON null, so an empty list reads back as null. One
     * element is written as a bare number, for example [7] becomes 7, and two or more as an array.
     */
    @Throws(IOException::class)
    override fun write(out: JsonWriter, list: List<Int>?) {
        if (list == null || list.isEmpty())
            out.nullValue()
        else if (list.size == 1)
            out.value(list[0])
        else {
            out.beginArray()
            for (item in list) {
                out.value(item)
            }
            out.endArray()
        }
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): List<Int>? {
        val peek = reader.peek()
        return when (peek) {
            JsonToken.NULL -> parseAsNull(reader)
            JsonToken.BEGIN_ARRAY -> parseAsArray(reader)
            JsonToken.NUMBER -> parseAsNumber(reader)
            JsonToken.BEGIN_OBJECT,
            JsonToken.END_ARRAY,
            JsonToken.END_OBJECT,
            JsonToken.NAME,
            JsonToken.STRING,
            JsonToken.END_DOCUMENT -> throw MalformedJsonException("Cannot parse: $peek")
            else -> throw AssertionError(peek)
        }
    }

    @Throws(IOException::class)
    private fun parseAsNull(reader: JsonReader): List<Int>? {
        reader.nextNull()
        return null
    }

    @Throws(IOException::class)
    private fun parseAsNumber(reader: JsonReader): List<Int> {
        // nextInt throws NumberFormatException for a non-integral number such as 1.5.
        return listOf(reader.nextInt())
    }

    @Throws(IOException::class)
    private fun parseAsArray(reader: JsonReader): List<Int> {
        val list = arrayListOf<Int>()
        reader.beginArray()
        while (reader.peek() != JsonToken.END_ARRAY) {
            list.add(reader.nextInt())
        }
        reader.endArray()
        return list
    }
}
