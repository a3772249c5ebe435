/*
 * Reads weight rows by their last_update time for incremental exchange. It returns rows changed
 * after a given time from sources other than one given source, rows marked deleted after a given
 * time, and the newest last_update overall or for one source. Every "after" comparison is strict.
 */
package com.syraren.healbesdk.data_api.db_hd.dao

import androidx.room.Dao
import androidx.room.Query

import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.models.healthdata.Source

import io.reactivex.Single

@Dao
internal abstract class WeightLastUpdatedDao {

    /**
     * With from = 500, a row whose last_update is exactly 500 is not returned, and every row from
     * the given source is left out.
     */
    @Query(
            "SELECT * FROM weight " +
            "WHERE last_update > :from AND source != :source " +
            "ORDER BY last_update DESC"
    )
    internal abstract fun getUpdatedDesc(from: Long, source: Source): Single<List<DbWeight>>

    @Query(
            """
            SELECT * FROM weight
            WHERE last_update > :from AND measurement_time > deleted AND source != :source
            ORDER BY last_update ASC
        """
    )
    internal abstract fun getUpdatedAsc(from: Long, source: Source): Single<List<DbWeight>>

    /**
     * Here a row counts as deleted when its deleted flag is set.
     */
    @Query("SELECT * FROM weight WHERE last_update > :from AND deleted != 0 ORDER BY last_update DESC")
    internal abstract fun getDeletedDesc(from: Long): Single<List<DbWeight>>

    /**
     * These are the same rows as in getDeletedDesc, oldest change first.
     */
    @Query("SELECT * FROM weight WHERE last_update > :from AND deleted != 0 ORDER BY last_update ASC")
    internal abstract fun getDeletedAsc(from: Long): Single<List<DbWeight>>

    /**
     * The result includes deleted rows. An empty table makes this Single fail with
     * EmptyResultSetException.
     */
    @Query("SELECT last_update FROM weight ORDER BY last_update DESC LIMIT 1")
    internal abstract fun getLastUpdated(): Single<Long>

    /**
     * This works like getLastUpdated for one source and fails the same way when that source has no
     * rows.
     */
    @Query("SELECT last_update FROM weight WHERE source = :source ORDER BY last_update DESC LIMIT 1")
    internal abstract fun getLastUpdatedFromSource(source: Source): Single<Long>
}
