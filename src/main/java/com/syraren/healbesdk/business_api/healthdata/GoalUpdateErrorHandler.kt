/*
 * Error handler shaped for Single.onErrorResumeNext in weight-goal updates. It turns a database
 * constraint failure into an IllegalArgumentException that names the goal, and passes any other
 * error on unchanged.
 */
package com.syraren.healbesdk.business_api.healthdata

import android.database.sqlite.SQLiteConstraintException

import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal
import com.syraren.healbesdk.models.healthdata.HDWeightGoal

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class GoalUpdateErrorHandler(private val goal: HDWeightGoal) : Function<Throwable, SingleSource<out DbWeightGoal>> {

    override fun apply(t: Throwable): SingleSource<out DbWeightGoal> {
        // Both branches return an error Single, so the stream never recovers here; only the type
        // and message of the error can change.
        return if (t is SQLiteConstraintException) {
            Single.error<DbWeightGoal>(IllegalArgumentException("There is no goal in the data base (goal to update: $goal)"))
        } else Single.error<DbWeightGoal>(t)
    }
}
