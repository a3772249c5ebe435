/*
 * Runs blood pressure measurements for its view. It tracks whether a measurement may start,
 * streams progress while one runs, shows the result or a matching error, and logs the outcome.
 * attachView keeps measurementPossible current, and measure reads that flag before opening one
 * progress subscription and one result subscription. Measure, its callbacks and stop all clear
 * those two disposables, and each clear disposes before nulling.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.BloodPressureView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tasks.entity.SensorState
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.api.exceptions.BloodPressureException
import com.syraren.healbesdk.device_api.api.exceptions.BloodPressureException.Error.SENSOR_TAKEN_OFF
import com.syraren.healbesdk.device_api.api.exceptions.BloodPressureException.Error.WRISTBAND_DISCONNECTED
import com.syraren.healbesdk.device_api.api.exceptions.BloodPressureException.Error.WRONG_VALUE
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import moxy.InjectViewState
import timber.log.Timber

@InjectViewState
class BloodPressurePresenter : BasePresenter<BloodPressureView>() {

    /**
     * These errors mean no reading could be taken, so they show the "impossible" message.
     * WRONG_VALUE and every other error count as a failed measurement.
     */
    private val notMeasurementErrors = listOf(SENSOR_TAKEN_OFF, WRISTBAND_DISCONNECTED)

    /**
     * The flag is written by the state subscription on scheduler and read by measure on the
     * caller's thread. It stays false until both state sources have emitted.
     */
    @Volatile
    private var measurementPossible: Boolean = false
    private var measureProgress: Disposable? = null
    private var measuring: Disposable? = null

    fun measure() {
        if (!measurementPossible) {
            viewState.showMeasurementImpossibleError()
            return
        }
        viewState.showProgress(true)

        clearMeasureProgress()
        // skip(1) drops the first progress value emitted on subscription. When the stream
        // completes, it resets and clears itself.
        measureProgress = SyrarenSdk.get().GOBE.bloodPressureMeasurementProgress()
            .skip(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ progress ->
                viewState.postProgress(progress)
            }, { Timber.e(it) },
                {
                    clearMeasureProgress()
                }
            )
            .onDestroyDisposable()

        clearMeasuringDisposable()
        // doOnEvent runs before observeOn, so analytics are logged on the SDK's thread for both
        // outcomes. On success the throwable is null.
        measuring = SyrarenSdk.get().GOBE.measureBloodPressure()
            .doOnEvent { _, analyticsThrowable ->
                sendAnalytics(analyticsThrowable)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bloodPressure ->
                viewState.update(bloodPressure)
                clearMeasuringDisposable()
                viewState.showProgress(false)
            }, { measurError ->
                clearMeasureProgress()
                // For example, SENSOR_TAKEN_OFF shows the impossible error and WRONG_VALUE shows
                // the failed one. Both then call onMeasurementError.
                if (measurError is BloodPressureException &&
                    measurError.error in notMeasurementErrors
                ) {
                    viewState.showMeasurementImpossibleError()
                } else {
                    viewState.showMeasureFailedError()
                }
                viewState.onMeasurementError()

                viewState.postProgress(0)
                clearMeasuringDisposable()
            })
            .onDestroyDisposable()
    }

    private fun clearMeasuringDisposable() {
        measuring?.dispose()
        measuring = null
    }

    /**
     * Progress is reset to 0 before disposing, so stopping or failing leaves no partial bar.
     */
    private fun clearMeasureProgress() {
        viewState.postProgress(0)
        measureProgress?.dispose()
        measureProgress = null
    }

    /**
     * A null error logs PRESSURE_MEASURED. Otherwise each of the three known codes becomes its
     * lower snake case name, e.g. SENSOR_TAKEN_OFF gives sensor_taken_off. Other codes and other
     * throwables give unknown.
     */
    private fun sendAnalytics(error: Throwable?) {
        if (error == null) Analytics.logEvent(AnalyticsEvents.PRESSURE_MEASURED)
        else {
            val reason = when (error) {
                is BloodPressureException -> when (error.error) {
                    WRONG_VALUE -> "wrong_value"
                    SENSOR_TAKEN_OFF -> "sensor_taken_off"
                    WRISTBAND_DISCONNECTED -> "wristband_disconnected"
                    else -> "unknown"
                }
                else -> "unknown"
            }

            Analytics.logEvent(AnalyticsEvents.PRESSURE_MEASUREMENT_FAIL, mapOf("error_code" to reason))
        }
    }

    override fun attachView(view: BloodPressureView) {
        super.attachView(view)
        // If detach-scoped subscriptions are still registered, no second state stream is added on
        // a repeated attach.
        if (hasOnDetachDisposables()) {
            return
        }

        // The flag is true only when the sensor is on hand and the connection is READY, so on hand
        // but CONNECTING-like states give false. distinctUntilChanged drops repeated connection
        // states.
        Observable.combineLatest(
            SyrarenSdk.get().TASKS.observeSensorState(),
            SyrarenSdk.get().GOBE.observeConnectionState().distinctUntilChanged(),
            BiFunction<SensorState, ClientState, Boolean> { t1, t2 ->
                t1.isOnHand && t2 == ClientState.READY
            }
        )
            .observeOn(scheduler)
            .subscribe(
                {
                    measurementPossible = it
                },
                { Timber.e(it) }
            ).onDetachDisposable()
    }

    fun stop() {
        clearMeasureProgress()
        clearMeasuringDisposable()
    }
}
