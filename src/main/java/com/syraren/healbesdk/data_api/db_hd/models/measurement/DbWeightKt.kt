@file:JvmName("DbWeightKt")

package com.syraren.healbesdk.data_api.db_hd.models.measurement

import com.syraren.healbesdk.models.healthdata.HDWeight

/**
 * Unlike the secondary constructor, this lets the caller set synced.
 */
fun HDWeight.toDbWeight(synced: Boolean = false): DbWeight {
    return DbWeight(weight, measurementTime, id, lastUpdate, isDeleted, source, synced)
}
