/*
 * Gson adapter that writes a GoalPlan as its integer id and reads an int back through
 * GoalPlan.byId. It falls back to GoalPlan.DEFAULT when the reader or the lookup yields null.
 */
package com.syraren.healbesdk.server_api.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.syraren.healbesdk.models.healthdata.GoalPlan

class GoalPlanAdapter : TypeAdapter<GoalPlan>() {

    override fun write(writer: JsonWriter?, value: GoalPlan) {
        writer?.value(value.id)
    }

    override fun read(reader: JsonReader?): GoalPlan {
        return reader?.nextInt()?.let { GoalPlan.byId(it) } ?: GoalPlan.DEFAULT
    }
}
