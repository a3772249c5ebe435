/*
 * Declares the storage operations a synced entity table must provide: upsert and delete of lists,
 * counts, timestamp lookups, and fetching unsynced rows up to a limit.
 */
package com.syraren.healbesdk.data_api.db.dao.base

import io.reactivex.Single

interface SyncedDao <Entity> {

    fun upsert(entities: List<Entity>)

    fun delete(entities: List<Entity>): Int

    fun getNotSynced(limit: Int): Single<List<Entity>>

    fun getLastSyncedTimestamp(): Long

    fun firstTimestamp(): Long

    fun countNotSynced(): Int

    fun countAll(): Int

    fun countBetween(start: Long, end: Long): Single<Int>

    fun getLastActual(todayStart: String): Single<List<Entity>>

    fun lastIds(offset: Long): Single<List<Long>>

}
