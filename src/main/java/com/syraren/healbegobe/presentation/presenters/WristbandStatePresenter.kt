/*
 * Turns the observed wristband state into a view model with two sticky error flags and the current
 * Bluetooth-connect permission. wbStateSub derives the flags from each BLE status and client
 * state, then stores and pushes the merged result. attachView starts that subscription through
 * onCountZeroDisposable. refreshState patches the last stored state when the permission changes,
 * and disconnects the device when the permission is lost.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.main.util.Bluetooth
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.viewmodel.WristbandStateInfo
import com.syraren.healbegobe.presentation.views.WristbandStateView
import com.syraren.healbesdk.business_api.gobe.GoBe
import com.syraren.healbesdk.device_api.BLEState
import com.syraren.healbesdk.device_api.ClientState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import moxy.InjectViewState
import org.koin.core.component.inject
import timber.log.Timber

@InjectViewState
class WristbandStatePresenter : BasePresenter<WristbandStateView>() {
	
	/**
	 * Both flags persist across emissions and are reset only when a new state subscription starts.
	 */
	private var bleError: Boolean = false
	private var wbError: Boolean = false
	
	private val gobe: GoBe by inject()
	
	/**
	 * Latest pushed state, kept so refreshState can change the permission without waiting for a
	 * device event.
	 */
	private var stateInfo: WristbandStateInfo =
		WristbandStateInfo()
	private var hasBluetoothConnectPermission = Bluetooth.hasBluetoothConnectPermission
	
	private fun wbStateSub(): Disposable {
		return WristbandStateInfo.observeWristbandState
			.autoConnect()
			.doOnSubscribe {
				bleError = false
				wbError = false
			}
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({ info ->
				bleError = when (info.bleState.status) {
					BLEState.Status.INTERNAL_GATT_ERROR,
					BLEState.Status.DISCOVERY_TIMEOUT,
					-> true
					else -> {
						if (info.clientState == ClientState.CONNECTED) {
							false
						} else {
							bleError
						}
					}
				}
				
				// a wristband error is raised while connecting to a missing device and kept until it connects
				wbError = if (wbError) {
					// Once set, the wristband error stays until the client connects, or until a
					// BLE error replaces it.
					!bleError && info.clientState != ClientState.CONNECTED
				} else {
					// Example: CONNECTING with NOT_FOUND and no BLE error gives true, while the
					// same status while not CONNECTING gives false.
					!bleError && info.clientState == ClientState.CONNECTING && when (info.bleState.status) {
						BLEState.Status.NOT_FOUND,
						BLEState.Status.OUT_OF_RANGE,
						-> true
						else -> false
					}
				}
				val newState = info.copy(
					bleError = bleError,
					wbError = wbError,
					hasBluetoothConnectPermission = hasBluetoothConnectPermission
				)
				Timber.d(newState.toString())
				stateInfo = newState
				viewState.setWristbandStateInfo(newState)
			}, { Timber.e(it) })
	}
	
	override fun detachView(view: WristbandStateView) {
		super.detachView(view)
		Timber.d("detachView %s from %s", view.javaClass.simpleName, toString())
	}
	
	override fun attachView(view: WristbandStateView) {
		super.attachView(view)
		Timber.d("attachView %s from %s", view.javaClass.simpleName, toString())
		onCountZeroDisposable { wbStateSub() }
	}
	
	fun refreshState() {
		val oldPermission = hasBluetoothConnectPermission
		val newPermission = Bluetooth.hasBluetoothConnectPermission
		// Only a real permission change updates the view, so repeated calls are cheap.
		if (oldPermission == newPermission) return
		
		hasBluetoothConnectPermission = newPermission
		val newState = stateInfo.copy(hasBluetoothConnectPermission = newPermission)
		viewState.setWristbandStateInfo(newState)
		stateInfo = newState
		
		Timber.d("permission state changed. old: $oldPermission, new: $newPermission. $stateInfo")
		
		if (!newPermission) {
			// The disconnect subscription is disposed on detach like the others.
			onDetachDisposable(gobe.disconnect().subscribe({}, { Timber.e(it) }))
		}
	}
}
