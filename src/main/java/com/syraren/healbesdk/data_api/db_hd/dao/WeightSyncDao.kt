/*
 * Sync-side access to the weight table, which it compares with weight_sync records. It finds rows
 * changed since they were last synced, rows that have a server id but no sync record, and the
 * newest last_update among synced rows. Bulk insert replaces rows that conflict.
 */
package com.syraren.healbesdk.data_api.db_hd.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight

import io.reactivex.Completable
import io.reactivex.Single

@Dao
internal abstract class WeightSyncDao {

    /**
     * REPLACE removes a conflicting existing row and inserts the new one in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    internal abstract fun insert(weights: List<DbWeight>): Completable

    /**
     * A row counts as changed when its sync record has the same measurement_time but an older
     * last_update. For example, a sync record at 100 and a row at 150 is returned, while equal
     * values are not. Deleted rows are skipped.
     */
    @Query(
            """
            SELECT weight.* FROM weight INNER JOIN weight_sync ON weight._id = weight_sync.weight_id WHERE
            weight_sync.measurement_time = weight.measurement_time AND
            weight_sync.last_update < weight.last_update AND
            weight.deleted = 0
            ORDER BY weight.measurement_time DESC
        """
    )
    internal abstract fun updated(): Single<List<DbWeight>>

    // Rows without a sync record are the newly added ones.
    @Query(
            """
            SELECT weight.* FROM weight LEFT JOIN weight_sync ON weight._id = weight_sync.weight_id
            WHERE weight.server_id > 0 AND weight_sync._id IS NULL AND weight.deleted = 0
            ORDER BY weight.measurement_time DESC
        """
    )
    /**
     * Only rows with a server id above 0 that are not deleted are returned, newest measurement
     * first.
     */
    internal abstract fun added(): Single<List<DbWeight>>

    /**
     * COALESCE makes this emit 0 instead of NULL when no weight row has a sync record.
     */
    @Query(
            """
            SELECT COALESCE(MAX(weight.last_update), 0)
            FROM weight INNER JOIN weight_sync ON weight._id = weight_sync.weight_id
            ORDER BY weight.last_update DESC LIMIT 1
            """
    )
    internal abstract fun lastUpdatedSyncedDate(): Single<Long>

}
