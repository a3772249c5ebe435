/*
 * Keeps process-wide handles to a key-value store and two Room databases, each null until an init
 * method sets it. The store, db and hdDb accessors throw IllegalStateException if read before
 * initKeyValueStore or initDatabase/initTestDatabase has run, so startup must call those first.
 * deleteDatabase drops both databases and then rebuilds them through initDatabase, leaving the
 * key-value store untouched.
 */
package com.syraren.healbesdk.data_api

import android.content.Context
import androidx.room.Room
import com.syraren.healbesdk.data_api.db.Database
import com.syraren.healbesdk.data_api.db.MigrationFrom10To11
import com.syraren.healbesdk.data_api.db.MigrationFrom11To12
import com.syraren.healbesdk.data_api.db.MigrationFrom2To3
import com.syraren.healbesdk.data_api.db.MigrationFrom4To5
import com.syraren.healbesdk.data_api.db.MigrationFrom5To6
import com.syraren.healbesdk.data_api.db.MigrationFrom6To7
import com.syraren.healbesdk.data_api.db.MigrationFrom7To8
import com.syraren.healbesdk.data_api.db.MigrationFrom8To9
import com.syraren.healbesdk.data_api.db.MigrationFrom9to10
import com.syraren.healbesdk.data_api.db_hd.HealthDataDatabase
import com.syraren.healbesdk.data_api.db_hd.migrations.HDMigration_1_2
import com.syraren.healbesdk.data_api.key_value_storage.KeyValueStore
import com.syraren.healbesdk.data_api.key_value_storage.SharedPrefsStorage
import io.reactivex.Completable

object DataStorage {
    const val USER_STORE_KEY = "sdk_user_store"
    const val DATABASE_NAME = "syraren_sdk.db"
    private var keyValueStore: KeyValueStore? = null
    private var database: Database?= null
    private var healthDataDatabase: HealthDataDatabase? = null

    val store: KeyValueStore
    get() {
        return keyValueStore ?: throw IllegalStateException("DataStorage is not initialized yet!")
    }

    val db: Database
    /**
     * Exposes the getter as a static method so Java callers can read it without going through
     * INSTANCE.
     */
    @JvmStatic
    get() {
        return database ?: throw IllegalStateException("DataStorage is not initialized yet!")
    }

    internal val hdDb: HealthDataDatabase
    get() {
        return healthDataDatabase ?: throw IllegalStateException("DataStorage is not initialized yet!")
    }

    fun initDatabase(context: Context) {
        // Registered migrations handle upgrades that have a path, such as 4 to 12 step by step; an
        // upgrade with no path, such as from version 3, falls back to dropping and recreating the
        // tables, losing their rows.
        database = Room.databaseBuilder(context.applicationContext,
                Database::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .addMigrations(
                        MigrationFrom2To3(),
                        MigrationFrom4To5(),
                        MigrationFrom5To6(),
                        MigrationFrom6To7(),
                        MigrationFrom7To8(),
                        MigrationFrom8To9(),
                        MigrationFrom9to10(),
                        MigrationFrom10To11(),
                        MigrationFrom11To12())
                .build()

        healthDataDatabase = Room.databaseBuilder(context.applicationContext,
                HealthDataDatabase::class.java, "syraren_health_data.db")
                .fallbackToDestructiveMigration()
                .addMigrations(
                        HDMigration_1_2())
                .build()
    }

    /**
     * Overwrites the same fields as initDatabase with in-memory instances that lose their contents
     * once closed, so whichever init runs last wins.
     */
    fun initTestDatabase(context: Context) {
        database = Room.inMemoryDatabaseBuilder(context.applicationContext,
                Database::class.java)
            .fallbackToDestructiveMigration()
            .build()

        healthDataDatabase = Room.inMemoryDatabaseBuilder(context.applicationContext,
                HealthDataDatabase::class.java)
            .fallbackToDestructiveMigration()
            .build()
    }

    fun initKeyValueStore(context: Context) {
        keyValueStore = SharedPrefsStorage(context, USER_STORE_KEY)
    }

    fun deleteDatabase(context: Context): Completable =
        Completable.defer {
            Database.delete(context, database)
                    .andThen(HealthDataDatabase.delete(context, healthDataDatabase))
                    .andThen(Completable.fromAction { initDatabase(context) })
        }
}
