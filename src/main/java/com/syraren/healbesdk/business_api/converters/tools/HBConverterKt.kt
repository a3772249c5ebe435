@file:JvmName("HBConverterKt")

package com.syraren.healbesdk.business_api.converters.tools

import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.data_api.interfaces.ServerData
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord

import kotlin.reflect.KClass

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
