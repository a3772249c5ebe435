/*
 * Reads the clock once when the view attaches. It combines wearing seconds from the last 604800 s
 * (seven days) with the energy summaries recorded before the last 1209600 s (fourteen days). It
 * then shows one of three statuses on the main thread, and the subscription is released on detach.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.graph.WearingStatusMvpView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import moxy.InjectViewState
import timber.log.Timber

@InjectViewState
class WearingStatusPresenter : BasePresenter<WearingStatusMvpView>() {
	
	override fun attachView(view: WearingStatusMvpView?) {
		super.attachView(view)
		
		// Target daily wearing hours. Every status call receives it alongside the average.
		val recommendedHoursCount = 22
		
		// defer reads currentTimestamp at subscription time on the presenter's scheduler, so both
		// SDK queries use the same "now".
		val disposable = Single.defer { Single.just(currentTimestamp) }
			.subscribeOn(scheduler)
			.flatMapPublisher { currentTimestamp ->
				Flowable.combineLatest(
					// wearing time over the last week
					SyrarenSdk.get().HEALTH_DATA.secondsOfWearing(currentTimestamp - 604800L, currentTimestamp),
					// any data older than two weeks means the user is not new
					SyrarenSdk.get().HEALTH_DATA.getEnergySummary(0, currentTimestamp - 1209600L),
					{ secondsOfWearing, energySummaries ->
						return@combineLatest Payload(
							averageWearingHours = (secondsOfWearing / 7f / 3600).toInt(),
							newUser = energySummaries.isEmpty()
						)
					}
				)
			}
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({ (averageWearingHours, newUser) ->
				when {
					// The new-user check comes first, so a user with no older energy data sees
					// "collecting data" even with 22 or more average hours.
					newUser -> {
						viewState.showStatusCollectingData(averageWearingHours, recommendedHoursCount)
					}
					// Example: 554400 seconds over the week gives 554400 / 7 / 3600 = 22 hours,
					// which meets the target; 550800 seconds truncates to 21, which does not.
					averageWearingHours >= recommendedHoursCount -> {
						viewState.showStatusGoodWearing(averageWearingHours, recommendedHoursCount)
					}
					else -> {
						viewState.showStatusNotEnoughWearing(averageWearingHours, recommendedHoursCount)
					}
				}
			}, {
				Timber.e(it)
			})
		onDetachDisposable(disposable)
	}
	
	companion object
	
	/**
	 * Result of combineLatest, destructured in the subscriber.
	 */
	private data class Payload(
		
		val averageWearingHours: Int,
		
		val newUser: Boolean,
	)
}
