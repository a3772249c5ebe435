/*
 * Streams one day's nutrient totals from the SDK into screen state, replacing the whole state on
 * each emission. Data only starts when the screen calls subscribe with a daysBack offset. After
 * the current day ends, the subscription is torn down and subscribe runs again with the same
 * offset. Both the data subscription and the timer are registered for disposal on destroy.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.nutrients

import com.syraren.healbegobe.presentation.viewmodel.graph.NutrientsDayViewData
import com.syraren.healbesdk.business_api.SyrarenSdk
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.timestamp

class NutrientsViewModelImpl: NutrientsViewModel(
    initialState = NutrientsScreenState()
) {

    override fun onBackClicked() {
        sendEvent(NutrientsEvent.GoBack)
    }

    override fun subscribe(daysBack: Int) {
        val nutrientsDisposable = SyrarenSdk.get().HEALTH_DATA
            .observeNutrients(daysBack)
            .map {
                NutrientsDayViewData(
                    daysBack = daysBack,
                    fat = it.fat,
                    carbohydrates = it.carbohydrates,
                    protein = it.protein,
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                updateState { NutrientsScreenState(data) }
            }, { Timber.e(it) })
        // The handle is also kept locally so the rollover timer can dispose this exact
        // subscription.
        nutrientsDisposable.onDestroyDispose()

        // Resubscribe once the current day is over
        Single.just(0)
            .delay(dayEnd(0).timestamp - currentTimestamp + 1L, TimeUnit.SECONDS, scheduler)
            .subscribe({
                // The old stream is disposed before subscribing again, so two streams never update
                // the state at once.
                clearOnDetachDisposables()
                nutrientsDisposable.dispose()
                // This recursive call also schedules the following day's timer.
                subscribe(daysBack)
            }, { Timber.e(it) })
            .onDestroyDispose()
    }
}
