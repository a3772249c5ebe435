/*
 * Runs one full sync as a single Completable: server work first, then sensor work. On subscription
 * it publishes SyncState.START and TasksState.SYNC. On completion it sets TasksState.OPERATIVE,
 * and on any end it publishes SyncState.END. Both works share the sync-state and progress subjects
 * and BaseTask's scheduler.
 */
package com.syraren.healbesdk.business_api.tasks

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.entity.SyncState
import com.syraren.healbesdk.business_api.tasks.entity.TasksState
import com.syraren.healbesdk.business_api.tasks.sync.base.work.SensorSyncWork
import com.syraren.healbesdk.business_api.tasks.sync.base.work.ServerSyncWork
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient

import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject

import timber.log.Timber

/**
 * BaseTask gets the file-level REPEAT_INTERVAL, while the constructor's repeatInterval goes only
 * to the two works.
 */
internal class SyncAllTask(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    private val stateSubject: BehaviorSubject<TasksState>,
    progressSubject: BehaviorSubject<Pair<Int, Int>>,
    private val syncStateSubject: BehaviorSubject<SyncState>,
    repeatInterval: Long
) : BaseTask(context, syrarenClient, REPEAT_INTERVAL) {

    private val mSensorSyncWork = SensorSyncWork(
        context,
        syrarenClient,
        serverClient,
        syncStateSubject,
        progressSubject,
        scheduler,
        repeatInterval
    )

    private val mServerSyncWork = ServerSyncWork(
        context,
        syrarenClient,
        serverClient,
        syncStateSubject,
        progressSubject,
        scheduler,
        repeatInterval
    )

    override fun execute(): Completable {
        // Server work must complete before sensor work is subscribed; a server error skips the
        // sensor work entirely.
        return mServerSyncWork.executeWork()
            .andThen(
                mSensorSyncWork.executeWork()
                    .doOnComplete { Timber.d("completed") }
                    .retry { e: Throwable ->
                        Timber.e(e)
                        Timber.e("work retry...")
                        // Retry is attached inside andThen, so a true sensorError resubscribes
                        // only the sensor work, not the server work.
                        mSensorSyncWork.sensorError
                    }
            )
            .doOnSubscribe { syncStateSubject.onNext(SyncState.START) }
            .doOnSubscribe { stateSubject.onNext(TasksState.SYNC) }
            .observeOn(scheduler)
            .doOnComplete { stateSubject.onNext(TasksState.OPERATIVE) }
            .doOnError { e: Throwable ->
                Timber.e("%s %s", e.javaClass.simpleName, e.message)
            }
            .doFinally { syncStateSubject.onNext(SyncState.END) }
    }

}

/**
 * Fixed interval of 60000 handed to BaseTask, independent of the caller's repeatInterval.
 */
private const val REPEAT_INTERVAL: Long = 60_000L
