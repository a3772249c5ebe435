/*
 * Reads and writes the weight table through Room. It offers reactive and one-shot lists of
 * non-deleted measurements ordered by measurement time, latest-row and latest-timestamp lookups,
 * inserts that skip conflicting rows, and a transactional add-or-update. getLast and observeLast
 * go through BaseDaoUtil, so an empty result yields DbWeight.EMPTY instead of an error or no
 * emission. Rows marked deleted stay in the table and most queries filter them out, but the
 * timestamp lookups and getQuery also match deleted rows.
 */
package com.syraren.healbesdk.data_api.db_hd.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.syraren.healbesdk.data_api.db_hd.COLUMN_DELETED
import com.syraren.healbesdk.data_api.db_hd.COLUMN_MEASUREMENT_TIME
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.models.healthdata.Source

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
internal abstract class WeightDao {

    /**
     * The Flowable emits the whole list again each time the weight table changes, newest
     * measurement first.
     */
    @Query(
            """
            SELECT * FROM weight
            WHERE $COLUMN_DELETED = 0
            ORDER BY $COLUMN_MEASUREMENT_TIME DESC
        """
    )
    internal abstract fun observeNotDeletedDesc(): Flowable<List<DbWeight>>

    /**
     * Both time bounds are exclusive: with from = 1000 and to = 2000, rows at 1000 or 2000 are
     * left out and rows from 1001 to 1999 are returned. The source is compared by its converter
     * id.
     */
    @Query(
            """
            SELECT * FROM weight
            WHERE $COLUMN_DELETED = 0
            AND $COLUMN_MEASUREMENT_TIME > :from
            AND $COLUMN_MEASUREMENT_TIME < :to
            AND source = :source
            ORDER BY $COLUMN_MEASUREMENT_TIME DESC
        """
    )
    internal abstract fun getNonDeletedDesc(
            from: Long,
            to: Long,
            source: Source
    ): Single<List<DbWeight>>

    /**
     * The filter is the same as in getNonDeletedDesc, but the oldest measurement comes first.
     */
    @Query(
            """
            SELECT * FROM weight
            WHERE $COLUMN_DELETED = 0
            AND $COLUMN_MEASUREMENT_TIME > :from
            AND $COLUMN_MEASUREMENT_TIME < :to
            AND source = :source
            ORDER BY $COLUMN_MEASUREMENT_TIME ASC
        """
    )
    internal abstract fun getNonDeletedAsc(
            from: Long,
            to: Long,
            source: Source
    ): Single<List<DbWeight>>

    @Query(
            """
            SELECT * FROM weight
            WHERE $COLUMN_DELETED = 0
            ORDER BY $COLUMN_MEASUREMENT_TIME ASC
        """
    )
    internal abstract fun observeNotDeletedAsc(): Flowable<List<DbWeight>>

    /**
     * With the default bounds the range is still exclusive, so a row whose measurement_time is
     * exactly 0 is never counted.
     */
    @Query(
            """
            SELECT COUNT(*) FROM weight
            WHERE $COLUMN_DELETED = 0
            AND $COLUMN_MEASUREMENT_TIME > :from
            AND $COLUMN_MEASUREMENT_TIME < :to
        """
    )
    internal abstract fun countNonDeletedSingle(from: Long = 0L, to: Long = Long.MAX_VALUE): Single<Int>

    @Query(
            """
            SELECT * FROM weight
            WHERE $COLUMN_DELETED = 0
            AND $COLUMN_MEASUREMENT_TIME > :from
            AND $COLUMN_MEASUREMENT_TIME < :to
            ORDER BY $COLUMN_MEASUREMENT_TIME DESC
            LIMIT 1
        """
    )
    /**
     * When no row matches, Room's Flowable emits nothing, so callers use observeLast to get a
     * value for an empty range.
     */
    protected abstract fun observeLastQuery(from: Long = 0L, to: Long = Long.MAX_VALUE): Flowable<DbWeight>

    /**
     * The count runs once per subscription with the same from and to as the observed query. If it
     * is 0, DbWeight.EMPTY is emitted first and real rows follow as they are inserted. If the
     * count is above 0, only the query's emissions appear. The choice is not made again when rows
     * are later removed.
     */
    internal fun observeLast(from: Long = 0L, to: Long = Long.MAX_VALUE): Flowable<DbWeight> {
        return BaseDaoUtil.observeValue(
                countQuery = { countNonDeletedSingle(from, to) },
                defaultValue = DbWeight.EMPTY,
                observeQuery = observeLastQuery(from, to)
        )
    }

