/*
 * Supplies an RxJava map function that returns a new list of weight rows sorted by
 * measurementTime.
 */
package com.syraren.healbesdk.business_api.healthdata.internal

import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import io.reactivex.functions.Function

/**
 * sortedWith is stable, so rows with equal times keep their input order.
 */
val AddWeightsInternalSorter: Function<List<DbWeight>, List<DbWeight>> =
    Function<List<DbWeight>, List<DbWeight>> { it.sortedWith(SortedByMeasurementTimeComparator) }
