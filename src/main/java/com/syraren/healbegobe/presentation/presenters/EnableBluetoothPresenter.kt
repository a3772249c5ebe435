/*
 * Turns Bluetooth on at the view's request, reports the outcome to the view, and can then connect
 * the GoBe device. enableBluetooth first hands gobe.disconnect() to unsubscribeOnDetach, then runs
 * Bluetooth.setOn. Its Boolean result reaches the view through notifyViewWithResult. When
 * autoConnect and the result are both true, the chain goes on into connectIfDeviceIsActive, which
 * connects only an active device. Any error is logged and reported to the view as false.
 */
package com.syraren.healbegobe.presentation.presenters

import android.os.Handler
import android.os.Looper
import com.syraren.healbegobe.main.util.Bluetooth
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.EnableBluetoothView
import com.syraren.healbesdk.business_api.gobe.GoBe
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.component.inject
import timber.log.Timber

class EnableBluetoothPresenter : BasePresenter<EnableBluetoothView>() {

    private val gobe by inject<GoBe>()

    fun enableBluetooth(autoConnect: Boolean) {
        unsubscribeOnDetach(gobe.disconnect())
        unsubscribeOnDetach(Bluetooth.setOn()
            .observeOn(scheduler)
            .flatMapCompletable { result: Boolean ->
                notifyViewWithResult(result)
                if (result) {
                    Timber.d("Bluetooth has been enabled successfully")
                } else {
                    Timber.d("Bluetooth hasn't been enabled")
                }
                // Only a successful enable with autoConnect set leads to a connect attempt;
                // otherwise the chain completes at once.
                return@flatMapCompletable if (autoConnect && result) {
                    connectIfDeviceIsActive()
                } else {
                    Completable.complete()
                }
            }
            .doOnError { throwable ->
                Timber.e(throwable)
                // An error from setOn or from the connect chain still gives the view a result.
                notifyViewWithResult(false)
            })
    }

    private fun connectIfDeviceIsActive(): Completable {
        return gobe.get()
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { device ->
                val propertiesObservable: Completable
                if (device.isActive) {
                    Timber.d("Bluetooth enabled, device is active, try to connect")
                    propertiesObservable = gobe.connect()
                } else {
                    Timber.d("Bluetooth enabled but device isn't active, won't try to connect")
                    propertiesObservable = Completable.complete()
                }
                propertiesObservable
            }
    }

    /**
     * Posts to the main looper so the view call runs on the main thread, whatever scheduler the
     * chain is running on.
     */
    private fun notifyViewWithResult(result: Boolean) {
        Handler(Looper.getMainLooper())
            .post { viewState.bluetoothEnablingResult(result) }
    }

}
