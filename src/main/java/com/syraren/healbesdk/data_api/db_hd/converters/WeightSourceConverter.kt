/*
 * Room type converter that stores a Source as its integer id and restores it through Source.byId
 * when reading.
 */
package com.syraren.healbesdk.data_api.db_hd.converters

import androidx.room.TypeConverter

import com.syraren.healbesdk.models.healthdata.Source

internal object WeightSourceConverter {

    @TypeConverter
    @JvmStatic
    internal fun fromSource(value: Source): Int {
        return value.id
    }

    @TypeConverter
    @JvmStatic
    internal fun toSource(id: Int): Source {
        return Source.byId(id)
    }
}
