/*
 * Upgrades the Room database from schema 9 to 10 by rebuilding the short_summary table, since
 * SQLite cannot change a column in place. A new table with the target schema is created, every row
 * is copied across with distance divided by 10.0, the old table is dropped and the new one takes
 * its name. The partial index on unsynced logs is then recreated, but only when the runtime flag
 * in DatabaseUtils allows it. The steps have to run in this order: the copy needs both tables, and
 * the rename needs the old name free.
 */
package com.syraren.healbesdk.data_api.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.syraren.healbesdk.data_api.DatabaseUtils

/**
 * Registered for the 9 to 10 step only; Room calls migrate once, when it opens a version 9
 * database.
 */
internal class MigrationFrom9to10: Migration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The composite primary key covers record_index, record_timestamp, utc_offset and
        // sensor_id, so rows that differ only in the other columns count as duplicates. Columns
        // with no NOT NULL allow NULL, and copied NULLs stay NULL.
        database.execSQL("""CREATE TABLE short_summary_new (
                    record_index INTEGER NOT NULL,  
                    record_timestamp INTEGER NOT NULL,
                    utc_offset INTEGER NOT NULL, 
                    timestamp_start INTEGER NOT NULL, 
                    sensor_id TEXT NOT NULL, 
                    synced INTEGER NOT NULL, 
                    removed INTEGER NOT NULL, 
                    energy_in REAL NOT NULL, 
                    energy_out REAL NOT NULL, 
                    heart_rate INTEGER NOT NULL, 
                    stress_level INTEGER NOT NULL, 
                    dehydration_state INTEGER NOT NULL, 
                    current_hydration INTEGER NOT NULL,
                    normal_hydration_level INTEGER NOT NULL,
                    water_balance INTEGER NOT NULL,
                    record_count INTEGER NOT NULL,
                    flags INTEGER NOT NULL,
                    battery_level INTEGER NOT NULL,
                    steps INTEGER NOT NULL,
                    reserved1 INTEGER NOT NULL,
                    reserved2 INTEGER NOT NULL,
                    reserved3 INTEGER NOT NULL,
                    cmd INTEGER NOT NULL,
                    logs_data_synced INTEGER NOT NULL DEFAULT 1,
                    logs_data_fw_version INTEGER NOT NULL DEFAULT 0,
                    logs_data BLOB DEFAULT NULL,
                    max_heart_rate INTEGER DEFAULT NULL,
                    min_heart_rate INTEGER DEFAULT NULL,
                    emotional_tension INTEGER,
                    psycho_state INTEGER,
                    metabolic_water_loss REAL,
                    activity_water_loss REAL,
                    distance REAL,
                    nc_count INTEGER,
                    nc_stats INTEGER,
                    anxiety_level INTEGER,
                    PRIMARY KEY(record_index, record_timestamp, utc_offset, sensor_id))""".trimIndent())

        // The SELECT names every column, so the version 9 table must already have all of them. If
        // one is missing, execSQL throws and the migration fails. The only changed value is
        // distance: dividing by 10.0 forces REAL division, so a stored 1234 becomes 123.4 rather
        // than 123, and a NULL distance stays NULL.
        database.execSQL("""INSERT INTO short_summary_new (
                    record_index, 
                    record_timestamp, 
                    utc_offset,
                    timestamp_start,
                    sensor_id,
                    synced,
                    removed,
                    energy_in,
                    energy_out,
                    heart_rate,
                    stress_level, 
                    dehydration_state,
                    current_hydration,
                    normal_hydration_level,
                    water_balance,
                    record_count, 
                    flags,
                    battery_level,
                    steps,
                    reserved1,
                    reserved2,
                    reserved3,
                    cmd,
                    logs_data_synced,
                    logs_data_fw_version, 
                    logs_data,
                    max_heart_rate,
                    min_heart_rate,
                    emotional_tension,
                    psycho_state,
                    metabolic_water_loss, 
                    activity_water_loss,
                    distance,
                    nc_count,
                    nc_stats,
                    anxiety_level) 
            SELECT 
                    record_index, 
                    record_timestamp, 
                    utc_offset,
                    timestamp_start,
                    sensor_id,
                    synced,
                    removed,
                    energy_in,
                    energy_out,
                    heart_rate,
                    stress_level, 
                    dehydration_state,
                    current_hydration,
                    normal_hydration_level,
                    water_balance,
                    record_count, 
                    flags,
                    battery_level,
                    steps,
                    reserved1,
                    reserved2,
                    reserved3,
                    cmd,
                    logs_data_synced,
                    logs_data_fw_version, 
                    logs_data,
                    max_heart_rate,
                    min_heart_rate,
                    emotional_tension,
                    psycho_state,
                    metabolic_water_loss, 
                    activity_water_loss,
                    distance / 10.0,
                    nc_count,
                    nc_stats,
                    anxiety_level FROM short_summary """.trimIndent())

        // Dropping the old table also drops its indexes, which is why logs_data_index is created
        // again below.
        database.execSQL("DROP TABLE short_summary")
        // After the rename the table has the name Room expects for version 10.
        database.execSQL("ALTER TABLE short_summary_new RENAME TO short_summary")

        // Whether a partial index (CREATE INDEX with WHERE) is created depends only on
        // DatabaseUtils.isPartialIndexesSupported; when it is false the table is left with no such
        // index.
        if (DatabaseUtils.isPartialIndexesSupported) {
            // Only rows with a non-NULL logs_data are indexed, keyed by logs_data_synced. IF NOT
            // EXISTS keeps the statement from failing if the index already exists.
            database.execSQL("""CREATE INDEX IF NOT EXISTS `logs_data_index`
ON `short_summary` (`logs_data_synced`)
WHERE `logs_data` IS NOT NULL""".trimIndent())
        }
    }
}
