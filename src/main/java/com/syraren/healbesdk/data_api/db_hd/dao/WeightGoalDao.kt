/*
 * Reads and writes the weight_goal table through Room. observeLast streams the newest non-deleted
 * goal and falls back to DbWeightGoal.EMPTY when there is none. Other methods find a goal by its
 * exact parameters, list non-deleted goals newest first, and insert a goal while rewriting others
 * in one transaction. Goals marked deleted stay in the table and are filtered out by the deleted
 * column.
 */
package com.syraren.healbesdk.data_api.db_hd.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.syraren.healbesdk.data_api.db_hd.COLUMN_DELETED
import com.syraren.healbesdk.data_api.db_hd.COLUMN_MEASUREMENT_TIME
import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal
import com.syraren.healbesdk.models.healthdata.GoalPlan

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
internal abstract class WeightGoalDao {

    /**
     * When no row matches, this Flowable emits nothing, which is why observeLast wraps it.
     */
    @Query( "SELECT * FROM weight_goal WHERE $COLUMN_DELETED = 0 ORDER BY $COLUMN_MEASUREMENT_TIME DESC LIMIT 1")
    protected abstract fun observeLastQuery(): Flowable<DbWeightGoal>

    @Query( "SELECT COUNT(*) FROM weight_goal WHERE $COLUMN_DELETED = 0")
    internal abstract fun countNonDeletedSingle(): Single<Int>

    /**
     * The count is read once at subscription; when it is 0, DbWeightGoal.EMPTY comes first and
     * later goals follow from the query.
     */
    internal fun observeLast(): Flowable<DbWeightGoal> {
        return BaseDaoUtil.observeValue(
                countQuery = { countNonDeletedSingle() },
                defaultValue = DbWeightGoal.EMPTY,
                observeQuery = observeLastQuery()
        )
    }

    /**
     * Every field must match exactly, including the two Double weights. plan is compared by its
     * converter id, and deleted goals are never matched.
     */
    @Query(
            "SELECT * FROM weight_goal " +
            "WHERE $COLUMN_DELETED = 0 AND " +
            "(from_date = :from) AND " +
            "(to_date = :to) AND " +
            "(plan = :plan) AND " +
            "(min_weight = :minWeight) AND " +
            "(max_weight = :maxWeight)"
    )
    /**
     * When no goal matches, Room makes this Single fail with EmptyResultSetException; when several
     * match, only the first row is returned.
     */
    internal abstract fun getGoal(
            from: Long,
            to: Long,
            plan: GoalPlan,
            minWeight: Double,
            maxWeight: Double
    ): Single<DbWeightGoal>

    /**
     * The query is the same as in getActiveGoals, but this one emits again on each change to
     * weight_goal.
     */
    @Query(
            "SELECT * FROM weight_goal " +
            "WHERE $COLUMN_DELETED = 0 " +
            "ORDER BY $COLUMN_MEASUREMENT_TIME DESC"
    )
    internal abstract fun observeDesc(): Flowable<List<DbWeightGoal>>

    @Query(
            "SELECT * FROM weight_goal " +
            "WHERE $COLUMN_DELETED = 0 " +
            "ORDER BY $COLUMN_MEASUREMENT_TIME DESC"
    )
    /**
     * This is a one-shot read of the same rows; here "active" only means not deleted.
     */
    internal abstract fun getActiveGoals(): Single<List<DbWeightGoal>>

    /**
     * A conflicting goal is skipped without error, so addAndUpdate still goes on to its updates.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    protected abstract fun addQuery(weightGoal: DbWeightGoal)

    /**
     * Each goal is matched by primary key, and a constraint conflict is resolved by replacing the
     * other row.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun updateQuery(weightGoals: List<DbWeightGoal>)

    @Update(onConflict = OnConflictStrategy.IGNORE)
    internal abstract fun update(weightGoal: DbWeightGoal): Completable

    /**
     * The insert and the updates share one transaction, so a failure in either leaves the table
     * unchanged.
     */
    @Transaction
    internal open fun addAndUpdate(toAdd: DbWeightGoal, toUpdate: List<DbWeightGoal>) {
        addQuery(toAdd)
        updateQuery(toUpdate)
    }
}
