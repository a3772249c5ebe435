/*
 * Shows wristband service information and connection state, resets the band, and reflects whether
 * a log upload is running. On attach it combines the service-info and connection streams into a
 * single view update. It also maps the upload flag to the send-logs button. resetDevice chains two
 * SDK commands and reports one outcome.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.main.service.UploadLogIntentService
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.ServiceInformationView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import com.syraren.healbesdk.device_api.ClientState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import moxy.InjectViewState
import timber.log.Timber

@InjectViewState
class ServiceInformationPresenter : BasePresenter<ServiceInformationView>() {

	fun resetDevice() {
		Analytics.logEvent(AnalyticsEvents.WRISTBAND_RESET)
		// andThen runs setActive(false) only after reset completes; an error in either step shows
		// the same error message.
		onDetachDisposable(
			SyrarenSdk.get().GOBE.reset()
				.andThen(SyrarenSdk.get().GOBE.setActive(false))
				.observeOn(mainThread())
				.subscribe(
					{viewState.showResetMessage()},
					{ viewState.showErrorMessage() }
				)
		)
	}

	override fun attachView(view: ServiceInformationView) {
		super.attachView(view)
		// When isSubscribed reports true, no new streams are created on this attach.
		if (isSubscribed()) return

		// combineLatest waits for a first value from both sources; distinctUntilChanged drops
		// repeated connection states.
		onDetachDisposables(
			Observable.combineLatest<ServiceInfo, ClientState, Pair<ServiceInfo, ClientState>>(
				SyrarenSdk.get().TASKS.observeServiceInfo(),
				SyrarenSdk.get().GOBE.observeConnectionState().distinctUntilChanged(),
				{ info: ServiceInfo, connectionState: ClientState -> info to connectionState })
				.observeOn(mainThread())
				.subscribe({
					// The view parameter is used here rather than viewState; only READY counts as
					// connected.
					view.updateData(it.first, it.second == ClientState.READY)
				}, {
					Timber.e(it)
				}),

			UploadLogIntentService.isUploadingInProgress.observeOn(scheduler)
				.distinctUntilChanged()
				.observeOn(mainThread())
				.subscribe({ isUploading ->
					viewState.setSendLogsButtonEnabled(!isUploading)
				}, {
					Timber.e(it)
				})
		)
	}
}
