/*
 * Sync does no work and returns an already-completed Completable.
 */
package com.syraren.googlefit.tasks

import io.reactivex.Completable

object WipeDataGFTask {

    fun sync(): Completable {
        return Completable.complete()
    }

}
