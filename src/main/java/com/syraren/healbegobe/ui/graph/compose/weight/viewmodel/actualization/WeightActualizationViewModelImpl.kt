/*
 * Backs a weight-entry screen. On creation it loads the user and the last stored weight together,
 * keeps that weight in kilograms in a private field, and renders it into state as a plain value
 * string and as stone and pound strings. Text edits only change the state strings. Saving picks a
 * path by the current units, validates the text and writes the error fields. It then persists the
 * unit choice to the user and, as a separate request, stores a new weight converted to kilograms.
 * After the weight is stored, one of three saved events is sent, depending on Google Play
 * availability and whether a weight-loss goal is possible.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.actualization

import android.content.Context

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsUserProperties
import com.syraren.googlefit.util.GooglePlayServicesUtils
import com.syraren.healbegobe.presentation.presenters.weight.WeightIntroHelper
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter
import com.syraren.healbegobe.ui.graph.compose.weight.validation.checkWeight
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.StLbsPair
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.Source
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

import kotlin.math.roundToInt

import org.koin.core.component.inject

import timber.log.Timber
import com.syraren.healbegobe.ui.common.formatter.formatIntToEditText
import com.syraren.healbegobe.ui.common.formatter.getWeightValue
import com.syraren.healbegobe.ui.common.formatter.weightKg
import com.syraren.healbesdk.business_api.tools.convertToWeightUnits
import com.syraren.healbesdk.utils.dateutil.currentTimestamp

class WeightActualizationViewModelImpl : WeightActualizationViewModel(WeightActualizationState()) {

    /**
     * Last loaded weight in kilograms. updateWeight renders every string from it, and text edits
     * never change it, so switching units shows this value rather than unsaved input.
     */
    private var weight: Double = 0.0

    private val googlePlayServicesUtils: GooglePlayServicesUtils by inject()

    init {
        // If no weight has ever been stored, first() falls back to Weight.empty, so the zip still
        // emits once instead of waiting for a stored weight.
        val observable: Single<Pair<SyrarenUser, HDWeight>> = Single.zip(
                SyrarenSdk.get().USER.getUser(),
                SyrarenSdk.get().HEALTH_DATA.observeLastWeight().first(Weight.empty),
                BiFunction { user: SyrarenUser, weight: HDWeight -> Pair(user, weight) })

        // The first pass renders the stored weight in the user's saved units, so state.value.units
        // is already set when the success callback below reads it.
        val subscribe = observable.observeOn(scheduler).doOnSuccess{
            weight = it.second.weight
            updateWeight(it.first.userSettings.unitSettings.weightUnits)
        }.map {
            // An empty stored weight is replaced with one built from the profile's weightKG; for
            // example, a 70 kg profile with no history ends up showing 70 kg.
            createConfirmedWeight(it.first.bodyMeasurements.weightKG.toDouble(), it.second)
        }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            weight = result.weight
                            updateWeight(state.value.units)
                        },
                        { error ->
                            Timber.e(error)
                        }
                )
        onDestroyDispose(subscribe)
    }

    /**
     * Both representations are recomputed from the same kilogram value, so the stone/pound strings
     * and weightStr agree after this runs, whatever units are passed.
     */
    private fun updateWeight(units: WeightUnits) {
        updateState {
            val stLbs = convertToWeightUnits(weight, WeightUnits.ST_LBS, StLbsPair::class.java)
            val stWhole = formatIntToEditText(stLbs.st)
            val afterDot = FloatFormatter.formatDoubleToEditText(stLbs.lbs)
            it.copy(
                    weightStr = getWeightValue(weight, units).toString(),
                    weightStStr = stWhole,
                    weightLbsStr = afterDot,
                    units = units
            )
        }
    }

    private fun createConfirmedWeight(userWeight: Double, weight: HDWeight): HDWeight {
        // Only the empty case gets the current timestamp and the SYRAREN source; a real stored
        // weight passes through unchanged.
        return if (weight.isEmpty()) {
            return Weight(measurementTime = currentTimestamp, weight = userWeight, source = Source.SYRAREN)
        } else {
            weight
        }
    }

    override fun onSelectUnitsClicked(units: WeightUnits) {
        updateWeight(units)
    }

    override fun onCancelClicked() {
        val subscribe = cancelFlow().observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    sendEvent(WeightActualizationEvent.Cancel)
                }
                .subscribe(
                        {},
                        { Timber.e(it) }
                )
        onDestroyDispose(subscribe)
    }

    /**
     * Returns true once validation passes and the writes are started; the writes themselves finish
     * asynchronously and report back through events.
     */
    override fun onSaveWeightClicked(context: Context): Boolean {
        return if (state.value.units == WeightUnits.ST_LBS) {
            onSaveStLbsWeight(context)
        } else {
            onSaveWeight(context)
        }
    }

    private fun onSaveWeight(context: Context): Boolean {
        val weight = state.value.weightStr
        val units = state.value.units
        val CW = checkWeight(context, weight, units)
        // Error fields are written on every attempt, so a passing check clears an error shown
        // earlier.
        updateState {
            it.copy(
                    isError = CW.isError,
                    errorText = CW.error
            )
        }
        // On invalid input nothing is persisted, neither the units nor the weight.
        if (CW.isError) return false
        saveWeightUnits(units)
        saveWeight(
                Weight(
                        measurementTime = currentTimestamp,
                        weight = weightKg(weight, units),
                        source = Source.SYRAREN))
        return true
    }

    private fun onSaveStLbsWeight(context: Context): Boolean {
        val weightSt = state.value.weightStStr
        val weightLbs = state.value.weightLbsStr
        val units = state.value.units
        // Stone and pounds are checked together as one value before weightKg converts them to
        // kilograms.
        val CW = checkWeight(context, weightSt, weightLbs, units)
        updateState {
            it.copy(
                    isError = CW.isError,
                    errorText = CW.error
            )
        }
        if (CW.isError) return false
        saveWeightUnits(units)
        saveWeight(
                Weight(
                        measurementTime = currentTimestamp,
                        weight = weightKg(weightSt, weightLbs, units),
                        source = Source.SYRAREN))
        return true
    }

    /**
     * Only the text is kept; the kilogram field stays as loaded.
     */
    override fun onWeightChange(weight: String) {
        updateState {
            it.copy(
                    weightStr = weight
            )
        }
    }

    override fun onWeightChange(weightSt: String, weightLbs: String) {
        updateState {
            it.copy(
                    weightStStr = weightSt,
                    weightLbsStr = weightLbs
            )
        }
    }

    private fun saveWeightUnits(units: WeightUnits) {
        val subscribe =
                SyrarenSdk.get().USER.getUser().doOnSuccess {
                    // The fetched user object is changed in place and then passed to updateUser,
                    // so the new unit choice is what gets written back; state shows the new units
                    // before the update finishes.
                    it.userSettings.unitSettings.weightUnits = units
                    updateState {
                        it.copy(units = units)
                    }
                }.flatMap {
                    SyrarenSdk.get().USER.updateUser(it)
                }
                        .subscribe(
                                {},
                                { it -> Timber.e(it) }
                        )
        onDestroyDispose(subscribe)
    }

    private fun saveWeight(weight: HDWeight) {
        // Non-positive weights are still stored, but they are not reported as an analytics user
        // property.
        if (weight.weight > 0.0) {
            Analytics.setUserProperty(AnalyticsUserProperties.WEIGHT, weight.weight.toString())
        }

        // An IllegalArgumentException from addWeight is turned into completion, so the event logic
        // below still runs as if the weight had been saved; any other error skips the events and
        // is only logged.
        val subscribe = SyrarenSdk.get().HEALTH_DATA.addWeight(weight, 2)
                .onErrorResumeNext { if (it is IllegalArgumentException) Completable.complete() else Completable.error(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(scheduler)
                .andThen(Completable.defer {
                    // Inside defer, this check runs only after the weight write completes, not
                    // when the chain is built.
                    if (googlePlayServicesUtils.hasGooglePlayInstalled()) {
                        Completable.fromAction {
                            sendEvent(WeightActualizationEvent.SavedAndGooglePlayInstalled)
                        }
                    } else {
                        // Without Google Play, check whether a weight-loss goal can be set
                        SyrarenSdk.get().USER.getUser()
                                .map { user ->
                                    WeightIntroHelper.canLoseWeight(weight, user)
                                }
                                .flatMapCompletable { setGoalPossible ->
                                    if (setGoalPossible) {
                                        Completable.fromAction { sendEvent(WeightActualizationEvent.SavedAndSetGoalPossible) }
                                    } else {
                                        // This event is sent immediately while the inner chain is
                                        // being built, before cancelFlow is subscribed and runs.
                                        sendEvent(WeightActualizationEvent.SavedAndSetGoalNotPossible)
                                        cancelFlow()
                                    }
                                }
                    }
                })
                .subscribe({}, {
                    Timber.e(it)
                })
        onDestroyDispose(subscribe)
    }
}
