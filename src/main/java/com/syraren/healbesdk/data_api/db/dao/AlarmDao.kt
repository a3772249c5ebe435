/*
 * Provides RxJava access to the alarms table through Room. Each public method wraps a protected
 * query that Room generates. Read methods pass errors to helpers inherited from RoomDao, and get
 * turns Room's empty-result error into NoSuchElementException. Write methods wrap blocking insert,
 * update and delete calls in Single or Completable, so nothing touches the database until a
 * subscriber subscribes.
 */
package com.syraren.healbesdk.data_api.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.EmptyResultSetException
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.syraren.healbesdk.data_api.db.ALARMS
import com.syraren.healbesdk.data_api.db.dao.base.RoomDao
import com.syraren.healbesdk.data_api.db.models.Alarm
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.NoSuchElementException

/**
 * Room generates the implementation of this abstract class; the protected abstract methods are the
 * raw queries behind the public Rx methods.
 */
@Dao
abstract class AlarmDao : RoomDao {

    companion object {
        private const val SELECT_ALL = "SELECT * FROM $ALARMS"
        private const val SELECT_ALL_FLOWABLE = "SELECT * FROM $ALARMS"
        private const val COUNT_ALL = "SELECT COUNT(*) FROM $ALARMS"
        private const val SELECT_ALARM_BY_ID = "SELECT * FROM $ALARMS WHERE id = :id"
        private const val COUNT_ALARM_BY_ID = "SELECT COUNT(*) FROM $ALARMS WHERE id = :id"
    }

    /**
     * Observable methods
     */

    @Query(SELECT_ALL)
    protected abstract fun allSingleQuery(): Single<List<Alarm>>

    @Query(SELECT_ALL_FLOWABLE)
    protected abstract fun observeAllFlowableQuery(): Flowable<List<Alarm>>

    @Query(COUNT_ALL)
    protected abstract fun countAllSingleQuery(): Single<Int>

    /**
     * A Room Single that finds no row fails with EmptyResultSetException, so get maps that error.
     */
    @Query(SELECT_ALARM_BY_ID)
    protected abstract fun getAlarmSingleQuery(id: Int): Single<Alarm>

    fun countAll(): Single<Int> =
        countAllSingleQuery().onErrorResumeNext { checkEmptyCountQueryResult(it) }

    fun all(): Single<List<Alarm>> =
        allSingleQuery().onErrorResumeNext { checkEmptyListQueryResult(it) }

    /**
     * Combines a count query with the live list query by way of the RoomDao helper.
     */
    fun observeAll(): Flowable<List<Alarm>> =
        getEmptyListForZeroCount(countAll(), observeAllFlowableQuery())

    /**
     * Only EmptyResultSetException becomes NoSuchElementException; every other error passes
     * through unchanged.
     */
    fun get(id: Int): Single<Alarm> =
        getAlarmSingleQuery(id).onErrorResumeNext { swapEmptyResultSetExceptionWithNoSuchElementException<Alarm>(it) }

    /**
     * containsQuery runs inside map, so it blocks on the subscriber's thread at subscription time,
     * not when contains is called. Any count other than zero gives true.
     */
    fun contains(id: Int): Single<Boolean> =
        Single.just(id)
            .map { containsQuery(id) }
            .map { it != 0}
    
    /**
     * Because of REPLACE, an alarm whose key already exists overwrites the stored row. The
     * returned list holds the row ids in input order.
     */
    fun add(alarms: List<Alarm>): Single<List<Long>> = Single
            .just(alarms)
            .map { addQuery(it) }

    /**
     * If updateQuery throws inside doOnSuccess, the Completable ends with that error.
     */
    fun update(alarms: List<Alarm>): Completable = Single
            .just(alarms)
            .doOnSuccess { updateQuery(it) }
            .ignoreElement()

    fun delete(alarms: List<Alarm>): Completable = Single
            .just(alarms)
            .doOnSuccess { deleteQuery(it) }
            .ignoreElement()

    /**
     * fromAction delays the delete until subscription.
     */
    fun deleteAll(): Completable =
            Completable.fromAction { deleteAllQuery() }

    fun clearAndAddAll(alarms: List<Alarm>): Completable = Single
            .just(alarms)
            .doOnSuccess { clearAndAddAllQuery(it) }
            .ignoreElement()

    @Query(COUNT_ALARM_BY_ID)
    protected abstract fun containsQuery(id: Int): Int

    /**
     * REPLACE deletes the conflicting row and inserts the new one in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun addQuery(alarms: List<Alarm>): List<Long>

    @Update
    protected abstract fun updateQuery(alarms: List<Alarm>)

    @Delete
    protected abstract fun deleteQuery(alarms: List<Alarm>)

    @Query("DELETE FROM $ALARMS")
    protected abstract fun deleteAllQuery()

    /**
     * The method is open so that Room's generated subclass can wrap it in a transaction. If
     * addQuery fails, the earlier deleteAllQuery is rolled back and the old alarms remain.
     */
    @Transaction
    protected open fun clearAndAddAllQuery(alarms: List<Alarm>) {
        deleteAllQuery()
        addQuery(alarms)
    }

    /**
     * Used only by get; the generic T lets the error source stand in for a Single of any type.
     */
    private fun <T : Any> swapEmptyResultSetExceptionWithNoSuchElementException(e: Throwable): SingleSource<out T> {
        return when (e) {
            is EmptyResultSetException -> Single.error(NoSuchElementException())
            else -> Single.error(e)
        }
    }
}
