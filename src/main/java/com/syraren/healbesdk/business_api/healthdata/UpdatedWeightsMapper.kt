/*
 * Returns the updated DbWeight rows as a list of HDWeight with no conversion or copy. This
 * compiles because DbWeight is an HDWeight.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.models.healthdata.HDWeight

import io.reactivex.functions.Function

internal object UpdatedWeightsMapper : Function<List<DbWeight>, List<HDWeight>> {
    override fun apply(it: List<DbWeight>): List<HDWeight> {
        return it
    }
}
