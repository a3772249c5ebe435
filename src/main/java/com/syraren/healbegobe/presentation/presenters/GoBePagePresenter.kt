/*
 * Drives the wristband page by turning user actions into SDK calls on the stored wristband:
 * activate and connect, disconnect, rotate its display, or drop it to look for another. A
 * select-content analytics event is logged on first attach. Each attach reports to the view
 * whether the stored device is version 3.0. That lookup is tied to detach and renewed on every
 * attach, while action subscriptions outlive individual attaches. View updates are switched to the
 * main thread before viewState is called.
 */
package com.syraren.healbegobe.presentation.presenters

import android.annotation.SuppressLint

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.main.util.Bluetooth
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.GoBePageView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user_storage.entity.GoBeVersion
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import com.syraren.healbesdk.device_api.api.exceptions.CommandNotSupportedException

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import moxy.InjectViewState

import timber.log.Timber

@InjectViewState
class GoBePagePresenter : BasePresenter<GoBePageView>() {

    /**
     * Runs on the first attach only, so configuration changes that reattach the view do not log
     * the event again.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        Analytics.logEvent(
            AnalyticsEvents.SELECT_CONTENT, mapOf(
                "content_type" to "part",
                "item_id" to "wristband"
            )
        )
    }

    /**
     * The suppression covers the subscribe below, which passes no error callback.
     */
    @SuppressLint("CheckResult", "RxSubscribeOnError")
    override fun attachView(view: GoBePageView) {
        super.attachView(view)

        // Failed lookups still reach the view as SyrarenDevice.EMPTY, so the subscriber has no
        // error handler. This runs again on every attach and is disposed on detach.
        onDetachDisposable(
            SyrarenSdk.get().GOBE.get()
                .onErrorReturnItem(SyrarenDevice.EMPTY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { device ->
                    viewState.setGoBe3(device.version === GoBeVersion.GOBE_3_0)
                }
        )
    }

    // Connects only when the wristband is active and Bluetooth is usable; otherwise tells the view.
    fun setActiveAndConnect() {
        // setActive completes first, and defer builds the device lookup only then, so the read
        // reflects the new active flag. The permission and Bluetooth checks run on the main
        // thread.
        unsubscribeOnDestroy(
            SyrarenSdk.get().GOBE.setActive(true)
                .observeOn(scheduler)
                .andThen(Single.defer { SyrarenSdk.get().GOBE.get() })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { wb ->
                    if (wb.isActive && Bluetooth.hasAllBluetoothPermission && Bluetooth.isOn()) {
                        SyrarenSdk.get().GOBE.connect()
                            .doOnSubscribe { Timber.d("connection scenario started") }
                    } else {
                        // Reached when any check fails; for example, an active wristband with
                        // permissions granted but Bluetooth off lands here. The view call runs at
                        // subscription, on the main thread.
                        Completable.fromAction { viewState.connectionHasNotBeenStarted() }
                            .doOnSubscribe { Timber.e("connection can't start, bluetooth not available or wristband not set") }
                    }
                }
        )
    }

    fun disconnect() {
        Timber.d("disconnect asked by the user")
        // Disconnect finishes before the wristband is marked inactive. If disconnect fails,
        // setActive(false) is never run.
        unsubscribeOnDestroy(
            SyrarenSdk.get().GOBE.disconnect()
                .andThen(SyrarenSdk.get().GOBE.setActive(false))
        )
    }

    fun rotateGoBeDisplay() {
        onDestroyDisposable(
            SyrarenSdk.get().GOBE.toggleScreenOrientation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, {
                    // An unsupported command is logged to analytics with its hex code and shown to
                    // the user. Any other error is only written to the log.
                    if (it is CommandNotSupportedException) {
                        Analytics.logEvent(AnalyticsEvents.WRISTBAND_COMMAND_NOT_SUPPORTED, mapOf("command_code" to it.hexCmd))
                        viewState.showCommandNotSupportedAlert()
                    } else {
                        Timber.e(it)
                    }
                })
        )
    }

    fun findAnotherGoBe() {
        // Uses the same disconnect-then-deactivate order as disconnect(). Navigation happens only
        // after both succeed; on any error the view stays put.
        onDestroyDisposable(
            SyrarenSdk.get().GOBE.disconnect()
                .andThen(SyrarenSdk.get().GOBE.setActive(false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.goFindAnotherGoBe()
                }, { Timber.e(it) })
        )
    }

}
