/*
 * Read contract shared by time-stamped DAOs: range and since queries stream as Flowable, while
 * full, by-id and count lookups return Single.
 */
package com.syraren.healbesdk.data_api.db.dao.base

import io.reactivex.Flowable
import io.reactivex.Single

interface BaseDao<Entity: Any> : RoomDao {

    fun observeBetween(from: Long, to: Long): Flowable<List<Entity>>
    fun all(): Single<List<Entity>>

    fun byId(id: Long): Single<List<Entity>>

    fun countBetween(from: Long, to: Long): Single<Int>

    fun observeSince(after: Long): Flowable<List<Entity>>
}
