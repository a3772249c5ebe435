/*
 * Replaces the rows returned by nonFinalized with a new list: the current rows are fetched,
 * deleted, and then newData is upserted.
 */
package com.syraren.healbesdk.data_api.db.dao.base

import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

const val ID_NON_FINALIZED_MIN = -1L
const val ID_NON_FINALIZED_MAX = 0xFFFFFFFFL

interface SummaryDao<T> : SyncedDao<T> {

    fun nonFinalized(): Single<List<T>>

    fun updateNonFinalized(newData: List<T>): Completable {
        return nonFinalized()
                .flatMapCompletable { finalizedData ->
                    Completable.fromAction {
                        // Runs inside fromAction, so delete and upsert happen only on subscription
                        // and in that order; an exception from either fails the Completable.
                        updateNonFinalizedQuery(newData, finalizedData)
                    }
                }
    }

    @JvmSuppressWildcards
    fun updateNonFinalizedQuery(
            newData: List<T>,
            finalizedData: List<T>
    ) {
        if (finalizedData.isEmpty()) Timber.d("Nothing to delete")
        else {
            Timber.d("Deleting ${finalizedData.joinToString()}")
            delete(finalizedData)
        }
        Timber.d("Inserting ${newData.joinToString()}")
        upsert(newData)
    }

}
