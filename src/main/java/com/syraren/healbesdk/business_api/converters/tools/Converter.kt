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
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.DataGroup
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord

import kotlin.reflect.KClass

/**
 * Basic entity converter. Just converts server entity into DB
 * entity and back.
 * Implementations specifies exact work method.
 *
 * @see HBConverter for more complicated case, which
 * takes device data and converts it to handy server-readable format.
 */
abstract class Converter<Data : NetworkRecord, Entity : DatabaseEntity> {

    /**
     * Collects all data records of [LoadResponse],
     * setting the sensor id of each group on its records
     */
    fun responseToData(loadResponse: LoadResponse<out Data>): List<Data> {
        // A response with no groups yields an empty list rather than failing.
        val groups = loadResponse.dataGroups ?: return emptyList()
        return groups.map {
            val items = it.items
            // Records are changed in place, so the group's sensorId overwrites any id a record
            // already held.
            items.forEach { record -> record.sensorId = it.sensorId }
            items
        }.flatten()
    }

    fun groupToData(group: DataGroup<out Data>): List<Data> {
        // The same list that was just changed is returned, not a copy.
        group.items.forEach { it.sensorId = group.sensorId }
        return group.items
    }

    /**
     * Convert server entity into sdk-friendly format.
     * SDK format is database entity, which is used
     * internally. Simple adapter format.
     */
    abstract fun toDbEntity(data: Data): Entity

    /**
     * Same as [toDbEntity], but collections
     */
    fun fromDataToDbList(data: List<Data>): List<Entity> {
        return data.map { toDbEntity(it) }
    }

    /**
     * Marks entity as synced with server via [DatabaseEntity.synced]
     */
    fun toSyncedDbEntity(data: Data): Entity {
        // The synced flag is set after conversion, so it overrides whatever toDbEntity left.
        return toDbEntity(data).apply { synced = true }
    }

    /**
     * Same as [toSyncedDbEntity], but collections
     */
    fun toSyncedDbList(data: List<Data>): List<Entity> {
        return data.map { toSyncedDbEntity(it) }
    }

    /**
     * API-friendly format for a database entity.
     *
     * Db represented via entity format, which you
     * use in application locally.
     *
     * @see DatabaseEntity
     */
    abstract fun toApiPayload(entity: Entity): Data

    /**
     * Same as [toApiPayload], but collections
     */
    fun toApiPayloadList(list: Collection<Entity>): List<Data> {
        // Output order follows the iteration order of the collection.
        return list.map { toApiPayload(it) }
    }
}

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
