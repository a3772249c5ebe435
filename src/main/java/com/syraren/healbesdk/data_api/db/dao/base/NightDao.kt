/*
 * A BaseDao that adds nightsBack, which takes an Int count and returns a Flowable list of T.
 */
package com.syraren.healbesdk.data_api.db.dao.base

import io.reactivex.Flowable

interface NightDao<T : Any> : BaseDao<T> {
    fun nightsBack(nightsBack: Int): Flowable<List<T>>
}
