/*
 * Shows nutrient totals for a given number of days back on a NutrientsView. subscribe maps the
 * SDK's fat, carbohydrate and protein values into view data delivered on the main thread. It also
 * arms a timer that clears its subscriptions and resubscribes with the same daysBack just after
 * the day ends.
 */
package com.syraren.healbegobe.presentation.presenters.graph

import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.viewmodel.graph.NutrientsDayViewData
import com.syraren.healbegobe.presentation.views.graph.NutrientsView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.timestamp
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import moxy.InjectViewState
import timber.log.Timber
import java.util.concurrent.TimeUnit

@InjectViewState
class NutrientsPresenter : BasePresenter<NutrientsView>() {
    /**
     * daysBack is passed to the SDK and copied unchanged into every emitted NutrientsDayViewData.
     */
    fun subscribe(daysBack: Int) {
        val disposable =
            SyrarenSdk.get().HEALTH_DATA.observeNutrients(daysBack)
                .map {
                    NutrientsDayViewData(
                        daysBack,
                        it.fat,
                        it.carbohydrates,
                        it.protein
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.update(it)
                }, { Timber.e(it) })
        onDetachDisposable(disposable)

        // Resubscribe just after the day ends so the days shift
        val disposableRefresh = Single.just(0)
            .delay(
                dayEnd(0).timestamp -
                        currentTimestamp + 1,
                TimeUnit.SECONDS,
                scheduler
            )
            .subscribe({
                // Fires one second after dayEnd(0); clearing first prevents duplicate streams, and
                // the recursive call arms the next timer.
                clearOnDetachDisposables()
                subscribe(daysBack)
            }, { Timber.e(it) })
        onDetachDisposable(disposableRefresh)

    }
}
