/*
 * Runs a weight confirmation step inside a routed weight flow. On attach it loads the user and the
 * latest recorded weight, picks the weight to confirm and shows it in the user's units. Edits from
 * the view are converted to kilograms, validated and kept in mConfirmedWeight. storeData saves
 * that weight and then routes to the next screen, and cancel ends the flow. The weightUnits field
 * is shared state that every display and input conversion reads.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsUserProperties
import com.syraren.googlefit.util.GooglePlayServicesUtils
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.screens.WeightScreens
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.presentation.views.weight.ConfirmWeightIntroView
import com.syraren.healbegobe.ui.common.formatter.weightKg
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbegobe.ui.graph.weight.WeightRouter
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.Source

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import moxy.InjectViewState

import org.koin.core.component.inject

import timber.log.Timber

@InjectViewState
class ConfirmWeightIntroPresenter : BasePresenter<ConfirmWeightIntroView>() {

    // resolved on each access from the presenter's scope, falling back to the weight flow scope
    private val router: WeightRouter
        get() = getKoin().getScope(scopeId ?: "weight_scope").get()
    /**
     * Weight to be saved, in kilograms. It is null until the attach load succeeds or the user
     * enters a value, and storeData does nothing while it is null.
     */
    private var mConfirmedWeight: HDWeight? = null
    private val googlePlayServicesUtils: GooglePlayServicesUtils by inject()

    /**
     * Starts as KG and is replaced by the user's setting once the attach load finishes, so input
     * parsed before then is read as kilograms.
     */
    private var weightUnits = WeightUnits.KG

    fun getWeightUnits(): WeightUnits {
        return weightUnits
    }

    override fun attachView(view: ConfirmWeightIntroView) {
        super.attachView(view)
        // first(Weight.empty) turns the last-weight stream into one value and supplies an empty
        // weight when none exists, so the zip still emits. Units are stored before the view
        // update, so updateWeigh receives the user's units.
        onDetachDisposables(
                Single.zip(
                        SyrarenSdk.get().USER.getUser(),
                        SyrarenSdk.get().HEALTH_DATA.observeLastWeight().first(Weight.empty),
                        { user, weight -> Pair(user, weight) })
                        .observeOn(scheduler)
                        .doOnSuccess { toss -> weightUnits = toss.first.userSettings.unitSettings.weightUnits }
                        .map { toss -> createConfirmedWeight(toss.first.bodyMeasurements.weightKG.toDouble(), toss.second) }
                        .doOnSuccess { mConfirmedWeight = it }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ viewState.updateWeigh(it.weight, weightUnits) }) { Timber.e(it) }
        )
    }

    private fun createConfirmedWeight(userWeightKg: Double, weight: HDWeight): HDWeight {
        // Example: with no recorded weight and a profile weight of 80, this makes a new 80 kg
        // entry stamped now with source SYRAREN. Otherwise the recorded entry is returned
        // unchanged.
        if (weight.isEmpty()) {
            return Weight(currentTimestamp, userWeightKg, Source.SYRAREN)
        }
        return weight
    }

    fun setWeightUnits(units: WeightUnits) {
        // Units change locally at once, and the user update below persists them. The confirmed
        // weight stays in kg, and only how it is displayed changes.
        this.weightUnits = units
        val weightUnitsObs = SyrarenSdk.get().USER.getUser()
                .doOnSuccess { it.userSettings.unitSettings.weightUnits = units }
                .flatMap { SyrarenSdk.get().USER.updateUser(it) }

        unsubscribeOnDetach(weightUnitsObs)

        mConfirmedWeight?.let {
            val weightKg = it.weight
            viewState.updateWeigh(weightKg, units)
        }
    }

    fun setWeight(weight: String) {
        // Parsed with the current units, so the same text yields different kilograms depending on
        // weightUnits.
        val weightKg: Double = weightKg(weight, weightUnits)
        updateConfirmedWeight(weightKg)
        checkWeightCorrect(weightKg)
    }

    fun setWeight(weight: String, weightSmall: String) {
        val weightKg: Double = weightKg(weight, weightSmall, weightUnits)
        updateConfirmedWeight(weightKg)
        checkWeightCorrect(weightKg)
    }

    private fun updateConfirmedWeight(weightKg: Double) {
        // Only a changed value creates a new entry, so re-entering the loaded weight keeps its
        // original timestamp and source.
        if (mConfirmedWeight?.weight != weightKg)
            mConfirmedWeight = Weight(currentTimestamp, weightKg, Source.SYRAREN)
    }

    private fun checkWeightCorrect(weight: Double) {
        // The error flag is set or cleared on every edit, but an out-of-range value is still kept
        // in mConfirmedWeight.
        viewState.showError(!isValidWeight(weight), weightUnits)
    }

    private fun isValidWeight(weight: Double): Boolean {
        return ValidatorTool.isNumberInEdges(weight, ValidatorTool.WEIGHT_EDGES)
    }

    fun storeData() {
        val confirmedWeight: HDWeight = mConfirmedWeight ?: return

        // Non-positive weights are not reported to analytics.
        if (confirmedWeight.weight > 0) {
            Analytics.setUserProperty(AnalyticsUserProperties.WEIGHT, confirmedWeight.weight.toString())
        }

        val healthDataObs = SyrarenSdk.get().HEALTH_DATA.addWeight(confirmedWeight, 2)

        val setJourneyObs = healthDataObs
                .onErrorResumeNext { throwable ->
                    return@onErrorResumeNext if (throwable is IllegalArgumentException) {
                        Completable.complete()
                    } else {
                        Completable.error(throwable)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.showSaving(true) }
                .doFinally { viewState.showSaving(false) }
                .observeOn(scheduler)
                .andThen(Completable.defer {
                    // With Google Play present, the next screen is the Google Fit intro. Otherwise
                    // the lose-weight screen appears only when canLoseWeight allows it, and if not
                    // the flow is cancelled.
                    if (googlePlayServicesUtils.hasGooglePlayInstalled()) {
                        Completable.fromAction { router.navigateTo(WeightScreens.TrackGoogleFitIntroScreen) }
                    } else {
                        SyrarenSdk.get().USER.getUser()
                                .map { user -> WeightIntroHelper.canLoseWeight(confirmedWeight, user) }
                                .flatMapCompletable { setGoalPossible ->
                                    if (setGoalPossible) {
                                        Completable.fromAction { router.navigateTo(WeightScreens.WantLoseWeightIntroScreen) }
                                    } else {
                                        router.cancelFlow()
                                    }
                                }
                    }
                })

        unsubscribeOnDetach(setJourneyObs)
    }

    fun cancel() {
        // A cancel indicator is shown for as long as cancelFlow's completable runs.
        val cancelObservable = router.cancelFlow()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.showCancelSaving(true) }
                .doFinally { viewState.showCancelSaving(false) }

        unsubscribeOnDetach(cancelObservable)
    }
}
