/*
 * Drives the wristband connection screen. On attach it tells the view whether the device is a
 * GoBe3, then loads the device, shows it as connecting and starts connecting. After that it turns
 * each connection state from the SDK into a view call through stateMap. The fields goBe,
 * connectionTime and firstTryConnect are shared between these streams, and the completion
 * analytics are logged once per presenter.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.main.analytics.Analytics
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.ConnectView
import com.syraren.healbegobe.ui.gobepage.isGoBe3
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.utils.dateutil.currentDate
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import java.util.Date

class ConnectPresenter : BasePresenter<ConnectView>() {

    /**
     * Set when the device stream emits; until then the state lambdas show SyrarenDevice.EMPTY
     * instead.
     */
    private var goBe: SyrarenDevice? = null
    // View reaction for each connection state; other states are ignored
    private val stateMap = mapOf(
        ClientState.CONNECTING to {
            viewState.statusConnecting(goBe ?: SyrarenDevice.EMPTY)
        },
        ClientState.CONNECTED to {
            viewState.statusWaiting(goBe ?: SyrarenDevice.EMPTY)
        },
        ClientState.REQUEST_FUNC_FW to {
            viewState.goFwSetup()
        },
        ClientState.REQUEST_UPDATE_FW to {
            viewState.goFwSetup()
        },
        ClientState.REQUEST_NEW_PIN_CODE to {
            viewState.goSetupPin()
        },
        ClientState.REQUEST_PIN_CODE to {
            viewState.goPin()
        },
        ClientState.READY to {
            viewState.goForward()
        }
    )

    /**
     * Start of the timed connection; it stays null unless a connection had already started at
     * attach, and then the completion event carries no duration.
     */
    private var connectionTime: Date? = null

    /**
     * Becomes true after the first READY or ERROR_STATE result is logged, so later transitions log
     * nothing.
     */
    private var firstTryConnect = false

    override fun attachView(view: ConnectView) {
        super.attachView(view)

        isGoBe3()
            .onErrorReturn { false }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                it.run { viewState.setGoBe3(this) }
            }

        if (SyrarenSdk.get().GOBE.isConnectionStarted) {
            Analytics.logEvent("wristband_connection_begin")
            connectionTime = currentDate
        }

        // The device is stored and shown before connect starts inside this chain, so state
        // callbacks after loading see the real device.
        SyrarenSdk.get().GOBE.get()
            .flatMapCompletable { syrarenGoBe ->
                goBe = syrarenGoBe
                viewState.statusConnecting(syrarenGoBe)
                startConnect()
            }
            .let(::unsubscribeOnDetach)

        SyrarenSdk.get().GOBE.observeConnectionState()
            .observeOn(AndroidSchedulers.mainThread())
            .filter { stateMap.containsKey(it) }
            .doOnNext { sendAnalyticsOnConnectionSuccess(it) }
            .subscribe({ stateMap[it]?.invoke() }, { Timber.e(it) })
            .let { onDetachDisposable(it) }
    }

    /**
     * fromAction delays connect() until the flatMapCompletable chain subscribes, which happens
     * after goBe is set, and the connect subscription is tied to detach.
     */
    private fun startConnect() = Completable.fromAction {
        SyrarenSdk.get().GOBE.connect()
            .let { disposable -> unsubscribeOnDetach(disposable) }
    }

    private fun sendAnalyticsOnConnectionSuccess(it: ClientState) {
        if (!firstTryConnect) {
            if (it == ClientState.READY) {
                // Elapsed milliseconds since connectionTime: for example, a start at 1000 and now
                // at 4500 gives 3500, sent as "connection_time" "3500"; a null or non-positive
                // value sends no parameters.
                val connectionTimeout = connectionTime?.run {
                    currentDate.time - time
                }
                val paramsMap = if (connectionTimeout != null && connectionTimeout > 0)
                    mutableMapOf(
                        "connection_time" to connectionTimeout.toString()
                    )
                else null
                Analytics.logEvent("wristband_connection_complete", paramsMap)
                firstTryConnect = true
            } else if (it == ClientState.ERROR_STATE) {
                Analytics.logEvent("wristband_connection_error")
                firstTryConnect = true
            }
        }
    }
}
