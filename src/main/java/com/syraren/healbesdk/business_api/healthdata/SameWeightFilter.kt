/*
 * Predicate over weight pairs that lets a pair through only when its first weight is not isSame as
 * its second, so identical pairs are dropped.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.models.healthdata.HDWeight

import io.reactivex.functions.Predicate

internal class SameWeightFilter(
        private val newWeight: HDWeight,
        private val oldWeight: HDWeight
) : Predicate<Pair<HDWeight, HDWeight>> {

    override fun test(it: Pair<HDWeight, HDWeight>): Boolean {
        return !it.first.isSame(it.second)
    }
}
