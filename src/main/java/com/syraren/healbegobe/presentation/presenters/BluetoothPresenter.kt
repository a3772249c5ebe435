/*
 * Walks the user from the Bluetooth permission prompt to the search or connect screen. Attach
 * resets the view flags and asks for the permission; a denial warns, Bluetooth off marks the view
 * operable, and otherwise the stored device's isActive picks goConnect or goSearch. startBluetooth
 * searches at once if Bluetooth is on, else turns it on and waits.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.main.util.Bluetooth
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.BluetoothView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

class BluetoothPresenter : BasePresenter<BluetoothView>() {

    override fun attachView(view: BluetoothView) {
        super.attachView(view)

        viewState.setBluetoothOn(Bluetooth.isOn())
        viewState.setProgressOn(false)
        // Operable starts false; only the granted-but-off branch of checkBluetoothPerm sets it
        // back to true.
        viewState.setOperable(false)

        checkBluetoothPerm()
    }

    fun checkBluetoothPerm() {
        viewState.requestBluetoothPerm { granted ->
            if (!granted) {
                viewState.warnUserPermission()
            } else if (!Bluetooth.isOn()) {
                viewState.setOperable(true)
            } else {
                // Lookup errors fall back to SyrarenDevice.EMPTY, so routing still runs.
                SyrarenSdk.get().GOBE.get()
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturnItem(SyrarenDevice.EMPTY)
                        .subscribe({ device ->
                            if (!device.isActive) viewState.goSearch()
                            else viewState.goConnect()
                        }, { err -> Timber.e(err) })
            }
        }
    }

    fun startBluetooth() {
        viewState.startProgress()

        // If already on, it goes straight to search; otherwise only a true from setOn updates the
        // view, and errors are just logged.
        if (Bluetooth.isOn())
            viewState.goSearch()
        else Bluetooth.setOn()
                .filter { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.setBluetoothOnAnimated(true)
                    viewState.stopProgress()
                }, { err -> Timber.e(err) })
    }


}
