/*
 * Feeds the recommendation screen by pairing the latest sleep recommendations with the user's age,
 * which is computed from the birth date, and turns back clicks into a GoBack event. Once both
 * streams have emitted, each new emission from either one copies the state with the newest pair on
 * the main thread.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.recommendation

import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.converters.DateConverter
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import com.syraren.healbesdk.utils.dateutil.calculateAge
import com.syraren.healbesdk.business_api.healthdata.rxjava2.sleepData

class RecommendationViewModelImpl : RecommendationViewModel(RecommendationState()) {
    init {
        // The subscription is registered for disposal, so it ends with the view model.
        onDestroyDispose(
            Flowable.combineLatest(
                (SyrarenSdk.get().HEALTH_DATA).sleepData
                    .observeSleepRecommendations(),
                SyrarenSdk.get().USER.observeUser().map {
                    (DateConverter.ymdToTime(it.birthDate)).calculateAge()
                },
                { recommendations: Container<SleepRecommendations>, age: Int ->
                    recommendations to age
                }
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (recommendations, age) ->
                    updateState { it.copy(recommendations = recommendations, age = age) }
                }, { Timber.e(it) })
        )
    }

    override fun onBackClicked() {
        sendEvent(RecommendationEvent.GoBack)
    }
}
