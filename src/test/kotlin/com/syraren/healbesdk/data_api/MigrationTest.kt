/*
 * Writes a database file in an old schema straight through SQLiteDatabase, then starts the SDK on
 * it with healthData() and checks what the upgrade keeps. A file marked version 4 keeps its
 * heart-rate row, its alarm and the alarm's version. The same tables marked version 2 give no
 * heart data. A third test stores a service-info value in a shape this version cannot read and
 * checks that UserStorage still starts. Each test runs in Robolectric's new application folder,
 * and tearDown calls StartHelpers.freshProcess afterwards.
 */
package com.syraren.healbesdk.data_api

import com.syraren.healbegobe.main.StartHelpers
import org.junit.After
import android.app.Application
import android.database.sqlite.SQLiteDatabase
import com.syraren.healbesdk.business_api.healthdata.healthData
import com.syraren.healbesdk.business_api.healthdata.write
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MigrationTest {
    @After fun tearDown() = StartHelpers.freshProcess()

    /**
     * These are the tables that version4 shares. It appends the tables whose layout is specific to
     * that version, plus the rows the tests expect to survive.
     */
    private val common = listOf(
        "CREATE TABLE `sleep_anxiety` (`record_index` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `timestamp_start` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `record_count` INTEGER NOT NULL, `anxiety_level` INTEGER NOT NULL, PRIMARY KEY(`record_index`, `record_timestamp`, `utc_offset`, `sensor_id`))",
        "CREATE TABLE `full_summary` (`record_index` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `routine_kkal` INTEGER NOT NULL, `routine_mins` INTEGER NOT NULL, `running_kkal` INTEGER NOT NULL, `running_mins` INTEGER NOT NULL, `sitting_kkal` INTEGER NOT NULL, `sitting_mins` INTEGER NOT NULL, `walking_kkal` INTEGER NOT NULL, `walking_mins` INTEGER NOT NULL, `energy_in` REAL NOT NULL, `energy_out` REAL NOT NULL, `water_in` REAL NOT NULL, `water_loss` REAL NOT NULL, `water_norm_at_day` REAL NOT NULL, `water_drank_manual` REAL NOT NULL, `carbohydrates_in` REAL NOT NULL, `carbohydrates_loss` REAL NOT NULL, `fat_in` REAL NOT NULL, `fat_loss` REAL NOT NULL, `protein_in` REAL NOT NULL, `protein_loss` REAL NOT NULL, `stress_level_bytes` BLOB, `battery_level` INTEGER NOT NULL, `steps` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `current_water` INTEGER NOT NULL, `recommended_water` INTEGER NOT NULL, PRIMARY KEY(`record_index`, `record_timestamp`, `utc_offset`, `sensor_id`))",
        "CREATE TABLE `per_meal_data` (`record_index` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `period_type` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `meal_time` INTEGER NOT NULL, `start_timestamp` INTEGER NOT NULL, `end_timestamp` INTEGER NOT NULL, `steps` INTEGER NOT NULL, `distance` REAL NOT NULL, `stress_level` INTEGER NOT NULL, `meal_flags` INTEGER NOT NULL, `energy_in` REAL NOT NULL, `energy_loss` REAL NOT NULL, `cbh_in` REAL NOT NULL, `cbh_loss` REAL NOT NULL, `fat_in` REAL NOT NULL, `fat_loss` REAL NOT NULL, `pro_in` REAL NOT NULL, `pro_loss` REAL NOT NULL, PRIMARY KEY(`record_index`, `record_timestamp`, `utc_offset`))",
        "CREATE TABLE `resync_ranges` (`record_index` INTEGER NOT NULL, `record_count` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `first_rec_id` INTEGER NOT NULL, `last_rec_id` INTEGER NOT NULL, `first_rec_ts` INTEGER NOT NULL, `last_rec_ts` INTEGER NOT NULL, `data_type` INTEGER NOT NULL, `flags` INTEGER NOT NULL, `reserved` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `processed` INTEGER NOT NULL, PRIMARY KEY(`record_index`, `record_timestamp`, `utc_offset`, `sensor_id`))",
        "CREATE TABLE `sleep_events` (`record_index` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `module_id` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `record_count` INTEGER NOT NULL, `event_type` INTEGER NOT NULL, `event_data` TEXT, PRIMARY KEY(`record_index`, `record_timestamp`, `utc_offset`, `sensor_id`))",
        "CREATE TABLE `sleep_info` (`record_index` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `total_sleep_time` INTEGER NOT NULL, `total_awake_time` INTEGER NOT NULL, `total_time_in_bed` INTEGER NOT NULL, `sleep_efficiency` INTEGER NOT NULL, `sleep_quality` INTEGER NOT NULL, `recommended_sleep_duration` INTEGER NOT NULL, `base_sleep_duration` INTEGER NOT NULL, `sleep_stats_based_component` INTEGER NOT NULL, `activity_based_component` INTEGER NOT NULL, `stress_based_component` INTEGER NOT NULL, PRIMARY KEY(`record_timestamp`, `record_index`, `utc_offset`, `sensor_id`))",
        "CREATE TABLE `user_pressure` (`record_timestamp` INTEGER NOT NULL, `record_index` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `systolic` INTEGER NOT NULL, `diastolic` INTEGER NOT NULL, `heart_rate_by_pw` INTEGER NOT NULL, `heart_rate_by_activity` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, PRIMARY KEY(`record_index`, `record_timestamp`, `utc_offset`, `sensor_id`))"
    )

    /** Version 4: alarms still carry their version, short summaries lack the later columns. */
    private val version4 = common + listOf(
        "CREATE TABLE `alarms` (`id` INTEGER NOT NULL, `sleep_quality` INTEGER NOT NULL, `minutes_since_midnight` INTEGER NOT NULL, `flags` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        "CREATE TABLE `short_summary` (`record_index` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `timestamp_start` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `energy_in` REAL NOT NULL, `energy_out` REAL NOT NULL, `heart_rate` INTEGER NOT NULL, `stress_level` INTEGER NOT NULL, `dehydration_state` INTEGER NOT NULL, `current_hydration` INTEGER NOT NULL, `normal_hydration_level` INTEGER NOT NULL, `water_balance` INTEGER NOT NULL, `record_count` INTEGER NOT NULL, `flags` INTEGER NOT NULL, `battery_level` INTEGER NOT NULL, `steps` INTEGER NOT NULL, `reserved1` INTEGER NOT NULL, `reserved2` INTEGER NOT NULL, `reserved3` INTEGER NOT NULL, `cmd` INTEGER NOT NULL, PRIMARY KEY(`record_index`, `record_timestamp`, `utc_offset`, `sensor_id`))",
        "CREATE TABLE `sleep_events_old` (`record_index` INTEGER NOT NULL, `record_timestamp` INTEGER NOT NULL, `utc_offset` INTEGER NOT NULL, `sensor_id` TEXT NOT NULL, `module_id` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `record_count` INTEGER NOT NULL, `event_type` INTEGER NOT NULL, PRIMARY KEY(`record_index`, `record_timestamp`, `utc_offset`, `sensor_id`))",
        "INSERT INTO alarms VALUES (7, 2, 420, 0x93, 3)",
        "INSERT INTO short_summary VALUES (1, 1700000300, 10800, 1700000000, 'GOBE', 1, 0, 0, 0, 72, 0, 0, 0, 0, 0, 5, 0, 90, 0, 0, 0, 0, 45)"
    )

    /**
     * Creates the SDK's database file at the path that DataStorage.DATABASE_NAME resolves to, runs
     * the statements in order and stamps the file with the given version. The use block closes the
     * connection before the SDK opens the same file.
     */
    private fun oldFile(version: Int, statements: List<String>) {
        val app = RuntimeEnvironment.getApplication()
        // getDatabasePath only builds a path. The databases folder may not exist yet in a new
        // Robolectric application, so it is created first.
        val file = app.getDatabasePath(DataStorage.DATABASE_NAME).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            statements.forEach(db::execSQL)
            // This sets SQLite's user_version, the number that tells an opener which schema the
            // file has. It is set after the tables exist, so tables and number agree.
            db.version = version
        }
    }

    @Test
    fun version4KeepsItsDataUpToTheCurrentSchema() {
        // The version-4 file holds one short summary with heart_rate 72 and one alarm at 420
        // minutes past midnight whose version column is 3.
        oldFile(4, version4)
        val hd = healthData()

        // single() fails if the migrated row is missing or appears more than once.
        val heart = hd.getHeartData(0L).blockingFirst().single()
        assertEquals(72, heart.heartRate)
        // The version-4 table has only heart_rate, so the maximum is expected to equal that one
        // stored value, 72.
        assertEquals(72, heart.maximumHeartRate)
        var alarms = emptyList<Int>()
        // write runs the DAO call off the main thread, so the result leaves the block through a
        // local var. blockingAwait returns only after the block has run, so alarms is set before
        // the assertion.
        write { alarms = alarmDao().all().blockingGet().map { it.minutesSinceMidnight } }
        assertEquals(listOf(420), alarms)
        // The 3 from the old alarm row's version column is what UserStorage reports as the alarms'
        // version after the upgrade.
        assertEquals(3L, UserStorage.get().getAlarmsVersions().blockingGet())
    }

    @Test
    fun version2WithoutAPathStartsEmpty() {
        // These are the same tables with the same rows, but labelled version 2. The test expects
        // the row not to be carried forward.
        oldFile(2, version4)
        val hd = healthData()

        // emptyList<Any>() equals any empty list, so this only checks that no heart record comes
        // back.
        assertEquals(emptyList<Any>(), hd.getHeartData(0L).blockingFirst())
    }

    /** Service info stored by a version whose format this one cannot read: the storage still starts. */
    @Test
    fun unreadableServiceInfoStillLetsTheUserStorageStart() {
        // The key-value store is opened on its own, without healthData(), so the value is in place
        // before UserStorage reads it.
        DataStorage.initKeyValueStore(RuntimeEnvironment.getApplication())
        // The value is a quoted JSON string stored under the service-info key, a shape this
        // version cannot read as its service info.
        DataStorage.store.set("sdk_service_data", "\"0000000000000042\"")

        // If init threw on that value, the test would fail here.
        UserStorage.init()

        // When nothing readable is stored, the default wristband is SyrarenDevice.EMPTY.
        assertEquals(SyrarenDevice.EMPTY, UserStorage.get().defaultWristband.blockingGet())
    }
}
