package com.syraren.healbesdk.data_api.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Leaves the tables as they are. No step leads from 3 to 4, so a file at version 2 or 3 still has
 * no path to the current version and is rebuilt by the destructive fallback in DataStorage.
 */
class MigrationFrom2To3 : Migration(2, 3) {

    override fun migrate(database: SupportSQLiteDatabase) {
    }
}
