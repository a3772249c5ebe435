/*
 * Creates the minute_records table for schema version 12. Because of IF NOT EXISTS, nothing
 * happens when the table is already present.
 */
package com.syraren.healbesdk.data_api.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationFrom11To12 : Migration(11, 12) {

    override fun migrate(database: SupportSQLiteDatabase) {

        // Rows are keyed by index, timestamp and sensor id together, so rows with the same index
        // and timestamp but different sensor ids can coexist. logs_data_fw_version defaults to 0.
        database.execSQL("CREATE TABLE IF NOT EXISTS `$MINUTE_RECORDS` (\n" +
                "            `$RECORD_INDEX` INTEGER NOT NULL, \n" +
                "            `$RECORD_TIMESTAMP` INTEGER NOT NULL, \n" +
                "            `$SYNCED` INTEGER NOT NULL, \n" +
                "            `$SENSOR_ID` TEXT NOT NULL, \n" +
                "            `$SS_CMD` INTEGER NOT NULL, \n" +
                "            `$LOGS_DATA_FW_VERSION` INTEGER NOT NULL DEFAULT 0, \n" +
                "            `$SS_LOGS_DATA` BLOB DEFAULT NULL, \n" +
                "            PRIMARY KEY(`$RECORD_INDEX`, `$RECORD_TIMESTAMP`, `$SENSOR_ID`))")
    }
}
