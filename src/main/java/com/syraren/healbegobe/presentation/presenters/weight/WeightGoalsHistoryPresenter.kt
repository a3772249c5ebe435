/*
 * Feeds the goals history view with the weight-goal list and the user's weight units. It emits
 * after both have emitted once and again whenever either changes. Units are deduplicated, so user
 * updates that keep the same units do not re-emit. Both streams keep only their latest item under
 * backpressure.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.weight.WeightGoalsHistoryView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import moxy.InjectViewState
import timber.log.Timber

/**
 * The user's weight goals, newest first, with the units they are shown in.
 */
@InjectViewState
class WeightGoalsHistoryPresenter : BasePresenter<WeightGoalsHistoryView>() {

    override fun attachView(view: WeightGoalsHistoryView) {
        super.attachView(view)

        // Registered per attach and cleared on any detach, so each attach builds a new chain;
        // errors are only logged and end it.
        onDetachDisposable(
            Flowable.combineLatest(
                SyrarenSdk.get().HEALTH_DATA.observeWeightGoalsDesc().onBackpressureLatest(),
                SyrarenSdk.get().USER.observeUser()
                    .onBackpressureLatest()
                    .map { it.userSettings.unitSettings.weightUnits }
                    .distinctUntilChanged(),
                BiFunction<List<HDWeightGoal>, WeightUnits, Pair<List<HDWeightGoal>, WeightUnits>> { goals, units ->
                    goals to units
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState.init(it.first, it.second) }, { Timber.e(it) })
        )
    }
}
