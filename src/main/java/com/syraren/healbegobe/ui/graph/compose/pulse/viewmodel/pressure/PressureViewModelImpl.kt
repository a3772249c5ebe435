/*
 * Runs a wristband blood pressure measurement and mirrors it into PressureScreenState. The stream
 * built in init keeps a flag saying whether the band is worn and ready. onMeasureClicked checks
 * that flag, then subscribes to progress and to the measurement. Each subscription is held in its
 * own disposable, which is cleared before reuse. Success sets progress to 100 and stores the
 * reading; failure resets progress and sends an error event chosen by error kind.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.pressure

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.api.exceptions.BloodPressureException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import timber.log.Timber

class PressureViewModelImpl : PressureViewModel(PressureScreenState()) {
    private var measureProgress: Disposable? = null
    /**
     * Written by the init subscription and read in onMeasureClicked. It stays false until both
     * streams have emitted, so early clicks report MeasurementImpossibleError.
     */
    @Volatile
    private var measurementPossible: Boolean = false
    private var measuring: Disposable? = null

    /**
     * These errors mean the band was removed or disconnected rather than that the reading failed,
     * so they map to MeasurementImpossibleError.
     */
    private val notMeasurementErrors = listOf(
        BloodPressureException.Error.SENSOR_TAKEN_OFF,
        BloodPressureException.Error.WRISTBAND_DISCONNECTED
    )

    init {
        // A measurement is possible only while the wristband is worn and connected
        Observable.combineLatest(
            SyrarenSdk.get().TASKS.observeSensorState(),
            SyrarenSdk.get().GOBE.observeConnectionState().distinctUntilChanged(),
            { s1, s2 -> s1.isOnHand && s2 == ClientState.READY })
            .observeOn(scheduler)
            .subscribe({ measurementPossible = it }, { Timber.e(it) })
            .let(::onDestroyDispose)
    }

    override fun onBackClicked() {
        sendEvent(PressureEvent.GoBack)
    }

    override fun onMeasureClicked() {
        if (!measurementPossible) {
            sendEvent(PressureEvent.MeasurementImpossibleError)
            updateState { it.copy(isShowProgress = false) }
            return
        }

        updateState { it.copy(isShowProgress = true) }

        // Disposing the earlier progress subscription first keeps repeated clicks from stacking
        // subscribers; it also resets progress to 0.
        clearMeasureProgress()
        // The first emitted progress value is dropped. When the stream completes, the subscription
        // is cleared and progress drops back to 0.
        measureProgress = SyrarenSdk.get().GOBE.bloodPressureMeasurementProgress()
            .skip(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ progress -> updateState { it.copy(progress = progress) } },
                { Timber.e(it) },
                { clearMeasureProgress() }
            )
            .let(::onDestroyDispose)

        // Disposing any earlier measurement subscription means only the latest click's result
        // updates state.
        clearMeasuringDisposable()
        measuring = SyrarenSdk.get().GOBE
            .measureBloodPressure()
            .doOnEvent { _, e -> sendAnalytics(e) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ r ->
                    clearMeasuringDisposable();
                    // Clears any earlier error flag alongside showing the new reading.
                    updateState { it.copy(isShowProgress = false, progress = 100, bloodPressure = r, isMeasurementError = false) }
             },
                { e ->
                    clearMeasureProgress()
                    // For example, SENSOR_TAKEN_OFF gives MeasurementImpossibleError, while
                    // WRONG_VALUE or any non-BloodPressureException gives MeasureFailedError.
                    if (e is BloodPressureException && notMeasurementErrors.contains(e.error)) {
                        sendEvent(PressureEvent.MeasurementImpossibleError)
                    } else {
                        sendEvent(PressureEvent.MeasureFailedError)
                    }
                    updateState { it.copy(isShowProgress = false, progress = 0, isMeasurementError=true) }
                    clearMeasuringDisposable()
                })
            .let(::onDestroyDispose)
    }

    private fun clearMeasuringDisposable() {
        measuring?.let {
            it.dispose()
            measuring = null
        }
    }

    /**
     * Resets progress to 0 even when no progress subscription is held.
     */
    private fun clearMeasureProgress() {
        updateState { it.copy(progress = 0) }
        measureProgress?.let {
            it.dispose()
            measureProgress = null
        }
    }

    /**
     * doOnEvent passes null on success, so each measurement logs either PRESSURE_MEASURED or a
     * failure with an error_code, where unlisted errors report "unknown".
     */
    private fun sendAnalytics(e: Throwable?) {
        if (e == null) {
            Analytics.logEvent(AnalyticsEvents.PRESSURE_MEASURED)
        } else {
            val errorCode = when (e) {
                is BloodPressureException -> when (e.error) {
                    BloodPressureException.Error.WRONG_VALUE -> "wrong_value"
                    BloodPressureException.Error.SENSOR_TAKEN_OFF -> "sensor_taken_off"
                    BloodPressureException.Error.WRISTBAND_DISCONNECTED -> "wristband_disconnected"
                    else -> "unknown"
                }
                else -> "unknown"
            }
            Analytics.logEvent(AnalyticsEvents.PRESSURE_MEASUREMENT_FAIL, mapOf("error_code" to errorCode))
        }
    }
}
