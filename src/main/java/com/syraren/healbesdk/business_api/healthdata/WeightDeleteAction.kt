/*
 * Action that replaces a weight record. It builds a deleted-flagged copy of the old weight and
 * hands it, together with the new DbWeight, to one DAO update call.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.data_api.db_hd.models.measurement.toDbWeight
import com.syraren.healbesdk.models.healthdata.HDWeight

import io.reactivex.functions.Action

import timber.log.Timber

internal class WeightDeleteAction(
        private val old: HDWeight,
        private val add: DbWeight
) : Action {

    override fun run() {
        // The old record is not removed; a copy is stored with isDeleted set.
        val delete = old.toDbWeight().copy(
                isDeleted = true
        )

        Timber.d("Updating weight. Delete: $delete, add: $add")

        // The new row goes first and the deleted copy second. Both are passed in this single
        // update call rather than by separate statements.
        DataStorage.hdDb.weightDao().update(add, delete)
    }
}
