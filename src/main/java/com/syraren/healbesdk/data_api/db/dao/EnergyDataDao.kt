/*
 * Reads energy intake and expenditure records from the short_summary table as EnergyData. It keeps
 * only rows whose flags bit with value 2 is clear and whose energy_in and energy_out are
 * non-negative. The SQL is built from shared fragments, so each select and its matching count
 * filter exactly the same rows. Every observing method passes observeValue a count query, a
 * default value and the Flowable of the data query. all() instead routes query errors through
 * checkEmptyListQueryResult.
 */
package com.syraren.healbesdk.data_api.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergyData
import com.syraren.healbesdk.data_api.db.dao.base.DayDao
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class EnergyDataDao : DayDao<EnergyData> {

    companion object {
        /**
         * Shared validity filter: a row failing any of the three tests is left out of every select
         * and count below.
         */
        const private val ENERGY_VALID_CONDITION
            = """
            ((flags & 2 = 0)
            AND (energy_in >= 0)
            AND (energy_out >= 0))"""

        /**
         * BETWEEN is inclusive at both ends, and a row matches when either its start or its end
         * lies in the period. With from=100 and to=200, a record spanning 90..110 or 190..210
         * matches, but one spanning 50..250 does not.
         */
        const private val PERIOD_CONDITION
            = """
            ((record_timestamp BETWEEN :from AND :to)
                OR (timestamp_start BETWEEN :from AND :to))"""

        /**
         * The aliases match the EnergyData property names: energy_in maps to energyInReal, and
         * record_timestamp becomes the end of the interval.
         */
        const private val FIELD_SET
            = """
                energy_in as energyInReal,
                energy_out as energyOut,
                timestamp_start as timestampStart,
                record_timestamp as timestampEnd"""

        const private val SELECT_BY_ID
            = """
            SELECT $FIELD_SET
            FROM short_summary
            WHERE (record_index = :id)
                AND $ENERGY_VALID_CONDITION"""

        const private val SELECT_SINCE
            = """
            SELECT $FIELD_SET
            FROM short_summary
            WHERE (timestamp_start >= :after)
                AND $ENERGY_VALID_CONDITION
            ORDER BY record_timestamp"""

        const private val SELECT_BETWEEN
            = """
            SELECT $FIELD_SET
            FROM short_summary
            WHERE $PERIOD_CONDITION
                AND $ENERGY_VALID_CONDITION
            ORDER BY record_timestamp"""

        const private val SELECT_ALL
            = """
            SELECT $FIELD_SET
            FROM short_summary
            WHERE $ENERGY_VALID_CONDITION
            ORDER BY record_timestamp"""

        /**
         * Uses the same filters as SELECT_SINCE, so the count describes the rows that query emits.
         */
        const private val COUNT_SINCE
            = """
            SELECT Count(*)
            FROM short_summary
            WHERE (timestamp_start >= :after)
                AND $ENERGY_VALID_CONDITION"""

        /**
         * Uses the same filters as SELECT_BETWEEN, so the count matches the rows that query emits.
         */
        const private val COUNT_BETWEEN
            = """
            SELECT Count(*)
            FROM short_summary
            WHERE $PERIOD_CONDITION
                AND $ENERGY_VALID_CONDITION"""

        /**
         * IfNull turns the null MAX of an empty or fully invalid table into 0.
         */
        const private val LAST_VALID_TIMESTAMP
            = """
            SELECT IfNull(Max(record_timestamp), 0)
            FROM short_summary
            WHERE $ENERGY_VALID_CONDITION"""
    }

    /**
     * Returns a list, which is empty when the id is absent or its row fails the validity filter.
     */
    @Query(SELECT_BY_ID)
    abstract override fun byId(id: Long): Single<List<EnergyData>>

    @Query(SELECT_ALL)
    protected abstract fun allQuery(): Single<List<EnergyData>>

    override fun all(): Single<List<EnergyData>> {
        return allQuery()
                .onErrorResumeNext { checkEmptyListQueryResult(it) }
    }

    @Query(SELECT_SINCE)
    protected abstract fun observeSinceQuery(after: Long): Flowable<List<EnergyData>>

    /**
     * Gives observeValue the count for the same lower bound, an empty list as the default, and the
     * data stream.
     */
    override fun observeSince(after: Long): Flowable<List<EnergyData>> {
        return observeValue(
                { countSince(after) },
                listOf(),
                observeSinceQuery(after)
        )
    }

    @Query(SELECT_BETWEEN)
    protected abstract fun observeBetweenQuery(from: Long, to: Long): Flowable<List<EnergyData>>

    override fun observeBetween(
            from: Long,
            to: Long): Flowable<List<EnergyData>> {
        return observeValue(
                { countBetween(from, to) },
                listOf(),
                observeBetweenQuery(from, to)
        )
    }

    @Query(LAST_VALID_TIMESTAMP)
    protected abstract fun observeLastEnergyDataTimestampQuery(): Flowable<Long>

    /**
     * countSince(0) counts valid rows with a non-negative start timestamp; 0L is passed as the
     * default.
     */
    fun observeLastEnergyDataTimestamp(): Flowable<Long> {
        return observeValue(
                { countSince(0) },
                0L,
                observeLastEnergyDataTimestampQuery()
        )
    }

    /**
     * The bounds are computed once, when the method is called, so the range stays fixed for as
     * long as the stream lives.
     */
    override fun observeDaysBack(days: Int): Flowable<List<EnergyData>> {
        val from = dayStart(days).timestamp
        val to = dayEnd(days).timestamp
        return observeValue(
                { countBetween(from, to) },
                listOf(),
                observeBetweenQuery(from, to)
        )
    }

    @Query(COUNT_SINCE)
    abstract fun countSince(after: Long): Single<Int>

    @Query(COUNT_BETWEEN)
    abstract override fun countBetween(from: Long, to: Long): Single<Int>
}
