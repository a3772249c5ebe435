/*
 * Shifts large utc_offset values in sleep_anxiety down and marks those rows for resync.
 */
package com.syraren.healbesdk.data_api.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationFrom5To6 : Migration(5, 6) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite evaluates both CASEs against the original offset. For example, 201600 becomes
        // -28800 with synced 0, while 3600 stays as it is.
        database.execSQL(
                "UPDATE `${SLEEP_ANXIETY}` SET\n" +
                        "    `${SYNCED}` = (CASE WHEN `${UTC_OFFSET}` > 114300 THEN 0 ELSE `${SYNCED}` END),\n" +
                        "    `${UTC_OFFSET}` = (CASE WHEN `${UTC_OFFSET}` > 114300 THEN (`${UTC_OFFSET}` - 230400) ELSE `${UTC_OFFSET}` END)")
    }
}
