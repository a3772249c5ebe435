/*
 * Turns stored health records into current-state values and writes two kinds of result back to
 * storage. Hydration, stress and neuro readings older than ten minutes become empty or no-data
 * values. Meal lists drop deleted records, and calculating ones too for the finalized variant,
 * before they are split into periods. Sleep recommendations are wrapped in a Container, which
 * stays empty for the EMPTY sentinel or outdated records. Two deferred Completables persist
 * results: one marks the active weight goal REACHED, and the other copies the latest stored weight
 * into the user and, when needed, onto a READY wristband while tasks are paused.
 */
package com.syraren.healbesdk.business_api.healthdata.internal

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.TasksDelegate
import com.syraren.healbesdk.business_api.converters.SyrarenUserConverter
import com.syraren.healbesdk.business_api.converters.tools.PerMealConverter
import com.syraren.healbesdk.business_api.converters.tools.ShortSummaryConverter
import com.syraren.healbesdk.business_api.converters.tools.ShortSummaryEx4Converter
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.energy.MealData
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroSummary
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressData
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressSummary
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.data_api.helper.isNotCalculating
import com.syraren.healbesdk.data_api.helper.isNotDeleted
import com.syraren.healbesdk.data_api.helper.ShortSummaryHelper
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.utils.dateutil.calendar
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.getCalendar
import io.reactivex.Completable
import io.reactivex.FlowableTransformer
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.math.BigDecimal
import java.math.RoundingMode
import timber.log.Timber

object HealthDataCompose {

    internal fun toCurrentHydrationState(): FlowableTransformer<HydrationData, HydrationState> =
            FlowableTransformer {
                it.map(ShortSummaryConverter::toHydrationState)
            }

    /**
     * 10L.minutesToSeconds() is 600, and the check is strict, so a reading is stale only when its
     * end lies more than 600 units before currentTimestamp. For example, timestampEnd 1000 and
     * currentTimestamp 1700 give 700, so the result is 0f; at exactly 1600 the stored level is
     * returned.
     */
    internal fun toCurrentStressLevel(stressData: StressData): Float {
        fun Long.minutesToSeconds() =
                this * 60

        if (currentTimestamp - stressData.timestampEnd > 10L.minutesToSeconds())
            return 0f

        return stressData.stressLevel
    }

    /**
     * Staleness is tested before the calculating flag, so an old record that is still marked
     * calculating reports NO_DATA rather than CALCULATING.
     */
    internal fun toCurrentStressState(stressData: StressData): StressState {
        fun Long.minutesToSeconds() =
                this * 60

        return when {
            currentTimestamp - stressData.timestampEnd > 10L.minutesToSeconds() -> StressState.NO_DATA
            stressData.calculating -> StressState.CALCULATING
            else -> ShortSummaryHelper.stressStateByLevel(stressData.stressLevel)
        }
    }

    /**
     * Returns the same instance when it is fresh and the shared NeuroData.EMPTY once it is more
     * than 600 units old.
     */
    internal fun toCurrentNeuroData(neuroData: NeuroData): NeuroData {
        fun Long.minutesToSeconds() =
                this * 60

        return when {
            currentTimestamp - neuroData.timestampEnd > 10L.minutesToSeconds() -> NeuroData.EMPTY
            else -> neuroData
        }
    }

    internal fun toStressSummary(): FlowableTransformer<List<StressData>, Container<StressSummary>> =
            FlowableTransformer {
                it.map(ShortSummaryConverter::toDailyStressSummary)
            }

    /**
     * The converter chain can yield null, and a null summary is turned into Container.empty() so
     * that downstream code always receives a Container.
     */
    internal fun toNeuroSummary(): FlowableTransformer<List<ShortSummary>, Container<NeuroSummary>> =
            FlowableTransformer {
                it.map { shortSummaries ->
                    ShortSummaryEx4Converter.run { toNeuroSummary(toNeuroData(shortSummaries)) }
                            ?.let { dailyNeuroSummary ->
                                Container.wrap(dailyNeuroSummary)
                            }
                            ?: Container.empty()
                }
            }

    /**
     * start and end are captured once per transformer. Deleted meals are removed before splitting,
     * so they never reach any bucket.
     */
    internal fun toMealData(
            start: Long,
            end: Long
    ): FlowableTransformer<List<PerMeal>, List<MealData>> =
            FlowableTransformer {
                it
                        .map { meals -> meals.filter(PerMeal::isNotDeleted) }
                        .map { PerMealConverter.splitByBounds(it, start, end) }
            }

