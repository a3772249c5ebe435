/*
 * Serves as an RxJava flat-map step that receives the stored weight goal, compares it with the
 * requested status and change date, and returns a Completable. The result is an immediate
 * completion, a validation error, or the DAO update.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal
import com.syraren.healbesdk.data_api.db_hd.models.toDBEntity
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.HDWeightGoal

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * A null newStatus means the status of goal is used both in the comparison and in the write.
 */
class UpdateWeightGoalStatusFunction(
    private val newStatus: GoalStatus?,
    private val changeStatusDate: Long,
    private val goal: HDWeightGoal) : Function<DbWeightGoal, CompletableSource> {

    override fun apply(goalFromDb: DbWeightGoal): CompletableSource {
        // Nothing to do when the stored goal already has the requested status and date
        if (!(goalFromDb.status == (newStatus ?: goal.status)
                    && goalFromDb.changeStatusDate != null
                    && goalFromDb.changeStatusDate == changeStatusDate)) {
            // Errors are checked in order: an active goal over an inactive stored one fails first,
            // then a change date earlier than goal.startDate.
            return if (goal.isActive && !goalFromDb.isActive) {
                Completable.error(IllegalArgumentException("Status cannot be changed back to \"in progress\" " +
                        "(old goal: $goalFromDb,\nnew goal: $goal)"))
            } else if (changeStatusDate < goal.startDate) {
                Completable.error(IllegalArgumentException("Change status date cannot be less than start date" +
                        " (goal to update: $goal)"))
            } else {
                // The other fields come from the stored record. For example, a null newStatus
                // keeps goal.status and writes only the new changeStatusDate.
                val oldGoal = goalFromDb.toDBEntity().copy(
                    status = newStatus ?: this.goal.status,
                    changeStatusDate = changeStatusDate)

                DataStorage.hdDb.weightGoalDao().update(oldGoal)
            }
        } else {
            return Completable.complete()
        }
    }
}
