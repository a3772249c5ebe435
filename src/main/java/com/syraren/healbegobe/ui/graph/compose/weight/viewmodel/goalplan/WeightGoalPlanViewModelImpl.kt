/*
 * Lets the user pick a weight-loss pace and save the resulting goal. On creation it reads the
 * stored intro data. With a goal present, it fills the state with the time each of three speeds
 * needs and one shared display unit; otherwise it sends ToGoal. onSelectPlan only records the
 * choice. onSavePlanClicked turns the choice into a goal date and stores it, then either hands the
 * goal to the SDK and clears it locally or moves on to the start screen.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalplan

import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.userdata.storage.entity.WeightIntroEntity
import com.syraren.healbegobe.ui.common.formatter.PeriodUnits
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.models.healthdata.GoalPlan
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Calendar

import kotlin.math.abs
import kotlin.math.roundToInt

import org.koin.core.component.inject

import timber.log.Timber
import com.syraren.healbesdk.utils.dateutil.currentCalendar
import com.syraren.healbesdk.utils.dateutil.timestamp

class WeightGoalPlanViewModelImpl : WeightGoalPlanViewModel(WeightGoalPlansState()) {

    private val storage: SyrarenLocalStore by inject()
    /**
     * Replaced by the stored plan once loaded and by onSelectPlan; updateGoal reads it when
     * saving.
     */
    private var plan = GoalPlan.COMFORTABLE

    init {
        val disposable = storage.weightIntroData
            .subscribeOn(scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { weightIntroEntity ->
                if (weightIntroEntity.weightGoal != null) {
                    val weightGoal = weightIntroEntity.weightGoal!!
                    init(weightGoal)
                } else
                    sendEvent(WeightGoalPlanEvent.ToGoal)
            }
            .subscribe({ }, { Timber.e(it) })

        onDestroyDispose(disposable)
    }

    private fun init(weightGoal: WeightIntroEntity.GoalData) {
        plan = weightGoal.plan
        val discrepancy = abs(weightGoal.startWeight - weightGoal.goalWeight)
        val oneWeekInSeconds = 604800L
        // Speeds are weight units per week, so weeks = difference / speed. For example, a
        // difference of 3 gives 7.5, 6 and 5 weeks, or 4,536,000, 3,628,800 and 3,024,000 seconds.
        val lazyDuration = ((discrepancy / 0.4) * oneWeekInSeconds).toLong()
        val comfortableDuration = ((discrepancy / 0.5) * oneWeekInSeconds).toLong()
        val extremeDuration = ((discrepancy / 0.6) * oneWeekInSeconds).toLong()
        // The extreme duration is the shortest, so it picks the starting unit, and all three are
        // then checked for clashes.
        val periodUnits = getMinPeriodUnits(extremeDuration, listOf(lazyDuration,
            comfortableDuration,
            extremeDuration))

        updateState {
            WeightGoalPlansState(lazyDuration, comfortableDuration, extremeDuration, periodUnits)
        }
    }

    /**
     * DAYS is returned as is because the loop below has nothing smaller to step to.
     */
    private fun getMinPeriodUnits(duration: Long, states: List<Long>): PeriodUnits {

        val durationUnits = getDurationUnits(duration)
        return if (durationUnits != PeriodUnits.DAYS)
            getMinPeriodUnits(durationUnits, states)
        else
            durationUnits
    }

    // Steps down to smaller units until every duration reads as a distinct value
    private fun getMinPeriodUnits(units: PeriodUnits, states: List<Long>): PeriodUnits {
        var unitsRes = units
        while (unitsRes != PeriodUnits.DAYS) {
            // A difference of 5 gives 87.5, 70 and 58.3 days, which round to 3, 2 and 2 months.
            // That clash moves to the next smaller unit, where 13, 10 and 8 weeks differ.
            if (states.asSequence()
                    .map { getDuration(it, unitsRes) }
                    .distinct()
                    .count() == states.size)
                return unitsRes
            // This assumes PeriodUnits is declared smallest first. The loop ends at DAYS even if
            // values still clash.
            unitsRes = PeriodUnits.values()[unitsRes.ordinal - 1]
        }
        return unitsRes
    }

    private fun getDuration(duration: Long, units: PeriodUnits): Pair<Int, PeriodUnits> {
        // Seconds become fractional days. roundToInt rounds halves up, so 7.5 weeks shows as 8.
        val etalonDuration = duration / 86400f
        return when (units) {
            PeriodUnits.DAYS -> Pair(etalonDuration.roundToInt(), PeriodUnits.DAYS)
            PeriodUnits.WEEKS -> Pair((etalonDuration / 7).roundToInt(), PeriodUnits.WEEKS)
            else -> Pair((etalonDuration / 30).roundToInt(), PeriodUnits.MONTHS)
        }
    }

    private fun getDurationUnits(duration: Long): PeriodUnits {
        val etalonDuration = duration / 86400f
        // A span of 35 days reads as WEEKS. Under 28 days gives DAYS, and 58 or more gives MONTHS.
        return when {
            etalonDuration < 28 -> PeriodUnits.DAYS
            etalonDuration < 58 -> PeriodUnits.WEEKS
            else -> PeriodUnits.MONTHS
        }
    }

    override fun onSelectPlan(plan: GoalPlan) {
        this.plan = plan
    }

    override fun onCancelClicked() {
        // doFinally fires on success, error or disposal, so Cancel is sent even if cancelFlow
        // fails.
        val disposable = cancelFlow()
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { sendEvent(WeightGoalPlanEvent.Cancel) }
            .subscribe({ }, { Timber.e(it) })

        onDestroyDispose(disposable)
    }

    override fun onSavePlanClicked() {
        // updateGoal mutates the loaded entity in place, so the save below persists the new plan
        // and goal date.
        val disposable = storage.weightIntroData
            .subscribeOn(scheduler)
            .doOnSuccess { entity ->
                updateGoal(entity)
            }
            .flatMap { entity ->
                storage.saveWeightIntroData(entity)
                    .toSingleDefault(entity)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { entity ->
                if (entity.weightGoal != null) {
                    val data = entity.weightGoal!!

                    // A finished flow sends the goal to the SDK and clears the local copy before
                    // GoToMain. Otherwise the user continues to the start screen.
                    if (entity.hasFlowFinished)
                        addNewGoal(data)
                            .andThen(Completable.fromAction { sendEvent(WeightGoalPlanEvent.GoToMain) })
                    else
                        Completable.fromAction {
                            sendEvent(WeightGoalPlanEvent.GoToStartLoseWeight(data))
                        }
                } else {
                    // This is sent while the Completable is being built, so GoToMain goes out
                    // before cancelFlow runs.
                    sendEvent(WeightGoalPlanEvent.GoToMain)
                    cancelFlow()
                }
            }
            .subscribe({ }, { Timber.e(it) })

        onDestroyDispose(disposable)
    }

    /**
     * The goal date is now plus the time at the chosen speed. A difference of 2 on COMFORTABLE
     * adds 2 / 0.5 = 4 weeks, or 2,419,200 seconds.
     */
    private fun updateGoal(entity: WeightIntroEntity) {
        if (entity.weightGoal == null) return

        val weightGoal = entity.weightGoal!!

        val startWeight = weightGoal.startWeight
        val finishWeight = weightGoal.goalWeight
        val calendar = currentCalendar
        val discrepancy = abs(finishWeight - startWeight)
        val speed = when (plan) {
            GoalPlan.LAZY -> 0.4
            GoalPlan.COMFORTABLE -> 0.5
            GoalPlan.EXTREME -> 0.6
        }
        val oneWeekInSeconds = 604800L
        val goalTimeInSeconds = ((discrepancy / speed) * oneWeekInSeconds).roundToInt()
        calendar.add(Calendar.SECOND, goalTimeInSeconds)
        entity.weightGoal = weightGoal.copy(
            plan = plan,
            startWeight = weightGoal.startWeight,
            goalWeight = weightGoal.goalWeight,
            goalDate = calendar.time.timestamp)
    }

    /**
     * If addWeightGoal fails, the chain stops: the local goal stays, GoToMain is not sent, and the
     * error is only logged.
     */
    private fun addNewGoal(data: WeightIntroEntity.GoalData): Completable {
        return Single.just(data)
            .subscribeOn(scheduler)
            .map { data1 -> data1.toHDWeightGoal() }
            .flatMapCompletable { weightGoal -> SyrarenSdk.get().HEALTH_DATA.addWeightGoal(weightGoal) }
            .andThen(deleteWeightGoal())
    }

    /**
     * Re-reads the entity from storage instead of reusing the caller's, then saves a copy without
     * the goal.
     */
    private fun deleteWeightGoal(): Completable {
        return storage.weightIntroData
            .map { weightIntroEntity ->
                weightIntroEntity.copy(weightGoal = null)
            }
            .flatMapCompletable {entity ->
                storage.saveWeightIntroData(entity)
            }
    }
}
