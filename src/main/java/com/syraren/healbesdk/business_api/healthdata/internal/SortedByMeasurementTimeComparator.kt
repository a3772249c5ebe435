/*
 * Orders weight rows by measurementTime, earliest first.
 */
package com.syraren.healbesdk.business_api.healthdata.internal

import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import java.util.Comparator

/**
 * The getter builds a new comparator on each access.
 */
val SortedByMeasurementTimeComparator: Comparator<DbWeight>
    get() = compareBy<DbWeight> { it.measurementTime }
