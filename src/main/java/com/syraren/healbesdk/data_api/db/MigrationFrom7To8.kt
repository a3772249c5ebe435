/*
 * Adds the logs data columns to short_summary and, when the flag allows, an index over rows that
 * carry logs data.
 */
package com.syraren.healbesdk.data_api.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.syraren.healbesdk.data_api.DatabaseUtils

class MigrationFrom7To8 : Migration(7, 8) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // The default of 1 marks the logs data of every existing row as already synced.
        database.execSQL("ALTER TABLE `$SHORT_SUMMARY` ADD COLUMN `$SS_LOGS_DATA_SYNCED` INTEGER NOT NULL DEFAULT 1")
        database.execSQL("ALTER TABLE `$SHORT_SUMMARY` ADD COLUMN `$LOGS_DATA_FW_VERSION` INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE `$SHORT_SUMMARY` ADD COLUMN `$SS_LOGS_DATA` BLOB DEFAULT NULL")

        // Without the flag no index is created. The partial index holds only rows whose logs_data
        // is not null.
        if (DatabaseUtils.isPartialIndexesSupported) {
            database.execSQL("CREATE INDEX IF NOT EXISTS `$SS_LOGS_DATA_INDEX`\nON `$SHORT_SUMMARY` (`$SS_LOGS_DATA_SYNCED`)\nWHERE `$SS_LOGS_DATA` IS NOT NULL")
        }
    }
}
