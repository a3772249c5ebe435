/*
 * Uploads Google Fit sessions with their data sets as an RxJava Completable. upload fetches items
 * lazily and maps each to a session/data-set pair. It sorts the pairs by start time using the
 * file-level comparator and skips empty batches. uploadToGoogleFit builds one insert request per
 * pair and joins the returned tasks into a single chain whose outcome ends the emitter. The
 * doOnData and doOnSuccess callbacks let callers observe each item and a finished upload.
 */
package com.syraren.googlefit.tasks.common

import com.google.android.gms.fitness.SessionsClient
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.Session
import com.google.android.gms.fitness.request.SessionInsertRequest
import com.google.android.gms.tasks.Tasks
import com.syraren.googlefit.util.GF_SYNC_DEFAULT_TIME_UNIT
import io.reactivex.Completable
import io.reactivex.Observable
import timber.log.Timber
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

/**
 * Generic over the caller's item type; executor runs every continuation and listener attached to
 * the insert chain.
 */
internal class GFSessionsUploader<Data>(
   private val executor: Executor,
   val sessionsClient: SessionsClient
) {

    internal fun upload(
        getDataFunction: () -> Observable<Data>,
        mapFunction: (Data) -> Pair<Session, DataSet>,
        doOnData: (Data) -> Unit = {},
        doOnSuccess: () -> Unit = {}
    ): Completable {
        // defer calls getDataFunction only on subscribe, so each subscription fetches fresh data.
        return Observable
            .defer { getDataFunction() }
            .doOnNext { doOnData(it) }
            .map { mapFunction(it) }
            .toSortedList(comparator)
            .doOnSuccess { list ->
                if (list.isEmpty()) {
                    Timber.d("${javaClass.simpleName}: Nothing to upload")
                }
            }
            .filter { list -> list.isNotEmpty() }
            .flatMapCompletable { list ->
                return@flatMapCompletable uploadToGoogleFit(list)
                    .andThen(Completable.fromAction { doOnSuccess() })
            }
    }

    @PublishedApi
    internal fun uploadToGoogleFit(
        list: List<Pair<Session, DataSet>>
    ): Completable = Completable.create { emitter ->
        Timber.d(
            "Preparing uploading %d sessions: %s",
            list.size,
            list.joinToString(prefix = "[", postfix = "]")
        )

        // The sequence is lazy, so insertSession is called for each request as reduce walks it.
        val insertRequests = list
            .asSequence()
            .map {
                SessionInsertRequest.Builder()
                    .setSession(it.first)
                    .addDataSet(it.second)
                    .build()
            }
            .map {
                return@map sessionsClient.insertSession(it)
            }

        // Inserts run one after another; the chain is cancelled once the subscriber is disposed.
        insertRequests.reduce { first, current ->
            first.continueWithTask(executor) { task ->
                if (emitter.isDisposed) {
                    Timber.d("Cancelled during inserting. No need to update this time")
                    return@continueWithTask Tasks.forCanceled()
                }
                // Passing a failed task forward makes the final task report the earliest failure
                // in list order: with A, B, C, if A fails the result is A's failure, otherwise it
                // is decided by B, then C.
                if (!task.isSuccessful) {
                    return@continueWithTask task
                }
                return@continueWithTask current
            }
        }
            .addOnFailureListener(executor) { exception ->
                Timber.e(exception)
                // tryOnError does nothing if the subscriber has already been disposed.
                emitter.tryOnError(exception)
            }
            .addOnCompleteListener(executor) { task ->
                if (task.isCanceled) {
                    Timber.d("uploading canceled")
                    // A cancelled chain reaches the subscriber as an error, not as completion.
                    emitter.tryOnError(CancellationException(
                        "uploading ${javaClass.simpleName} cancelled during inserting or updating"
                    ))
                } else {
                    Timber.d(
                        "uploading ${javaClass.simpleName} %s",
                        if (task.isSuccessful) "succeed" else "failed"
                    )
                    emitter.onComplete()
                }
            }
    }

}

val comparator by lazy {
    // Sorts pairs by ascending session start time in GF_SYNC_DEFAULT_TIME_UNIT; only the session
    // half of each pair is read.
    Comparator<Pair<Session, *>> { a, b ->
        a.first
            .getStartTime(GF_SYNC_DEFAULT_TIME_UNIT)
            .compareTo(b.first.getStartTime(GF_SYNC_DEFAULT_TIME_UNIT))
    }
}
