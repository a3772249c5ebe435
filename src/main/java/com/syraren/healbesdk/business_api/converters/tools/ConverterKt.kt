@file:JvmName("ConverterKt")

package com.syraren.healbesdk.business_api.converters.tools

import com.syraren.healbesdk.data_api.db.models.AnxietyLevel
import com.syraren.healbesdk.data_api.db.models.FullSummary
import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.data_api.db.models.ResyncRange
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.data_api.db.models.SleepEventRaw
import com.syraren.healbesdk.data_api.db.models.SleepEventRawOld
import com.syraren.healbesdk.data_api.db.models.SleepInfo
import com.syraren.healbesdk.data_api.db.models.UserPressure
import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord

import kotlin.reflect.KClass

/**
 * register new sensor data converters in this map
 */
@Suppress("UNCHECKED_CAST")
private val converters: Map<KClass<out DatabaseEntity>, Converter<*, *>> = mapOf(
        ShortSummary::class to ShortSummaryConverter,
        FullSummary::class to FullSummaryConverter,
        PerMeal::class to PerMealConverter,
        UserPressure::class to PressureConverter,
        ResyncRange::class to ResyncRangeConverter,
        AnxietyLevel::class to AnxietyConverter,
        SleepEventRaw::class to SleepEventConverter,
        SleepEventRawOld::class to SleepEventOldConverter,
        SleepInfo::class to SleepInfoConverter
)

/**
 * Retrieves the sensor converter registered for the given entity class
 */
@Suppress("UNCHECKED_CAST")
fun <Data : NetworkRecord, Entity : DatabaseEntity> getConverter(cls: KClass<out Entity>)
        : Converter<Data, Entity> {
    // Lookup is by exact class, so a subclass of a registered entity is not found. An unregistered
    // class throws here instead of returning null. Data and Entity are erased, so a wrong pairing
    // is not caught here. It fails later with a ClassCastException.
    return converters[cls] as Converter<Data, Entity>
}
