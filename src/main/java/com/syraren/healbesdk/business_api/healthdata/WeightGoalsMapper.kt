/*
 * Passes stored weight goals through as HDWeightGoal values. The same list is returned unchanged,
 * which compiles because DbWeightGoal is an HDWeightGoal.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal
import com.syraren.healbesdk.models.healthdata.HDWeightGoal

import io.reactivex.functions.Function

internal object WeightGoalsMapper : Function<List<DbWeightGoal>, List<HDWeightGoal>> {
    override fun apply(it: List<DbWeightGoal>): List<HDWeightGoal> {
        return it
    }
}
