/*
 * Feeds the weight history screen with live data. On attach, the non-deleted weight stream, passed
 * through calculateDiffDesc, is combined with the user's weight-unit stream. Each latest pair is
 * delivered to the view state on the main thread, and failures are logged and reported through
 * onError. Deleting an entry removes it and then starts a weight sync.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.weight.WeightHistoryView
import com.syraren.healbegobe.ui.common.tools.calculateDiffDesc
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import moxy.InjectViewState
import timber.log.Timber

@InjectViewState
class WeightHistoryPresenter : BasePresenter<WeightHistoryView>() {

    override fun attachView(view: WeightHistoryView) {
        super.attachView(view)

        // combineLatest emits only after both sources have produced a value, and then again on
        // each change from either source.
        val disposable = Flowable.combineLatest(
            getWeights(),
            getWeightUnits(),
            BiFunction<List<HDWeight>, WeightUnits, Pair<List<HDWeight>, WeightUnits>> { t1, t2 -> Pair(t1, t2) })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    viewState.init(it.first, it.second)
                },
                {
                    Timber.e(it)
                    viewState.onError()
                }
            )

        // Ties this attach's subscription to the following detach.
        onDetachDisposable(disposable)
    }

    private fun getWeightUnits(): Flowable<WeightUnits> {
        return SyrarenSdk.get().USER.observeUser()
            .onBackpressureLatest()
            .map { it.userSettings.unitSettings.weightUnits }
            .distinctUntilChanged()
    }

    private fun getWeights(): Flowable<List<HDWeight>> {
        return SyrarenSdk.get().HEALTH_DATA.observeWeightsNonDeleted(false)
            .onBackpressureLatest()
            .compose(calculateDiffDesc())
    }

    fun deleteWeightInfo(weight: HDWeight) {
        val completable = SyrarenSdk.get()
            .HEALTH_DATA.deleteWeight(weight)
            .andThen(SyrarenSdk.get().TASKS.syncWeight())

        unsubscribeOnDetach(completable)
    }
}
