/*
 * Shows the signed-in user's profile and latest weight, and handles logout and avatar upload. Each
 * attach subscribes to the SDK user stream and the last-weight stream, pushes their values to the
 * view, and starts a weight sync. One user Flowable feeds both the direct profile update and the
 * weight pairing. Logout and avatar upload are single SDK calls, with side effects chained around
 * them.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.googlefit.GoogleFit
import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.ProfileView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.intercom.IntercomChat
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import moxy.InjectViewState
import timber.log.Timber

@InjectViewState
class ProfilePresenter(
	private val notificationService: INotificationService,
	private val storage: SyrarenLocalStore
) : BasePresenter<ProfileView>() {

	override fun onFirstViewAttach() {
		super.onFirstViewAttach()
		Analytics.logEvent(AnalyticsEvents.SELECT_CONTENT, mapOf("content_type" to "part", "item_id" to "profile"))
	}

	override fun attachView(view: ProfileView) {
		super.attachView(view)

		// replay(1).refCount() keeps one upstream subscription while either subscriber is active,
		// and lets the second subscriber get the cached user at once; onBackpressureLatest keeps
		// only the newest user if downstream lags.
		val observeUser = SyrarenSdk.get().USER.observeUser().onBackpressureLatest().replay(1).refCount()

		// combineLatest emits only after both weight and user have emitted, then re-emits on
		// either, so a change of weight units alone sends the same weight again with the new
		// units.
		onDetachDisposables(
			observeUser
				.observeOn(mainThread())
				.subscribe({
				viewState.updateData(it)
			}, {
				Timber.e(it)
			}),

			Flowable.combineLatest(
				SyrarenSdk.get().HEALTH_DATA.observeLastWeight().onBackpressureLatest().observeOn(scheduler),
				observeUser.observeOn(scheduler),
				{ weight: HDWeight, user: SyrarenUser -> parseWeight(weight, user) })
				.observeOn(mainThread())
				.subscribe({
					viewState.updateWeight(it.first, it.second)
				}, {
					Timber.e(it)
				})
		)

		unsubscribeOnDetach(SyrarenSdk.get().TASKS.syncWeight())
	}

	private fun parseWeight(lastWeight: HDWeight, user: SyrarenUser): Pair<Double, WeightUnits> {

		// An empty HDWeight falls back to the profile weight, e.g. weightKG 70 gives (70.0, the
		// user's units); no unit conversion happens here.
		val weight = if (lastWeight.isEmpty()) {
			user.bodyMeasurements.weightKG.toDouble()
		} else {
			lastWeight.weight
		}
		return weight to user.userSettings.unitSettings.weightUnits
	}

	/**
	 * The cleanup in doOnComplete runs on scheduler only after logout completes; if logout errors,
	 * nothing is cleared, the error is only logged and the view stays.
	 */
	fun logout() {
		onDetachDisposable(
			SyrarenSdk.get().USER.logout()
				.observeOn(scheduler)
				.doOnComplete {
					Analytics.logEvent(AnalyticsEvents.SIGNED_OUT)
					IntercomChat.get().signOut()
					notificationService.dispatcher.hideAll()
					notificationService.scheduler.cancelAll()
					// If getOrNull returns null, disabling export and weight sync is skipped.
					GoogleFit.getOrNull()?.apply {
						disableExportHealthData()
						disableSyncWeightData()
					}
				}.observeOn(mainThread())
				.subscribe({
					viewState.startLogoutActivity()
				}, {
					Timber.e(it)
				})
		)
	}

	fun setUserImage(imagePath: String) {

		// Logged before the upload starts, so failed uploads are counted too.
		Analytics.logEvent(AnalyticsEvents.USER_PHOTO_UPLOADED)

		onDetachDisposable(
			SyrarenSdk.get().USER.updateAvatar(imagePath)
				.observeOn(mainThread())
				.doOnSubscribe {
					viewState.startLoadingAvatar()
				}
				.doFinally {
					viewState.stopLoadingAvatar()
				}
				.subscribe({ url ->
					viewState.loadImage(url)
				}, {
					// Any failure, whatever its cause, is shown as a network error.
					viewState.showNetworkConnectionError()
				})
		)
	}

}