    /**
     * Non-reactive form that splits one list across several keyed ranges instead of a single
     * start/end window.
     */
    internal fun toMealData(periods: Map<Int, LongRange>, meals: List<PerMeal>) =
        PerMealConverter.splitByBounds(periods, meals.filter(PerMeal::isNotDeleted))

    /**
     * Long.MAX_VALUE as the end leaves no upper cutoff. Meals still calculating are excluded, so
     * only settled meals are split at midnight boundaries.
     */
    internal fun toFinalizedMealData(start: Long): FlowableTransformer<List<PerMeal>, List<MealData>> =
        FlowableTransformer {
            it
                .map { meals ->
                    meals
                        .filter(PerMeal::isNotDeleted)
                        .filter(PerMeal::isNotCalculating)
                }
                .map { PerMealConverter.splitByMidnight(it, start, Long.MAX_VALUE) }
        }

    /**
     * Only these four fields are compared. Two recommendations that differ only in timestamp count
     * as the same.
     */
    internal fun isRecommendationsTheSame(a: SleepRecommendations, b: SleepRecommendations) =
            a.baseDuration == b.baseDuration
                    && a.lastDayActivity == b.lastDayActivity
                    && a.lastDayStress == b.lastDayStress
                    && a.recommendedSleepDuration == b.recommendedSleepDuration

    /**
     * Equality check between containers. Two empty containers are equal. One empty and one filled
     * are not, whichever side is empty, because a.get() null falls through to b.isEmpty and a
     * missing b gives false. Two filled containers are compared field by field.
     */
    internal fun distinctSleepRecommendationsContainers(a: Container<SleepRecommendations>, b: Container<SleepRecommendations>) =
            a.get()?.let { item1 ->
                b.get()?.let { item2 -> isRecommendationsTheSame(item1, item2) } ?: false
            } ?: b.isEmpty

    /**
     * === tests identity with the EMPTY sentinel, so a separate object holding the same values
     * does not take this branch.
     */
    internal fun wrapSleepRecommendations(recommendations: SleepRecommendations) =
            if (recommendations === SleepRecommendations.EMPTY) {
                Container.empty()
            } else {
                // Recommendations dated before dayStart(1) are treated as outdated.
                if (getCalendar(recommendations.timestamp)
                                .compareTo(dayStart(1).calendar) < 0) {
                    Container.empty()
                } else {
                    Container.wrap(recommendations)
                }
            }


    /**
     * The value passes through toString before becoming a BigDecimal, so the decimal digits are
     * kept rather than the binary expansion. With precision 1, HALF_EVEN rounds 70.25 to 70.2 and
     * 70.35 to 70.4. Without a precision the full scale is kept, and the later <= uses compareTo,
     * so differing scales do not matter.
     */
    internal fun updateWeightGoalIfItHasReached(
            weights: List<DbWeight>,
            tasksDelegate: TasksDelegate,
            precision: Int? = null
    ): Completable =
            updateWeightGoalIfItHasReachedInternal(weights, tasksDelegate) { value ->
                BigDecimal(value.toString())
                        .let {
                            if (precision != null) {
                                it.setScale(precision, RoundingMode.HALF_EVEN)
                            } else {
                                it
                            }
                        }
            }

