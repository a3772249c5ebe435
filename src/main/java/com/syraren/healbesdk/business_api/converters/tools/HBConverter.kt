package com.syraren.healbesdk.business_api.converters.tools

import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.data_api.interfaces.ServerData
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord

import kotlin.reflect.KClass

/**
 * Same as [Converter], but for types,
 * coming from the device
 *
 * @param Data Server entity. Might be [DataGroup] data
 * @param Entity Database entity.
 * Has a sensor id field,
 * which is used internally
 * @param HBEntity Entity data from device, which will
 * be mapped to be [Data]
 */
abstract class HBConverter<Data : NetworkRecord, Entity : DatabaseEntity,
        HBEntity : HBSensorEntity>() : Converter<Data, Entity>() {

    /**
     * HBEntity, added to [DataGroup]
     * on server
     */
    abstract fun toApiPayload(hbEntity: HBEntity): Data

    fun hbToApiPayloadList(entities: List<HBEntity>, sensorId: String): List<Data> {
        // The sensor id is assigned after conversion, replacing the empty id the toApiPayload
        // implementations put in.
        return entities.asSequence().map { toApiPayload(it) }.onEach {
            it.sensorId = sensorId
        }.toList()
    }

    /**
     * HBEntity, added as a database entity
     */
    abstract fun toDbEntity(hbEntity: HBEntity): Entity

    fun fromHbToDb(data: HBEntity, sensorId: String): Entity {
        // Any sensorId set inside toDbEntity is overwritten by the argument.
        return toDbEntity(data).apply { this.sensorId = sensorId }
    }

    fun fromHbToDbList(data: List<HBEntity>, sensorId: String): List<Entity> {
        // Conversion and tagging happen in one lazy pass, and toList materialises the result in
        // input order.
        return data.asSequence()
            .map { toDbEntity(it) }
            .onEach { it.sensorId = sensorId }
            .toList()
    }
}

/**
 * Retrieves the registered sensor converter as an [HBConverter]
 */
@Suppress("UNCHECKED_CAST")
fun <Data : NetworkRecord, Entity, HbEntity : HBSensorEntity>
        getHbConverter(cls: KClass<out Entity>)
        : HBConverter<Data, Entity, HbEntity> where Entity : DatabaseEntity, Entity : ServerData {
    // Only the converter's raw class is checked, since the type arguments are erased. A plain
    // Converter fails with an IllegalArgumentException that names the entity class.
    require(getConverter<Data, Entity>(cls) is HBConverter<*, *, *>) {
        "Must provide HbConverter for class ${cls.simpleName ?: ""}"
    }
    return getConverter<Data, Entity>(cls) as HBConverter<Data, Entity, HbEntity>
}
