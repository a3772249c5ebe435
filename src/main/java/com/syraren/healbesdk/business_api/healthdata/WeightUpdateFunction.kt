/*
 * Turns a weight pair, with the new weight first and the old one second, into a stored
 * replacement. If the new weight falls outside ValidatorTool.WEIGHT_EDGES, the Maybe ends with an
 * IllegalArgumentException. Otherwise WeightDeleteAction writes the new row and a deleted copy of
 * the old one, and the new row is then emitted.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.data_api.db_hd.models.measurement.toDbWeight
import com.syraren.healbesdk.models.healthdata.HDWeight

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.functions.Function

internal class WeightUpdateFunction(
        private val newWeight: HDWeight
) : Function<Pair<HDWeight, HDWeight>, Maybe<DbWeight>> {

    override fun apply(pair: Pair<HDWeight, HDWeight>): Maybe<DbWeight> {
        val (newW, oldW) = pair
        return if (!ValidatorTool.isNumberInEdges(newW.weight, ValidatorTool.WEIGHT_EDGES))
            Maybe.error<DbWeight>(IllegalArgumentException(
                    "weight (${newWeight.weight}) must be between 30.0 AND 150.0"))
        else {
            // The new row is always stored with isDeleted false.
            val new = newW
                    .toDbWeight()
                    .copy(isDeleted = false)
            // andThen emits the new row only after the write completes. If the action throws, the
            // Maybe ends in that error and emits nothing.
            Completable.fromAction(WeightDeleteAction(oldW, new))
                    .andThen(Maybe.just(new))
        }
    }
}
