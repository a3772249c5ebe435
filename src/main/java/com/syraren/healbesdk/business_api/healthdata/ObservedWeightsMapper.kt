/*
 * Passes the observed database rows through as HDWeight values. The same list is returned with no
 * copying, which compiles because DbWeight is an HDWeight.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.models.healthdata.HDWeight

import io.reactivex.functions.Function

internal object ObservedWeightsMapper : Function<List<DbWeight>, List<HDWeight>> {
    override fun apply(it: List<DbWeight>): List<HDWeight> {
        return it
    }
}
