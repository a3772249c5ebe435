/*
 * Wraps Room query results in RxJava so that an empty result becomes a caller-given default
 * instead of an error. Single queries are deferred, so each subscription runs them anew. The
 * count-first variants run a count query before deciding whether to run or observe the data query,
 * and the observe variants put the default in front when the count is zero. The check helpers turn
 * EmptyResultSetException into zero or an empty list for use in error-resume chains.
 */
package com.syraren.healbesdk.data_api.db.dao.base

import androidx.room.EmptyResultSetException
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleSource

interface RoomDao {

    fun <T> getValue(getQuery: () -> Single<T>, default: T): Single<T> {
        // Room signals a Single query with no row by EmptyResultSetException; only that error
        // becomes default, and any other error passes through unchanged.
        return Single.defer(getQuery)
                .onErrorResumeNext {
                    if (it is EmptyResultSetException) Single.just(default)
                    else Single.error(it)
                }
    }

    fun <T> getValue(
            getCount: () -> Single<Int>,
            getQuery: () -> Single<T>,
            default: T
    ): Single<T> {
        return Single.defer(getCount)
                .flatMap {
                    if (it > 0) getValue(getQuery, default)
                    else Single.just(default)
                }
    }

    fun <T> observeValue(
            countQuery: () -> Single<Int>,
            default: T,
            observeQuery: Flowable<T>
    ): Flowable<T> {
        return Single.defer(countQuery)
                .flatMapPublisher {
                    // The count is read once at subscription; with zero rows the default is
                    // emitted first, then whatever observeQuery emits.
                    if (it == 0) observeQuery.startWith(Flowable.just(default))
                    else observeQuery
                }
    }


    fun <T> getEmptyListForZeroCount(
            count: Single<Int>,
            observeAll: Flowable<List<T>>
    ): Flowable<List<T>> {
        return count.flatMapPublisher { getEmptyListForZeroCount(it, observeAll) }
    }

    fun <T> getEmptyListForZeroCount(
            count: Int,
            observeAll: Flowable<List<T>>
    ): Flowable<List<T>> {
        return if (count > 0) observeAll
        else observeAll.startWith(Flowable.just(ArrayList<T>(0)))
    }

    fun <T> getDefaultValueForZeroCount(
            count: Int,
            default: T,
            observeAll: Flowable<T>
    ): Flowable<T> {
        return if (count > 0) observeAll
        else observeAll.startWith(Flowable.just(default))
    }

    fun checkEmptyCountQueryResult(throwable: Throwable): SingleSource<out Int> {
        return if (throwable is EmptyResultSetException) Single.just(0)
        else Single.error(throwable)
    }

    fun <T> checkEmptyListQueryResult(throwable: Throwable): SingleSource<out List<T>> {
        return if (throwable is EmptyResultSetException) Single.just(listOf())
        else Single.error(throwable)
    }

}
