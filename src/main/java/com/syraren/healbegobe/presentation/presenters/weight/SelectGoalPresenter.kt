/*
 * Drives a goal-weight picker: on attach it loads the last weight and the user together, derives a
 * recommended range and a seek bar over it, then sends bar position and texts to the view. Bar
 * positions become weights as an offset from the bottom of the range. Saving or clearing the goal
 * reads the stored intro data, changes it and writes it back before navigating. The selection and
 * a handed-in bar position live in fields, so they carry over when the view attaches again.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.userdata.storage.entity.WeightIntroEntity
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.screens.WeightScreens
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.presentation.views.weight.SelectGoalView
import com.syraren.healbegobe.ui.common.formatter.fromSmallestValue
import com.syraren.healbegobe.ui.common.formatter.inSmallestValue
import com.syraren.healbegobe.ui.common.formatter.isSingleUnits
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbegobe.ui.graph.weight.WeightRouter
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import moxy.InjectViewState
import org.koin.core.component.inject
import timber.log.Timber
import kotlin.math.roundToInt

@InjectViewState
class SelectGoalPresenter : BasePresenter<SelectGoalView>() {

    /**
     * Resolved from Koin on every access, from the scope named by scopeId, or from "weight_scope"
     * when that is null.
     */
    private val router: WeightRouter
        get() = getKoin().getScope(scopeId ?: "weight_scope").get()

    private val storage: SyrarenLocalStore by inject()
    private var weightUnits = WeightUnits.KG

    /**
     * Zero means nothing chosen yet; initValues fills it only then, so a choice made before a
     * re-attach is kept.
     */
    private var selectedWeight = 0.0
    private var currentWeightKg = 30.0
    private var recommendedBottom = 30.0
    private var recommendedTop = 200.0
    /**
     * Bar position passed in through setSelectedWeight; when present it, not the range midpoint,
     * seeds selectedWeight.
     */
    private var progress: Int? = null
    /**
     * Bar position of recommendedTop; onProgressSelected treats reaching it as the high end of the
     * range.
     */
    private var maxProgress = 0

    override fun attachView(view: SelectGoalView) {
        super.attachView(view)

        // Takes one last weight, or Weight.empty if the stream ends without one, plus the user,
        // and fills the fields inside the zip function. Only completion is kept, so init runs on
        // the main thread after the values exist.
        val request = SyrarenSdk.get().HEALTH_DATA
                .observeLastWeight().first(Weight.empty)
                .zipWith(SyrarenSdk.get().USER.getUser(),
                        BiFunction<HDWeight, SyrarenUser, Unit> { weight, user ->
                            initValues(weight, user)
                        }
                )
                .ignoreElement()
                .observeOn(AndroidSchedulers.mainThread())

        onDetachDisposables(
                request.subscribe({
                    init()
                }, {
                    Timber.e(it)
                })
        )
    }

    private fun init() {
        // The starting position is the selection's offset from the bottom of the range, so the bar
        // and selectedWeight agree.
        viewState.initSeekBar(unitsForSeekBar(selectedWeight - recommendedBottom, weightUnits), maxProgress)
        updateTexts()
    }

    private fun initValues(weight: HDWeight, user: SyrarenUser) {
        weightUnits = WeightIntroHelper.getWeightUnits(user)
        currentWeightKg = WeightIntroHelper.defineWeight(weight, user)
        recommendedTop = WeightIntroHelper.calculateRecommendedTop(currentWeightKg, user)
        recommendedBottom = WeightIntroHelper.calculateRecommendedBottom(currentWeightKg, user)

        if (selectedWeight == 0.0) {
            // With no saved position the default is the rounded midpoint of the range, e.g. bottom
            // 60 and top 80 give 70 before rounding.
            selectedWeight =
                    progress?.let {
                        calculateSelectedWeight(it)
                    } ?: roundKg((recommendedTop + recommendedBottom) / 2)
        }

        // Number of bar steps covering the whole range, used as the bar's maximum and as the
        // high-alert position.
        maxProgress = unitsForSeekBar(recommendedTop - recommendedBottom, weightUnits)
    }

    private fun updateTexts() {
        viewState.initTexts(recommendedTop, recommendedBottom, selectedWeight, weightUnits)
    }

    fun onProgressSelected(progress: Int) {
        selectedWeight = calculateSelectedWeight(progress)
        updateTexts()

        // Position 0 is the bottom of the range and maxProgress its top; only the low alert
        // carries the weight and units.
        when (progress) {
            0 -> viewState.showAlert(SelectGoalView.AlertState.SHOW_LOW, selectedWeight, weightUnits)
            maxProgress -> viewState.showAlert(SelectGoalView.AlertState.SHOW_HIGH)
            else -> viewState.showAlert(SelectGoalView.AlertState.HIDE)
        }
    }

    private fun calculateSelectedWeight(progress: Int) =
            recommendedBottom + weightFromSeekBarUnits(progress, weightUnits)

    fun setGoal() {
        // Reads the stored intro data off the main thread, records a goal from the current weight,
        // starting now, to the selection, and saves it. The saving indicator stays on from
        // subscription until success or error.
        val goGoal = storage.weightIntroData
                .subscribeOn(scheduler)
                .doOnSuccess {
                    it.weightGoal = WeightIntroEntity.GoalData(
                            startWeight = currentWeightKg,
                            startDate = currentTimestamp,
                            goalWeight = selectedWeight
                    )
                }
                .flatMapCompletable { storage.saveWeightIntroData(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.showGoNextSaving(true) }
                .doFinally { viewState.showGoNextSaving(false) }

        onDetachDisposable(
                goGoal.subscribe({
                    router.navigateTo(WeightScreens.SelectPlanIntroScreen)
                }, {
                    Timber.e(it)
                })
        )
    }

    fun cancelFlow() {
        val goMain = router.cancelFlow()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.showCancelSaving(true) }
                .doFinally { viewState.showCancelSaving(false) }
        unsubscribeOnDetach(goMain)
    }

    fun goBack() {
        // Clears the goal and saves, then passes the same data on so its hasFlowFinished flag
        // picks the screen to return to.
        val goBack = storage.weightIntroData
                .subscribeOn(scheduler)
                .doOnSuccess { it.weightGoal = null }
                .flatMap { data ->
                    storage.saveWeightIntroData(data)
                            .toSingleDefault(data)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.showGoNextSaving(true) }
                .doFinally { viewState.showGoNextSaving(false) }
        onDetachDisposable(
                goBack.subscribe({
                    if (it.hasFlowFinished) router.backTo(WeightScreens.WeightScreen)
                    else router.backTo(WeightScreens.WantLoseWeightIntroScreen)
                }, {
                    Timber.e(it)
                })
        )
    }

    fun setSelectedWeight(progress: Int) {
        // Only stored here; initValues reads it on the next attach while no weight is selected.
        this.progress = progress
    }

    // One seek bar step is a quarter of the smallest weight unit
    private fun unitsForSeekBar(weight: Double, unit: WeightUnits): Int {
        val w = inSmallestValue(weight, unit)
        return (w / 0.25).toInt()
    }

    private fun weightFromSeekBarUnits(seekbarUnitValue: Int, unit: WeightUnits): Double {
        val smallestValue = seekbarUnitValue * 0.25
        return fromSmallestValue(smallestValue, unit)
    }

    private fun roundKg(weight: Double): Double {
        val factor = if (isSingleUnits(weightUnits)) 4.0 else 1.0
        val weightInSmallestUnit = inSmallestValue(weight, weightUnits)
        // With factor 4 the value is rounded to the nearest quarter of the smallest unit, e.g.
        // 281.2 becomes 281, then 70.25; with factor 1 it is rounded to a whole smallest unit.
        val smallestValue = (weightInSmallestUnit * factor).roundToInt().toDouble() / factor.roundToInt()
        return fromSmallestValue(smallestValue, weightUnits)
    }
}
