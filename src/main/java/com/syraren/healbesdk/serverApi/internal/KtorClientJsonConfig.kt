/*
 * Builds the JSON settings for the shared Ktor client. It replaces the builder's serializers
 * module with one that registers contextual serializers for eight periodic-data network types.
 * Fields of those types that are marked contextual then resolve to their generated serializers.
 */
package com.syraren.healbesdk.serverApi.internal

import com.syraren.healbesdk.serverApi.periodicData.entity.AnxietyNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.FullSummaryNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.MealNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.PressureNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.ResyncRangeNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.ShortSummaryNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.SleepInfoNetwork
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

internal object KtorClientJsonConfig : (JsonBuilder) -> Unit {
    override fun invoke(jsonBuilder: JsonBuilder) {
        with(jsonBuilder) {
            // Assigning a new module replaces any module already set on the builder, so any extra
            // registrations must be added inside this block.
            serializersModule = SerializersModule {
                // The module builder throws if the same class is registered twice in one module,
                // so each type appears only once.
                contextual(ShortSummaryNetwork::class, ShortSummaryNetwork.serializer())
                contextual(PressureNetwork::class, PressureNetwork.serializer())

                contextual(FullSummaryNetwork::class, FullSummaryNetwork.serializer())
                contextual(EventNetwork::class, EventNetwork.serializer())

                contextual(SleepInfoNetwork::class, SleepInfoNetwork.serializer())
                contextual(MealNetwork::class, MealNetwork.serializer())
                contextual(AnxietyNetwork::class, AnxietyNetwork.serializer())
                contextual(ResyncRangeNetwork::class, ResyncRangeNetwork.serializer())
            }
        }
    }
}
