/*
 * Uploads energy-out samples from the SDK to Google Fit as calorie data points. sync builds a
 * GFSampleUploader on each subscription and gives it the history client, the data type, a data
 * source created once per task, a loader function, and a lambda that sets the calories field. The
 * loader first asks Google Fit for the last stored timestamp of this type. It then requests SDK
 * energy data from that time and keeps only the first emitted list. Errors are logged and
 * swallowed, so sync completes even when the upload fails.
 */
package com.syraren.googlefit.tasks

import android.content.Context

import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.Field
import com.syraren.googlefit.tasks.common.GFSampleUploader
import com.syraren.googlefit.util.DataWithoutSourceUploadingUtils
import com.syraren.googlefit.util.TYPE_ENERGY_OUT
import com.syraren.googlefit.util.TasksUtils
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergyData

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single

import java.util.concurrent.Executor

import timber.log.Timber

internal class GFEnergyOutUploadTask(context: Context,
                                     private val historyClient: HistoryClient = TasksUtils.getHistoryClient(context)) {

    private val dataSource: DataSource = TasksUtils.createDataSource(context, TYPE_ENERGY_OUT)

    internal fun sync(executor: Executor, scheduler: Scheduler): Completable =
            Completable.defer {
                GFSampleUploader<EnergyData>(executor,
                        historyClient,
                        TYPE_ENERGY_OUT,
                        dataSource,
                        getDataFunction(executor, scheduler), {
                    setField(Field.FIELD_CALORIES, it.energyOut)
                })
            }
                    .subscribeOn(scheduler)
                    .doOnError { Timber.e(it) }
                    .onErrorComplete()

    // Loads energy data newer than the last point already stored in Google Fit
    private fun getDataFunction(executor: Executor, scheduler: Scheduler): () -> Observable<EnergyData> = {
        Single.defer {
            // Deferring puts the Google Fit query off until subscription, on the given scheduler.
            DataWithoutSourceUploadingUtils
                    .getLastTimestampFromGF(TYPE_ENERGY_OUT, historyClient, executor)
        }
                .subscribeOn(scheduler)
                .flatMapPublisher { SyrarenSdk.get().HEALTH_DATA.getEnergyData(it) }
                .observeOn(scheduler)
                .first(emptyList())
                .flattenAsObservable { it }
    }
}