    @Query(
            """
            SELECT * FROM weight
            WHERE $COLUMN_DELETED = 0
            ORDER BY $COLUMN_MEASUREMENT_TIME DESC
            LIMIT 1
        """
    )
    /**
     * When the table has no non-deleted row, this Single fails with EmptyResultSetException.
     */
    protected abstract fun getLastQuery(): Single<DbWeight>

    /**
     * BaseDaoUtil turns an empty result into DbWeight.EMPTY and passes any other error through
     * unchanged.
     */
    internal fun getLast(): Single<DbWeight> {
        return BaseDaoUtil.getValue(
                getQuery = { getLastQuery() },
                defaultValue = DbWeight.EMPTY
        )
    }

    /**
     * The result covers deleted rows and every source. Because the result is not wrapped in
     * BaseDaoUtil, an empty table makes the Single fail with EmptyResultSetException.
     */
    @Query("SELECT $COLUMN_MEASUREMENT_TIME FROM weight ORDER BY $COLUMN_MEASUREMENT_TIME DESC LIMIT 1")
    internal abstract fun getLastTimestamp(): Single<Long>

    /**
     * This lookup works like getLastTimestamp but only for one source, and it also fails when that
     * source has no rows.
     */
    @Query(
            """SELECT $COLUMN_MEASUREMENT_TIME FROM weight
                WHERE source = :source
                ORDER BY $COLUMN_MEASUREMENT_TIME DESC
                LIMIT 1
            """
    )
    internal abstract fun getLastTimestampFromSource(source: Source): Single<Long>

    /**
     * This is a blocking call that returns null when nothing matches. It compares the Double
     * weight for exact equality and does not skip deleted rows.
     */
    @Query("SELECT * FROM weight WHERE weight = :weight AND $COLUMN_MEASUREMENT_TIME = :measurementTime LIMIT 1")
    internal abstract fun getQuery(weight: Double, measurementTime: Long): DbWeight?

    @Query("SELECT * FROM weight WHERE weight = :weight AND $COLUMN_MEASUREMENT_TIME = :measurementTime AND source = :source LIMIT 1")
    internal abstract fun getQuery(weight: Double, measurementTime: Long, source: Source): DbWeight?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    internal abstract fun add(weight: List<DbWeight>): Completable

    /**
     * With IGNORE, a row that conflicts with an existing one is skipped without error, and the
     * Completable still completes.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    internal abstract fun add(weight: DbWeight): Completable

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    internal abstract fun addWithSkip(weights: List<DbWeight>): Completable

    /**
     * This blocking insert is used inside update and follows the same skip-on-conflict rule.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    internal abstract fun addQuery(weight: DbWeight)

    /**
     * The row is matched by primary key, and a constraint conflict is resolved by replacing the
     * other row.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    internal abstract fun updateQuery(weight: DbWeight)

    /**
     * The Single emits the number of rows changed, which is 0 when no row has this primary key.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    internal abstract fun update(weight: DbWeight): Single<Int>

    /**
     * This removes the row for good, unlike the deleted column, which only marks it.
     */
    @Delete
    internal abstract fun deleteQuery(weight: DbWeight)

    /**
     * All writes here run in one transaction, so either every step is kept or, if one fails, none
     * is.
     */
    @Transaction
    internal open fun update(add: DbWeight, update: DbWeight, delete: Boolean = false) {
        // The lookup uses weight, time and source, including rows marked deleted, to decide
        // between inserting and overwriting.
        val databaseRecord = getQuery(add.weight, add.measurementTime, add.source)

        if (databaseRecord == null) {
            addQuery(add)
        } else {
            // The write uses a copy of add built from its weight, its time, the stored row's id
            // and null, so the existing row is overwritten instead of a second row being added.
            updateQuery(add.copy(add.weight, add.measurementTime, databaseRecord.id, null))
        }

        // The second write is skipped when isSame reports that update matches add. Otherwise the
        // delete flag chooses between removing update's row and writing it back.
        if (!add.isSame(update)) {
            if (delete) {
                deleteQuery(update)
            } else {
                updateQuery(update)
            }
        }
    }
}
