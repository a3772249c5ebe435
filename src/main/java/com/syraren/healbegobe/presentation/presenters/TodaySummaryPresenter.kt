/*
 * Merges device connection, on-hand sensor flag, day summary, heart rate, hydration, stress,
 * weight, neuro data and the device record into one TodaySummaryInfo for the today summary screen.
 * attachView starts a nine-source combineLatest. getWeightFlowable feeds it a weight stream that
 * already pairs the last measured weight with the user's profile weight and weight units. Each
 * merged value is compared with the previous one and then passed to the Moxy view state on the
 * main thread. Nothing reaches the view until every one of the nine sources has emitted at least
 * once.
 */
package com.syraren.healbegobe.presentation.presenters

import android.annotation.SuppressLint

import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.TodaySummaryView
import com.syraren.healbegobe.ui.common.tools.stress.accumulatedStressMinutes
import com.syraren.healbegobe.ui.mainscreen.data.TodaySummaryInfo
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.data.DaySummary
import com.syraren.healbesdk.business_api.healthdata.data.heart.CurrentHeartRate
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.models.healthdata.HDWeight

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function9

import moxy.InjectViewState

import timber.log.Timber

/**
 * Moxy's InjectViewState gives this presenter the viewState that
 * TodaySummaryPresenter$$ViewStateProvider creates, so setTodaySummary goes through
 * TodaySummaryView$$State.
 */
@InjectViewState
class TodaySummaryPresenter : BasePresenter<TodaySummaryView>() {

    @SuppressLint("RxLeakedSubscription")
    override fun attachView(view: TodaySummaryView) {
        // BasePresenter's attach handling runs before the stream below is set up.
        super.attachView(view)
        onCountZeroDisposable {
            // combineLatest re-emits whenever any source changes and reuses the latest value of
            // the others. The Observable-based sources become Flowables with LATEST backpressure,
            // so a slow consumer sees only the newest state. Accumulated stress minutes fall back
            // to 0 when the day summary's stress summary yields null. A TodaySummaryInfo equal to
            // the previous one is dropped before it reaches the view. An error from any source is
            // logged through Timber and ends the stream.
            Flowable.combineLatest(
                    SyrarenSdk.get().GOBE.observeConnectionState()
                            .distinctUntilChanged()
                            .toFlowable(BackpressureStrategy.LATEST),

                    SyrarenSdk.get().TASKS.observeSensorState()
                            .map { sensorState -> sensorState.isOnHand }
                            .distinctUntilChanged()
                            .toFlowable(BackpressureStrategy.LATEST),

                    SyrarenSdk.get().HEALTH_DATA.getAllDaySummaries(0),

                    SyrarenSdk.get().HEALTH_DATA.observeHeartRate()
                            .distinctUntilChanged()
                            .toFlowable(BackpressureStrategy.LATEST),

                    SyrarenSdk.get().HEALTH_DATA.hydrationState,

                    SyrarenSdk.get().HEALTH_DATA.currentStressState,

                    getWeightFlowable(),

                    SyrarenSdk.get().HEALTH_DATA.currentNeuroData,

                    SyrarenSdk.get().GOBE.get().toFlowable(),

                    Function9<ClientState, Boolean, DaySummary, CurrentHeartRate, HydrationState, StressState,
                            SummaryWeight, NeuroData, SyrarenDevice, TodaySummaryInfo> { clientState, isOnHand, summary,
                                heartRate, hydrationState, stressState, weightData, neuroData, device ->
                        TodaySummaryInfo(
                                clientState,
                                isOnHand,
                                summary,
                                heartRate,
                                hydrationState,
                                stressState,
                                summary.stressSummary.get()?.accumulatedStressMinutes ?: 0,
                                weightData.weight,
                                weightData.weightFromMeasurements,
                                weightData.weightUnits,
                                neuroData,
                                device
                        )
                    })
                    .observeOn(scheduler)
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { viewState.setTodaySummary(it) }
                            , { Timber.e(it) }
                    )
        }
    }

    /**
     * A change to the weight record, the profile weight in kilograms or the weight unit setting
     * produces a new SummaryWeight. Consecutive equal values are dropped because data class
     * equality compares all three fields, and only the newest value is kept under backpressure.
     */
    private fun getWeightFlowable(): Flowable<SummaryWeight> {
        return Flowable.combineLatest(
                SyrarenSdk.get().HEALTH_DATA.observeLastWeight()
                        .distinctUntilChanged(),
                SyrarenSdk.get().USER.observeUser(),
                BiFunction<HDWeight, SyrarenUser, SummaryWeight> { weight, syrarenUser ->
                    SummaryWeight(
                            weight,
                            syrarenUser.bodyMeasurements.weightKG,
                            syrarenUser.userSettings.unitSettings.weightUnits
                    )
                })
                .observeOn(scheduler)
                .distinctUntilChanged()
                .onBackpressureLatest()
    }

    /**
     * Holds the measured weight, the profile weight in kilograms and the display unit, which the
     * summary lambda copies into TodaySummaryInfo as three separate fields.
     */
    private data class SummaryWeight(
            val weight: HDWeight,
            val weightFromMeasurements: Float,
            val weightUnits: WeightUnits
    )
}
