/*
 * Adds a nullable text event_data column to the sleep_events_old table, so existing rows get NULL
 * there.
 */
package com.syraren.healbesdk.data_api.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationFrom10To11 : Migration(10, 11) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `$SLEEP_EVENTS_OLD` ADD COLUMN `$SE_EVENT_DATA` TEXT DEFAULT NULL")
    }
}
