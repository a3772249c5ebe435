/*
 * Room database holding the weight and weight_goal tables, with converters that store Source,
 * GoalStatus and GoalPlan values as integer ids. The abstract accessors give the five DAOs that
 * all other data access goes through. The companion's delete closes a given instance and removes
 * the database file stored under NAME.
 */
package com.syraren.healbesdk.data_api.db_hd

import android.content.Context

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.syraren.healbesdk.data_api.db_hd.converters.WeightGoalPlanConverter
import com.syraren.healbesdk.data_api.db_hd.converters.WeightGoalStatusConverter
import com.syraren.healbesdk.data_api.db_hd.converters.WeightSourceConverter
import com.syraren.healbesdk.data_api.db_hd.dao.WeightDao
import com.syraren.healbesdk.data_api.db_hd.dao.WeightGoalDao
import com.syraren.healbesdk.data_api.db_hd.dao.WeightGoalSyncDao
import com.syraren.healbesdk.data_api.db_hd.dao.WeightLastUpdatedDao
import com.syraren.healbesdk.data_api.db_hd.dao.WeightSyncDao
import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight

import io.reactivex.Completable

import timber.log.Timber

/**
 * Room checks VERSION against the schema version stored on the device when the database opens, so
 * any change to these entities needs VERSION raised and a way to migrate.
 */
@Database(
        entities = [
            DbWeight::class,
            DbWeightGoal::class],
        version = HealthDataDatabase.VERSION)
/**
 * These converters let enum-typed entity fields and query parameters, such as source = :source, be
 * stored and compared as plain integers.
 */
@TypeConverters(
        value = [
            WeightSourceConverter::class,
            WeightGoalStatusConverter::class,
            WeightGoalPlanConverter::class])
internal abstract class HealthDataDatabase : RoomDatabase() {

    companion object {

        /**
         * deleteDatabase removes the file by this name, so it must match the name the database is
         * built with.
         */
        const val NAME = "syraren_health_data.db"

        const val VERSION = 2

        /**
         * Nothing runs until the Completable is subscribed; a null database skips the close step
         * and only the file is removed.
         */
        internal fun delete(context: Context, database: HealthDataDatabase?): Completable {
            return Completable.fromAction {
                // Closing first means no open connection still holds the file when it is deleted.
                database?.close()
                // deleteDatabase returns false when no file was removed; that case is only logged,
                // and the Completable still completes.
                val deleted = context.deleteDatabase(NAME)
                Timber.d("HealthDataDatabase ${if (deleted) "deleted" else "not deleted"}")
            }
        }
    }

    internal abstract fun weightDao(): WeightDao

    internal abstract fun weightSyncDao(): WeightSyncDao

    internal abstract fun weightLastUpdatedDao(): WeightLastUpdatedDao

    internal abstract fun weightGoalDao(): WeightGoalDao

    internal abstract fun weightGoalSyncDao(): WeightGoalSyncDao
}
