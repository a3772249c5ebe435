/*
 * Contract for starting, stopping and clearing tasks as Completables. It also provides streams of
 * heart rate and on-hand status, and a BehaviorSubject holding the latest firmware summary.
 */
package com.syraren.healbesdk.business_api

import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareSummary
import com.syraren.healbesdk.business_api.tasks.entity.HeartRate

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

interface TasksDelegate {

    val firmwareSummarySubject: BehaviorSubject<FirmwareSummary>

    fun startWeightSyncTask()

    fun stopWeightSyncTask(): Boolean

    fun startTasks(): Completable

    fun stopTasks(): Completable

    fun clearTasksStates(): Completable

    fun observeHeartRate(): Observable<HeartRate>

    fun onHand(): Observable<Boolean>
}
