/*
 * Gson adapter that writes a GoalStatus as its integer id and reads an int back through
 * GoalStatus.byId. It falls back to GoalStatus.IN_PROGRESS when the reader or the lookup yields
 * null.
 */
package com.syraren.healbesdk.server_api.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.syraren.healbesdk.models.healthdata.GoalStatus

class GoalStatusAdapter : TypeAdapter<GoalStatus>() {

    override fun write(writer: JsonWriter?, value: GoalStatus) {
        writer?.value(value.id)
    }

    override fun read(reader: JsonReader?): GoalStatus {
        return reader?.nextInt()?.let { GoalStatus.byId(it) } ?: GoalStatus.IN_PROGRESS
    }
}
