/*
 * Lets the user view, add and correct weight records. On attach it combines the latest recorded
 * weight with the profile weight and shows the result in the user's weight units. The add and
 * update methods validate the typed text and close the dialog. They then convert the text to
 * kilograms in the current units and write it to SDK health data. After the write they refresh the
 * weight analytics property and sync weights. The units field is filled only as user updates
 * arrive, so every conversion depends on the user stream having emitted at least once.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsUserProperties
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.presentation.views.WeightEditView
import com.syraren.healbegobe.ui.common.formatter.weightKg
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.Source
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import moxy.InjectViewState
import timber.log.Timber
import java.util.Date

@InjectViewState
class WeightEditPresenter : BasePresenter<WeightEditView>() {

    /**
     * Set only inside userWeight() as each user arrives; the add, update and check methods read
     * it, so calling them before the first user emission throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var units: WeightUnits

    override fun attachView(view: WeightEditView) {
        super.attachView(view)
        // combineLatest emits only after both streams have produced a value, then again whenever
        // either one changes. An empty last record falls back to the profile weight: with no
        // record and a profile weight of 70.5f, the view gets 70.5.
        val disposable = Flowable.combineLatest(
                lastWeight(),
                userWeight(),
                BiFunction<HDWeight, Float, Double> { lastWeight, userWeight ->
                    return@BiFunction if (lastWeight.isEmpty()) userWeight.toDouble() else lastWeight.weight
                }
        ).subscribe({
            // units is already set here, because combineLatest waits for userWeight, and its
            // doOnNext runs before its map.
            viewState.updateBaseData(it, units)
        }, {
            Timber.e(it)
        })
        onDetachDisposable(disposable)
    }

    /**
     * distinctUntilChanged compares only the kilogram value, so a change of units with the same
     * weight updates the field but emits nothing, and the view is not refreshed.
     */
    private fun userWeight(): Flowable<Float> =
            SyrarenSdk.get().USER.observeUser()
                    .onBackpressureLatest()
                    .observeOn(scheduler)
                    .doOnNext { units = it.userSettings.unitSettings.weightUnits }
                    .map { it.bodyMeasurements.weightKG }
                    .distinctUntilChanged()

    private fun lastWeight(): Flowable<HDWeight> =
            SyrarenSdk.get().HEALTH_DATA.observeLastWeight()
                    .onBackpressureLatest()
                    .observeOn(scheduler)
                    .distinctUntilChanged()

    /**
     * On invalid input the method returns here, with the error already shown by checkWeight and
     * the dialog left open.
     */
    fun updateWeightInfo(weight: HDWeight, weightStr: String, date: Date) {
        if (!checkWeight(weightStr)) return
        val weightKg = weightKg(weightStr, units)
        viewState.closeUpdateWeightDialog()
        updateInDb(weight, Weight(date.timestamp, weightKg, Source.SYRAREN))
    }

    fun updateWeightInfo(weight: HDWeight, weightFirst: String, weightSecond: String, date: Date) {
        if (!checkWeight(weightFirst, weightSecond)) return
        viewState.closeCreateWeightDialog()
        val weightKg = weightKg(weightFirst, weightSecond, units)
        updateInDb(weight, Weight(date.timestamp, weightKg, Source.SYRAREN))
    }

    /**
     * Completable.defer builds the analytics step only once the update has completed, so it reads
     * the weight as stored after the change; the sync runs last and only if the earlier steps
     * succeed.
     */
    private fun updateInDb(oldWeight: HDWeight, newWeight: HDWeight) = unsubscribeOnDetach(
            SyrarenSdk.get().HEALTH_DATA.updateWeight(newWeight, oldWeight, 2)
                    .observeOn(scheduler)
                    .andThen(Completable.defer { updateAnalytics() })
                    .andThen(SyrarenSdk.get().TASKS.syncWeight())
    )

    /**
     * first(Weight.empty) takes one value, or the empty default if the stream ends without one.
     * Empty records are filtered out, so the property stays unchanged and the Completable still
     * completes.
     */
    private fun updateAnalytics(): Completable {
        return SyrarenSdk.get().HEALTH_DATA.observeLastWeight()
                .first(Weight.empty)
                .filter { !it.isEmpty() }
                .doOnSuccess { Analytics.setUserProperty(AnalyticsUserProperties.WEIGHT, it.weight.toString()) }
                .ignoreElement()
    }

    fun addWeightInfo(weightFirst: String, weightSecond: String, date: Date) {
        if (!checkWeight(weightFirst, weightSecond)) return
        viewState.closeCreateWeightDialog()
        val weightKg = weightKg(weightFirst, weightSecond, units)
        addToDb(date, weightKg)
    }

    /**
     * Follows the same order as updateInDb: write, then analytics, then weight sync.
     */
    private fun addToDb(date: Date, weightKg: Double) {
        unsubscribeOnDetach(
                SyrarenSdk.get().HEALTH_DATA.addWeight(Weight(date.timestamp, weightKg, Source.SYRAREN), 2)
                        .andThen(Completable.defer { updateAnalytics() })
                        .andThen(SyrarenSdk.get().TASKS.syncWeight())
        )
    }

    fun addWeightInfo(weight: String, date: Date) {
        if (!checkWeight(weight)) return
        viewState.closeCreateWeightDialog()
        val weightKg = weightKg(weight, units)
        addToDb(date, weightKg)
    }

    /**
     * A lone "." counts as empty and is caught before conversion; any other text is converted with
     * the current units and must fall inside ValidatorTool.WEIGHT_EDGES.
     */
    private fun checkWeight(weightStr: String): Boolean {
        if (weightStr.isBlank() || weightStr == ".") {
            viewState.showEmptyWeightError()
            return false
        }
        val weight = weightKg(weightStr, units)
        if (!ValidatorTool.isNumberInEdges(weight, ValidatorTool.WEIGHT_EDGES)) {
            viewState.showCreateWeightError(units, true)
            return false
        }
        return true
    }

    /**
     * The input counts as empty only when both parts are blank; if one part is blank, both strings
     * still go to weightKg, and the combined value must lie within WEIGHT_EDGES.
     */
    private fun checkWeight(weightFirstStr: String, weightSecondStr: String): Boolean {
        if (weightFirstStr.isBlank() && weightSecondStr.isBlank()) {
            viewState.showEmptyWeightError()
            return false
        }
        val weight = weightKg(weightFirstStr, weightSecondStr, units)
        if (!ValidatorTool.isNumberInEdges(weight, ValidatorTool.WEIGHT_EDGES)) {
            viewState.showCreateWeightError(units, true)
            return false
        }
        return true
    }
}
