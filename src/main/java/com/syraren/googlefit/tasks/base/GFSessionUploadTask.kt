/*
 * Uploads Google Fit sessions and reads back existing ones for a subclass that supplies the data
 * type, wrapping Play Services tasks in RxJava Completable and Single. Every operation first gets
 * a SessionsClient from the last signed-in Google account, so each one fails when no account is
 * signed in. upload chains the insert requests, while getLastEntry and ensureHasRecords share one
 * server-backed read request and reduce its sessions to an end time or a yes/no flag. Subclasses
 * use createSession to build sessions, and all task callbacks run on the executor the caller
 * passes in.
 */
package com.syraren.googlefit.tasks.base

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.SessionsClient
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Session
import com.google.android.gms.fitness.request.SessionInsertRequest
import com.google.android.gms.fitness.request.SessionReadRequest
import com.google.android.gms.fitness.result.SessionReadResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.syraren.healbesdk.utils.dateutil.DateUtil
import com.syraren.healbesdk.utils.dateutil.toLogString
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber
import java.util.concurrent.Executor

internal abstract class GFSessionUploadTask<Data> protected constructor(dataType: DataType) : GFUploadTask<Session, SessionInsertRequest, Data>(dataType) {

    private fun getSessionClient(context: Context): SessionsClient {
        // The IllegalArgumentException is thrown inside Completable.create or Single.create, and
        // RxJava reports it to the subscriber as an error.
        GoogleSignIn.getLastSignedInAccount(context)?.let { account ->
            Fitness.getSessionsClient(context, account)?.let {
                return it
            }
        }
        throw IllegalArgumentException("Not signed to Google")
    }

    override fun upload(context: Context, executor: Executor, entries: List<SessionInsertRequest>): Completable {
        return Completable.create { emitter ->
            Timber.d("Preparing uploading %d sessions", entries.size)
            if (entries.isEmpty()) {
                Timber.d("Nothing to upload")
                emitter.onComplete()
                return@create
            }

            // Only the first entry's session name is read, and it is used just for the log line.
            val dataType = entries.firstOrNull()?.session?.name
            Timber.d("Uploading %d sessions of type = %s", entries.size, dataType.toString())
            val mSessionsClient = getSessionClient(context)

            // Combine the insert tasks into one that completes after all of them, or fails with the first failure
            entries.asSequence()
                .map(mSessionsClient::insertSession)
                .reduce { t1, t2 ->
                    t1.continueWithTask { if (it.isSuccessful) t2 else it }
                }
                .addOnFailureListener(executor, OnFailureListener { e ->
                    Timber.e(e)
                    // On failure, both this listener and the complete listener fire. The emitter
                    // ignores whichever terminal call arrives second, and tryOnError does not
                    // throw if the emitter is already done.
                    emitter.tryOnError(e)
                })
                .addOnCompleteListener(executor, OnCompleteListener { task ->
                    if (task.isCanceled) {
                        Timber.d("uploading canceled")
                    } else {
                        Timber.d("uploading %s", if (task.isSuccessful) "succeed" else "failed")
                    }
                    // A canceled or failed chain still reaches onComplete here, so only the
                    // failure listener turns a failure into an error.
                    emitter.onComplete()
                })
        }
    }

    override fun getLastEntry(context: Context, executor: Executor, dataType: DataType, timeStart: Long, timeEnd: Long): Single<Long> {

        val sessions = Single.create<List<Session>> { emitter ->
            val source = createDataSource(context, dataType)

            getSessionClient(context)
                .readSession(getSessionsRequest(source, timeStart, timeEnd))
                .addOnSuccessListener(executor, OnSuccessListener { response: SessionReadResponse ->
                    emitter.onSuccess(response.sessions)
                })
                .addOnFailureListener(executor, OnFailureListener(emitter::onError))
        }

        // The result is the end time of the last session in the response order, in
        // GF_SYNC_DEFAULT_TIME_UNIT, or 0 when the range holds no sessions.
        return sessions.map { sessionList ->
            sessionList.lastOrNull()?.getEndTime(GF_SYNC_DEFAULT_TIME_UNIT) ?: 0L
        }
    }

    override fun ensureHasRecords(context: Context, executor: Executor, dataType: DataType): Single<Boolean> {
        return Single.create { emitter ->
            val dataSource = createDataSource(context, dataType)
            // The range runs from 1 to now, so any stored session of this source gives true.
            val request = getSessionsRequest(dataSource, 1L, DateUtil.getCurrentTimestamp())

            getSessionClient(context)
                    .readSession(request)
                    .addOnSuccessListener(executor, OnSuccessListener { result ->
                        val sessions = result.sessions
                        val hasRecords = sessions.isNotEmpty()
                        Timber.d("Ensure has sessions of type: %s = %b", dataType.name, hasRecords)
                        emitter.onSuccess(hasRecords)
                    })
                    .addOnFailureListener(executor, OnFailureListener(emitter::onError))
        }
    }

    /**
     * enableServerQueries lets the read include sessions held on Google's servers as well as local
     * ones; both bounds are in GF_SYNC_DEFAULT_TIME_UNIT.
     */
    private fun getSessionsRequest(dataSource: DataSource, startTime: Long, endTime: Long): SessionReadRequest {
        return SessionReadRequest.Builder()
                .read(dataSource)
                .enableServerQueries()
                .setTimeInterval(startTime, endTime, GF_SYNC_DEFAULT_TIME_UNIT)
                .build()

    }

    protected fun createSession(dataType: DataType, activityType: String, desc: String, nightStart: Long, nightEnd: Long): Session {
        // Equal start and end values pass this check and give a zero-length session.
        if (nightStart > nightEnd) {
            throw IllegalArgumentException("Night can not start after end. Received arguments start = ${nightStart.toLogString()} end = ${nightEnd.toLogString()}")
        }

        return Session.Builder()
                .setName(nameFor(dataType))
                .setDescription(desc)
                .setActivity(activityType)
                .setStartTime(nightStart, GF_SYNC_DEFAULT_TIME_UNIT)
                .setEndTime(nightEnd, GF_SYNC_DEFAULT_TIME_UNIT)
                .build()
    }
}
