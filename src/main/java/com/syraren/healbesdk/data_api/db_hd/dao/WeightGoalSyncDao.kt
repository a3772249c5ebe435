/*
 * Sync-side access to weight_goal. It provides bulk insert and update with conflicting rows
 * skipped, the goals not yet synced, and the newest last_update among goals that have a
 * weight_goal_sync record.
 */
package com.syraren.healbesdk.data_api.db_hd.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal

import io.reactivex.Completable
import io.reactivex.Single

@Dao
internal abstract class WeightGoalSyncDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    internal abstract fun insert(weightGoals: List<DbWeightGoal>): Completable

    @Update(onConflict = OnConflictStrategy.IGNORE)
    internal abstract fun update(weightGoal: DbWeightGoal): Completable

    @Update(onConflict = OnConflictStrategy.IGNORE)
    internal abstract fun update(weightGoal: List<DbWeightGoal>): Completable

    /**
     * Goals that are marked deleted are left out even when they are unsynced, and the newest
     * measurement comes first.
     */
    @Query("SELECT * FROM weight_goal WHERE synced = 0 AND deleted = 0 ORDER BY measurement_time DESC")
    internal abstract fun getNotSyncedNotDeleted(): Single<List<DbWeightGoal>>

    /**
     * MAX over no joined rows gives NULL, and COALESCE turns it into 0, so this Single emits 0
     * instead of failing on an empty join.
     */
    @Query(
            "SELECT COALESCE(MAX(last_update), 0) " +
                    "FROM weight_goal INNER JOIN weight_goal_sync " +
                    "ON weight_goal._id = weight_goal_sync.weight_goal_id " +
                    "ORDER BY last_update DESC LIMIT 1"
    )
    internal abstract fun lastUpdatedSyncedDate(): Single<Long>
}
