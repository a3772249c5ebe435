/*
 * Builds the upcoming panel from three things: the next REM-phase and sleep-quality alarms, the
 * time of the last weight measurement and, while the device is ready, its battery level, remaining
 * time and charging state. attachView combines connection state, sensor state, last weight and the
 * filtered, sorted alarm list. It maps each combination to an UpcomingInfo on the computation
 * scheduler and delivers the result to the view on the main thread. A result appears only after
 * all four sources have emitted, and an error from any source is logged and ends the stream.
 */
package com.syraren.healbegobe.presentation.presenters

import android.annotation.SuppressLint

import com.syraren.healbegobe.main.util.AlarmsTools
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.UpcomingView
import com.syraren.healbegobe.ui.mainscreen.data.UpcomingInfo
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import com.syraren.healbesdk.business_api.tasks.entity.SensorState
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.models.healthdata.HDWeight

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers

import moxy.InjectViewState

import timber.log.Timber

@InjectViewState
class UpcomingPresenter : BasePresenter<UpcomingView>() {

    @SuppressLint("RxLeakedSubscription")
    override fun attachView(view: UpcomingView) {
        super.attachView(view)
        onCountZeroDisposable {
            Observable.combineLatest(
                    SyrarenSdk.get().GOBE.observeConnectionState().distinctUntilChanged(),
                    SyrarenSdk.get().TASKS.observeSensorState().distinctUntilChanged(),
                    observeLastWeight(),
                    observeAlarms(),
                    Function4<ClientState, SensorState, HDWeight, List<UserAlarm>, UpcomingPayload> { clientState, sensorState, lastWeight, alarms ->
                        UpcomingPayload(clientState, sensorState, lastWeight, alarms)
                    })
                    .observeOn(Schedulers.computation())
                    .map { payload ->
                        val (clientState, sensorState, lastWeight, alarms) = payload
                        // The alarms arrive already filtered and sorted by observeAlarms, so find
                        // returns the first REM-phase alarm in UpcomingAlarmComparator order, or
                        // null when none is upcoming.
                        val nextRemAlarm = alarms.find { alarm -> alarm.type == AlarmType.BY_REM_PHASE }
                        val nextQuietSleepAlarm = alarms.find { alarm -> alarm.type == AlarmType.BY_SLEEP_QUALITY }
                        // weightTimestamp is -1 when no weight has been recorded; otherwise it is
                        // the measurement time of the last weight.
                        var upcomingInfo = UpcomingInfo(
                                remAlarm = nextRemAlarm,
                                qualityAlarm = nextQuietSleepAlarm,
                                weightTimestamp = if (lastWeight.isEmpty()) -1 else lastWeight.measurementTime
                        )

                        // battery info is only meaningful while the device is connected
                        if (clientState == ClientState.READY) {
                            // In any state other than READY, the battery fields keep the values
                            // UpcomingInfo was created with above.
                            upcomingInfo = upcomingInfo.copy(
                                    batteryLevel = sensorState.getBatteryLevel(),
                                    batteryTime = sensorState.timeToBatteryEnd,
                                    isCharging = sensorState.isCharging
                            )
                        }

                        upcomingInfo
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { upcomingInfo ->
                                viewState.setUpcomingInfo(upcomingInfo)
                            }, { throwable -> Timber.e(throwable) }
                    )
        }
    }

    /**
     * distinctUntilChanged comes before the map, so the list is filtered and sorted again only
     * when the source alarm list changes. Only alarms that AlarmsTools.isUpcomingAlarm accepts are
     * kept.
     */
    private fun observeAlarms(): Observable<List<UserAlarm>> {
        return SyrarenSdk.get().ALARMS.observeAlarms()
                .distinctUntilChanged()
                .map { alarms ->
                    alarms.asSequence()
                            .filter { AlarmsTools.isUpcomingAlarm(it) }
                            .sortedWith(AlarmsTools.UpcomingAlarmComparator)
                            .toList()
                }
                .onBackpressureLatest()
                .toObservable()
    }

    /**
     * Keeps only the newest last-weight item under backpressure and observes it on the presenter's
     * scheduler before it is combined.
     */
    private fun observeLastWeight(): Observable<HDWeight> {
        return SyrarenSdk.get().HEALTH_DATA.observeLastWeight()
                .onBackpressureLatest()
                .toObservable()
                .observeOn(scheduler)
    }

    /**
     * Carries one combined emission into the map step, where it is destructured in declaration
     * order into clientState, sensorState, lastWeight and alarms.
     */
    private data class UpcomingPayload(
            val clientState: ClientState,
            val sensorState: SensorState,
            val lastWeight: HDWeight,
            val alarms: List<UserAlarm>
    )
}
