package com.syraren.healbesdk.business_api.alarms

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.TasksDelegate
import com.syraren.healbesdk.business_api.alarms.commands.AlarmCommand
import com.syraren.healbesdk.business_api.converters.AlarmConverter
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.device_api.SyrarenClient

import io.reactivex.Completable
import io.reactivex.Notification
import io.reactivex.processors.FlowableProcessor
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

import timber.log.Timber

/**
 * Applies alarm commands one at a time: the stored alarms are changed by the command, written to
 * the wristband under the next alarms version, and stored only when the wristband took them.
 * [processing] is true while a command runs and carries the error of a failed one.
 */
internal class CommandsBuffer(
        private val processing: FlowableProcessor<Notification<Boolean>>,
        private val client: SyrarenClient,
        @Suppress("UNUSED_PARAMETER") tasksDelegate: TasksDelegate
) {
    private val scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    fun add(command: AlarmCommand) {
        Completable.fromAction { processing.onNext(Notification.createOnNext(true)) }
                .andThen(Completable.fromAction { apply(command).blockingAwait() })
                .subscribeOn(scheduler)
                .subscribe({
                    processing.onNext(Notification.createOnNext(false))
                }, { e ->
                    Timber.e(e, "alarm command %s failed", command)
                    processing.onNext(Notification.createOnError(e))
                })
    }

    private fun apply(command: AlarmCommand): Completable = Completable.defer {
        val dao = DataStorage.db.alarmDao()
        val alarms = dao.all().blockingGet().toMutableList()
        command.accept(alarms)
        val version = UserStorage.get().getAlarmsVersions().blockingGet() + 1

        client.apiService.setAlarmDataList(AlarmConverter.toWristband(version, alarms))
                .ignoreElement()
                .andThen(dao.clearAndAddAll(alarms))
                .andThen(UserStorage.get().setAlarmsVersions(version))
                .andThen(UserStorage.get().userServerNotSynced())
                .observeOn(SdkConfiguration.DEFAULT.dataScheduler)
    }
}
