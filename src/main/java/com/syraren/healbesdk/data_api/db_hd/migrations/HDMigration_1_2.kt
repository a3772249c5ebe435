/*
 * Room migration from version 1 to 2 that removes duplicate weight records. It inner-joins the
 * non-deleted weight rows with source 9 against those with source 1 that have the same measurement
 * time. For each pair whose weights match, it uses the two server ids to choose which side to
 * delete. The cursor helpers read the joined row by fixed column index. The list helpers take the
 * measurement time from the cursor's current row, so they must run before moveToNext. All chosen
 * rows are deleted in one pass after the scan.
 */
package com.syraren.healbesdk.data_api.db_hd.migrations

import android.annotation.SuppressLint
import android.database.Cursor
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.syraren.healbesdk.utils.dateutil.toLogString
import timber.log.Timber

/**
 * Indexes into the SELECT * row of the join below, where the Google Fit columns come first and the
 * Syraren ones follow. The Syraren indexes are the Google Fit ones plus 7, so they hold only while
 * the weight table has seven columns in this order.
 */
private const val GOOGLE_FIT_WEIGHT_COLUMN_INDEX = 0
private const val GOOGLE_FIT_MEASUREMENT_TIME_COLUMN_INDEX = 1
private const val GOOGLE_FIT_SERVER_ID_COLUMN_INDEX = 2
private const val SYRAREN_WEIGHT_COLUMN_INDEX = 7
private const val SYRAREN_MEASUREMENT_TIME_COLUMN_INDEX = 8
private const val SYRAREN_SERVER_ID_COLUMN_INDEX = 9

/**
 * Source codes from the weight table's source column that the query filters on.
 */
private const val SOURCE_GOOGLE_FIT = 9
private const val SOURCE_SYRAREN = 1

class HDMigration_1_2 : Migration(1, 2) {
    @SuppressLint("BinaryOperationInTimber")
    override fun migrate(database: SupportSQLiteDatabase) {
        Timber.d("Begin migration to delete google fit duplicates for non kg non st/lbs weights")

        // Because this is an inner join, a row appears only when both sources have a record at the
        // same time. One record that matches several on the other side yields several joined rows.
        val sql = """
            SELECT *
            FROM (SELECT * FROM weight WHERE deleted = 0 AND source = $SOURCE_GOOGLE_FIT) as gf_weight
	              INNER JOIN (SELECT * FROM weight WHERE deleted = 0 AND source = $SOURCE_SYRAREN) as h_weight
	              ON gf_weight.measurement_time = h_weight.measurement_time
            ORDER BY gf_weight.measurement_time ASC"""

        // The use block closes the cursor on every exit, including the early return below.
        database.query(sql).use { cursor ->
            if (!cursor.moveToFirst()) {
                Timber.d("There is no to fix")
                return
            }

            // Deletions are gathered during the scan and applied only after the cursor has been
            // read to its end.
            val weightsForDeletion = mutableListOf<WeightForDeletion>()
            do {
                val gfWeight = cursor.getGFWeight()
                val hWeight = cursor.getHWeight()

                // Both weights are narrowed to Float first, so values that differ only past float
                // precision count as equal; 70.00000001 and 70.0 both become 70.0f.
                if (gfWeight.toFloat() == hWeight.toFloat()) {
                    val gfServerId: Int? = cursor.getGFServerId()
                    val hServerId: Int? = cursor.getHServerId()

                    // A null server id is treated as unsynced. When the ids are equal, the else
                    // branch deletes the Syraren record.
                    if (gfServerId != null && hServerId != null) {
                        // both synced: delete the Google Fit record if its server id is greater, otherwise the Syraren one
                        if (gfServerId > hServerId) {
                            weightsForDeletion.addGfWeight(gfWeight, cursor)
                        } else {
                            weightsForDeletion.addHWeight(hWeight, cursor)
                        }
                    } else if (gfServerId == null && hServerId != null) {
                        // only the Syraren record is synced: delete the Google Fit one
                        weightsForDeletion.addGfWeight(gfWeight, cursor)
                    } else if (gfServerId != null && hServerId == null) {
                        // only the Google Fit record is synced: delete the Syraren one
                        weightsForDeletion.addHWeight(hWeight, cursor)
                    } else {
                        // neither is synced: delete the Google Fit one
                        weightsForDeletion.addGfWeight(gfWeight, cursor)
                    }
                }
            } while (cursor.moveToNext())

            Timber.d("Need to delete ${weightsForDeletion.size} rows")
            // Each entry deletes every row that matches its weight, time and source. A repeated
            // entry from a multi-match join therefore removes 0 rows on its second run, and delete
            // returns that count.
            weightsForDeletion.forEach { (weight, measurementTime, source) ->
                val removed = database.delete("weight", "weight = $weight AND measurement_time = $measurementTime AND source = $source", null)
                Timber.d("$removed rows removed for weight: $weight, measurementTime; ${measurementTime.toLogString()}, source: $source")
            }
        }
    }

    private fun Cursor.getHWeight(): Double = getWeight(SYRAREN_WEIGHT_COLUMN_INDEX)

    private fun Cursor.getGFWeight(): Double = getWeight(GOOGLE_FIT_WEIGHT_COLUMN_INDEX)

    private fun Cursor.getHServerId(): Int? = getServerId(SYRAREN_SERVER_ID_COLUMN_INDEX)

    private fun Cursor.getGFServerId(): Int? = getServerId(GOOGLE_FIT_SERVER_ID_COLUMN_INDEX)

    private fun Cursor.getHMeasurementTime(): Long = getMeasurementTime(SYRAREN_MEASUREMENT_TIME_COLUMN_INDEX)

    private fun Cursor.getGFMeasurementTime(): Long = getMeasurementTime(GOOGLE_FIT_MEASUREMENT_TIME_COLUMN_INDEX)

    private fun Cursor.getWeight(columnIndex: Int): Double = getDouble(columnIndex)

    /**
     * The isNull check lets a NULL column come back as null instead of a number, which the
     * branches above depend on.
     */
    private fun Cursor.getServerId(columnIndex: Int): Int? = if (this.isNull(columnIndex)) null else getInt(columnIndex)

    private fun Cursor.getMeasurementTime(columnIndex: Int): Long = getLong(columnIndex)

    /**
     * The time comes from the cursor's current row; the join condition makes it equal to the
     * Google Fit side's time.
     */
    private fun MutableList<WeightForDeletion>.addHWeight(weight: Double, cursor: Cursor) {
        add(WeightForDeletion(weight, cursor.getHMeasurementTime(), SOURCE_SYRAREN))
    }

    private fun MutableList<WeightForDeletion>.addGfWeight(weight: Double, cursor: Cursor) {
        add(WeightForDeletion(weight, cursor.getGFMeasurementTime(), SOURCE_GOOGLE_FIT))
    }

    /**
     * The triple that identifies which rows to delete in the weight table.
     */
    private data class WeightForDeletion(
        val weight: Double,
        val measurementTime: Long,
        val source: Int
    )
}
