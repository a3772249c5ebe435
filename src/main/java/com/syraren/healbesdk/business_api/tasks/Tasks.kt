/*
 * Declares the task layer's contract. It covers starting, stopping and clearing tasks, and streams
 * for task, sync and sensor state, sync progress and service info. It also covers firmware checks,
 * fast-sync toggling and weight sync. Callers obtain an instance only through the companion
 * factory, which builds TasksImplementation.
 */
package com.syraren.healbesdk.business_api.tasks

import android.content.Context

import com.syraren.healbesdk.business_api.LogsDelegate
import com.syraren.healbesdk.business_api.SessionClient
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareSummary
import com.syraren.healbesdk.business_api.tasks.entity.SensorState
import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import com.syraren.healbesdk.business_api.tasks.entity.SyncState
import com.syraren.healbesdk.business_api.tasks.entity.TasksState
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

internal interface Tasks {

    fun startTasks(): Completable

    fun stopTasks(): Completable

    fun clearTasksStates(): Completable

    fun observeTasksState(): Observable<TasksState>

    fun observeSyncState(): Observable<SyncState>

    fun observeSensorState(): Observable<SensorState>

    fun observeSyncProgress(): Observable<Int>

    fun observeServiceInfo(): Observable<ServiceInfo>

    fun checkFirmwareAvailable(): Single<FirmwareSummary>

    fun observeFirmwareAvailable(): Observable<FirmwareSummary>

    fun setFastSync(enable: Boolean): Completable

    fun isFastSyncEnabled(): Single<Boolean>

    fun startWeightSyncTask()

    /**
     * Unlike the other control calls this returns a plain Boolean rather than a reactive type.
     */
    fun stopWeightSyncTask(): Boolean

    fun syncWeight(): Completable

    companion object {

        /**
         * Returns the interface type, so callers never see TasksImplementation; all arguments pass
         * through in the same order.
         */
        fun Implementation(
            context: Context,
            client: SyrarenClient,
            serverClient: ServerClient,
            logsDelegate: LogsDelegate,
            sessionClient: SessionClient,
            syncInterval: Long,
            weightSyncInterval: Long
        ): Tasks {
            return TasksImplementation(
                context, client, serverClient, logsDelegate,
                sessionClient, syncInterval, weightSyncInterval
            )
        }

    }

}
