/*
 * Adds to the base read contract a stream of records chosen by a day offset.
 */
package com.syraren.healbesdk.data_api.db.dao.base

import io.reactivex.Flowable

interface DayDao<T: Any> : BaseDao<T> {
    fun observeDaysBack(daysBack: Int): Flowable<List<T>>
}
