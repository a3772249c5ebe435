/*
 * Sends the sleep recommendations and the user's age to the recommendations view each time either
 * one changes. The age comes from the user's birth date. The subscription sits in the base class's
 * count-zero slot, so attaching a second view reuses it. It is disposed only when no view is left
 * attached or the presenter is destroyed.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.RecommendationsView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.converters.DateConverter
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import com.syraren.healbesdk.business_api.healthdata.rxjava2.sleepData
import com.syraren.healbesdk.utils.dateutil.calculateAge
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import moxy.InjectViewState
import timber.log.Timber

/**
 * The sleep recommendations, with the user's age that selects their wording.
 */
@InjectViewState
class RecommendationPresenter : BasePresenter<RecommendationsView>() {

    override fun attachView(view: RecommendationsView) {
        super.attachView(view)
        // If the slot already holds a subscription, this lambda is never run, so a second attach
        // adds no second chain.
        onCountZeroDisposable {
            // combineLatest emits nothing until both the recommendations and the user have emitted
            // once, and then emits again on each change of either one.
            Flowable.combineLatest(
                SyrarenSdk.get().HEALTH_DATA.sleepData.observeSleepRecommendations(),
                SyrarenSdk.get().USER.observeUser().map { DateConverter.ymdToTime(it.birthDate).calculateAge() },
                BiFunction<Container<SleepRecommendations>, Int, Pair<Container<SleepRecommendations>, Int>> { r, age -> r to age }
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (recommendations, age) -> viewState.init(recommendations, age) }, { Timber.e(it) })
        }
    }
}
