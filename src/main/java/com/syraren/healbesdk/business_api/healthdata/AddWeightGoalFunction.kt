/*
 * Turns the list of currently active weight goals into a Completable that stores the new goal. The
 * DAO's addAndUpdate gets both the new entity and the active goals. Because the work sits in
 * fromAction, nothing touches the database until subscription.
 */
package com.syraren.healbesdk.business_api.healthdata

import android.database.sqlite.SQLiteConstraintException
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal
import com.syraren.healbesdk.data_api.db_hd.models.toDBEntity
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import io.reactivex.Completable
import io.reactivex.functions.Function

internal class AddWeightGoalFunction(private val goal: HDWeightGoal) :
    Function<List<DbWeightGoal>, Completable> {
    override fun apply(activeGoals: List<DbWeightGoal>): Completable {
        return Completable.fromAction {
            val db = DataStorage.hdDb.weightGoalDao()

            val dbGoal = (goal).toDBEntity()

            db.addAndUpdate(dbGoal, activeGoals)

        }.onErrorResumeNext { t ->
            if (t is SQLiteConstraintException) {
                // A SQLite constraint failure is reported as an IllegalArgumentException naming
                // the goal; other errors pass through unchanged.
                Completable.error(IllegalArgumentException("There is the same goal already in the data base (goal to add: $goal)"))
            } else {
                Completable.error(t)
            }
        }

    }
}
