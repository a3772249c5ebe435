/*
 * Adds to the base read contract two Flowable range queries over from and to, one exclusive and
 * one inclusive by name.
 */
package com.syraren.healbesdk.data_api.db.dao.base

import io.reactivex.Flowable

interface PeriodicDao<T: Any> : BaseDao<T> {
    fun fromToExclusive(from: Long, to: Long): Flowable<List<T>>
    fun fromToInclusive(from: Long, to: Long): Flowable<List<T>>
}
