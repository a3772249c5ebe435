package com.syraren.healbesdk.data_api.db_hd.dao

import androidx.room.EmptyResultSetException

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.Single.defer

object BaseDaoUtil {

    // Falls back to the default value when the query finds no row.
    fun <T> getValue(getQuery: () -> Single<T>, defaultValue: T): Single<T> {
        // defer builds a fresh query for each subscriber. Room's Single fails with
        // EmptyResultSetException on no row, and only that error is replaced; any other error
        // still fails.
        return defer { getQuery() }
                .onErrorResumeNext { throwable ->
                    if (throwable is EmptyResultSetException) {
                        Single.just(defaultValue)
                    } else {
                        Single.error(throwable)
                    }
                }
    }

    // Emits the default value first when nothing is stored yet.
    fun <T> observeValue(
            countQuery: () -> Single<Int>,
            defaultValue: T,
            observeQuery: Flowable<T>
    ): Flowable<T> {
        // The count runs once per subscription. The default goes out first only if that count is
        // zero, and then the live query follows.
        return defer { countQuery() }
                .flatMapPublisher { total ->
                    if (total == 0) {
                        observeQuery.startWith(Flowable.just(defaultValue))
                    } else {
                        observeQuery
                    }
                }
    }
}