    /**
     * The round lambda is crossinline because it is called inside the nested Rx lambdas below
     * rather than directly in this body.
     */
    private inline fun updateWeightGoalIfItHasReachedInternal(
            weights: List<DbWeight>,
            tasksDelegate: TasksDelegate,
            crossinline round: (Double) -> BigDecimal
    ): Completable {
        return Completable.defer {
            // first(DbWeightGoal.EMPTY) takes the latest goal, or EMPTY if the stream completes
            // without one. The filter then turns it into a Maybe, so a missing or inactive goal
            // completes without any update.
            DataStorage.hdDb.weightGoalDao().observeLast()
                    .first(DbWeightGoal.EMPTY)
                    .filter { !it.isEmpty() && it.isActive }
                    .flatMapCompletable { currentActiveGoal ->
                        val fixedGoalWeight = round(currentActiveGoal.goalWeight)

                        // The goal counts as reached when any measurement, rounded the same way as
                        // the goal, is at or below it and was taken within startDate..goalDate
                        // inclusive. An empty weights list yields false.
                        weights.any { weight ->
                            round(weight.weight) <= fixedGoalWeight &&
                                    currentActiveGoal.startDate <= weight.measurementTime &&
                                    weight.measurementTime <= currentActiveGoal.goalDate
                        }.let {
                            if (it) {
                                val goal = currentActiveGoal.copy(
                                        status = GoalStatus.REACHED,
                                        changeStatusDate = currentTimestamp
                                )

                                Timber.d("Weight goal reached: $goal")

                                // The flag records whether stopWeightSyncTask reported stopping a
                                // task when the update was subscribed. doFinally restarts the task
                                // only in that case, and it runs after completion, error or
                                // disposal alike.
                                var hasWeightTaskStarted = false

                                DataStorage.hdDb.weightGoalDao()
                                        .update(goal)
                                        .doOnSubscribe { hasWeightTaskStarted = tasksDelegate.stopWeightSyncTask() }
                                        .doFinally {
                                            if (hasWeightTaskStarted) {
                                                tasksDelegate.startWeightSyncTask()
                                            }
                                        }
                            } else {
                                Completable.complete()
                            }
                        }
                    }
        }
    }

    internal fun updateUserWeight(syrarenClient: SyrarenClient, delegate: TasksDelegate? = null): Completable {
        return Completable.defer {
            Timber.d("Check is user's weight need to be updated")

            // The user is delivered on the data scheduler and the last weight is read on it, and
            // the two values are paired so that both are available together.
            Single.zip(
                    UserStorage.get().user.observeOn(SdkConfiguration.DEFAULT.dataScheduler),
                    DataStorage.hdDb.weightDao().getLast().subscribeOn(SdkConfiguration.DEFAULT.dataScheduler),
                    BiFunction { user: SyrarenUser, weight: DbWeight -> user to weight }
            ).flatMapCompletable { (user, weight) ->
                if (weight.isEmpty()) {
                    Timber.d("There is no weight, skip updating user")

                    Completable.complete()
                } else {
                    val userWeight = user.bodyMeasurements.weightKG.toDouble()

                    if (userWeight != weight.weight) {
                        Timber.d("Need to update user's weigh $userWeight with last weight ${weight.weight}")

                        // The loaded user object is changed in place before it is saved. The same
                        // instance is later converted for the wristband.
                        user.apply { bodyMeasurements.weightKG = weight.weight.toFloat() }
                                .run {
                                    UserStorage.get().saveUser(this)
                                            .andThen(
                                                    Completable.defer {
                                                        // toInt truncates, so 70.2 and 70.8 both give 70 and
                                                        // are saved locally only, while 70.9 and 71.2 differ
                                                        // and are sent. Any error from saving or sending is
                                                        // swallowed by onErrorComplete below.
                                                        if (userWeight.toInt() == weight.weight.toInt()) {
                                                            Timber.d("Skip sending user to the wristband because integer part of weight hasn't changed")

                                                            Completable.complete()
                                                        } else {
                                                            updateWeightOnWristband(this, syrarenClient, delegate)
                                                        }
                                                    }
                                            )
                                            .onErrorComplete()
                                }
                    } else {
                        Timber.d("Skip updating user's weight because weights too identical")

                        Completable.complete()
                    }
                }
            }
        }
    }

    private fun updateWeightOnWristband(
            user: SyrarenUser,
            client: SyrarenClient,
            delegate: TasksDelegate?
    ): Completable {
        // If the last state is not READY, the filter empties the stream. doOnComplete then logs
        // the skip and flatMapCompletable never runs, so nothing is sent.
        return client.lastState()
                .filter { it == ClientState.READY }
                .doOnComplete { Timber.d("Skip sending user's weight to the wristband because wristband isn't connected") }
                .flatMapCompletable {
                    Timber.d("Send new weight to the wristband")

                    (delegate?.stopTasks()
                            ?: Completable.complete())
                            .observeOn(SdkConfiguration.DEFAULT.dataScheduler)
                            .andThen(
                                    Completable.defer {
                                        client.apiService.updateUserInfo(SyrarenUserConverter.toWristbandData(user))
                                                .ignoreElement()
                                                .onErrorResumeNext { e ->
                                                    (delegate?.startTasks() ?: Completable.complete())
                                                            .andThen(Completable.error(e))
                                                }
                                    }
                            )
                            .andThen(Completable.defer { delegate?.startTasks() ?: Completable.complete() })
                }
                .onErrorComplete()
    }
}
