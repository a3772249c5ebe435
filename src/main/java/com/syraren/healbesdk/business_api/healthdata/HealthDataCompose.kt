/*
 * Turns stored health records (hydration, stress, meals, sleep events and sleep recommendations)
 * into SDK-facing results, mostly as Flowable transformers that map each emitted item through
 * converter objects. The stress helpers treat data as stale once its end timestamp is more than
 * 600 behind the current timestamp. Two deferred Completable flows keep weight data consistent.
 * One marks the active weight goal as reached when a measurement inside the goal's dates meets it,
 * pausing weight sync around the database update. The other copies the latest stored weight into
 * the saved user and, when the wristband is READY, pushes user info to it with tasks stopped and
 * then restarted.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.TasksDelegate
import com.syraren.healbesdk.business_api.converters.SyrarenUserConverter
import com.syraren.healbesdk.business_api.converters.tools.PerMealConverter
import com.syraren.healbesdk.business_api.converters.tools.ShortSummaryConverter
import com.syraren.healbesdk.business_api.converters.tools.SleepEventConverter
import com.syraren.healbesdk.business_api.converters.tools.SleepInfoConverter
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary
import com.syraren.healbesdk.business_api.healthdata.data.energy.MealData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.AnxietyData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.RemEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEvent
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepSummary
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressData
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressSummary
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.models.FullSummary
import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.data_api.db.models.SleepEventRaw
import com.syraren.healbesdk.data_api.db.models.SleepInfo
import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.data_api.helper.PerMealExtensions
import com.syraren.healbesdk.data_api.helper.ShortSummaryHelper
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.utils.dateutil.DateUtil
import com.syraren.healbesdk.utils.dateutil.getCalendar
import com.syraren.healbesdk.utils.groups.Pair

import io.reactivex.Completable
import io.reactivex.FlowableTransformer
import io.reactivex.rxkotlin.Singles

import timber.log.Timber

/**
 * Stateless holder; every member either builds a fresh transformer or Completable, or computes its
 * result from its arguments, the clock and the shared storages.
 */
internal object HealthDataCompose {

    internal fun toCurrentHydrationState(): FlowableTransformer<HydrationData, HydrationState> {
        return FlowableTransformer { flow ->
            flow.map { ShortSummaryConverter.toHydrationState(it) }
        }
    }

    internal fun toCurrentStressLevel(stressData: StressData): Float {
        // Staleness cutoff, in the units of DateUtil.getCurrentTimestamp. For example, with now at
        // 10000, an end of 9300 gives 700 and the level is 0; an end of 9500 gives 500 and the
        // stored level is returned. A future timestampEnd gives a negative gap, so its level is
        // kept.
        return if (DateUtil.getCurrentTimestamp() - stressData.timestampEnd > 600) {
            0f
        } else {
            stressData.stressLevel
        }
    }

    internal fun toCurrentStressState(stressData: StressData): StressState {
        // Uses the same 600 cutoff as toCurrentStressLevel, so a stale reading shows NO_DATA here
        // and level 0 there. Staleness is checked before the calculating flag.
        return if (DateUtil.getCurrentTimestamp() - stressData.timestampEnd > 600) {
            StressState.NO_DATA
        } else {
            // The calculating flag is checked before the level, so an in-progress reading never
            // maps to a level-based state.
            if (stressData.calculating) {
                StressState.CALCULATING
            } else {
                ShortSummaryHelper.stressStateByLevel(stressData.stressLevel)
            }
        }
    }

    internal fun toStressSummary(): FlowableTransformer<List<StressData>, Container<StressSummary>> {
        return FlowableTransformer { flow ->
            flow.map { ShortSummaryConverter.toDailyStressSummary(it) }
        }
    }

    internal fun toEnergySummary(): FlowableTransformer<kotlin.Triple<List<FullSummary>, Int, List<PerMeal>>, Container<EnergySummary>> {
        return FlowableTransformer { flow ->
            flow.map { data ->
                val (summaries, dailyActivity, meals) = data
                PerMealConverter.toEnergySummaryContainer(summaries, dailyActivity, meals)
            }
        }
    }

    internal fun toEnergySummaryList(): FlowableTransformer<Pair<List<Pair<FullSummary, Int>>, List<PerMeal>>, List<Container<EnergySummary>>> {
        return FlowableTransformer { flow ->
            flow.map { data ->
                val (summaries, meals) = data
                PerMealConverter.toEnergySummaryContainerList(summaries, meals)
            }
        }
    }

    internal fun toMealData(from: Long,
                            to: Long): FlowableTransformer<List<PerMeal>, List<MealData>> {
        return FlowableTransformer { flow ->
            flow.map {
                // Deleted meals are dropped before splitting, so they never reach the from/to
                // bounds logic.
                it.filter { PerMealExtensions.isNotDeleted(it) }
            }.map {
                PerMealConverter.splitByBounds(it, from, to)
            }
        }
    }

    /**
     * Non-reactive variant that splits the same filtered meals into several periods at once; the
     * result is keyed by the same Int keys as periods.
     */
    internal fun toMealData(periods: Map<Int, LongRange>,
                            meals: List<PerMeal>): Map<Int, List<MealData>> {
        return PerMealConverter.splitByBounds(
            periods,
            meals.filter { PerMealExtensions.isNotDeleted(it) }
        )
    }

    internal fun toFinalizedMealData(): FlowableTransformer<List<PerMeal>, List<MealData>> {
        return FlowableTransformer { flow ->
            flow.map {
                // Only meals that are neither deleted nor still calculating are split at midnight,
                // so unfinished meals are absent from the result.
                it.filter { PerMealExtensions.isNotDeleted(it) }
                    .filter { PerMealExtensions.isNotCalculating(it) }
            }.map {
                PerMealConverter.splitByMidnight(it)
            }
        }
    }

    internal fun filterAnxiety(): FlowableTransformer<kotlin.Pair<List<AnxietyData>, List<SleepEpisode>>, List<AnxietyData>> {
        return FlowableTransformer { flow ->
            flow.map {
                // Keeps an anxiety record only if its end timestamp lies inside some sleep
                // episode, inclusive at both ends. For example, with an episode from 100 to 200,
                // an end of 200 is kept and 201 is dropped. An empty episode list drops every
                // record.
                it.first.filter {
                    anxiety -> it.second.any {
                        sleepEpisode ->
                        sleepEpisode.start <= anxiety.timestampEnd && sleepEpisode.end >= anxiety.timestampEnd
                    }
                }
            }
        }
    }

    internal fun toRemEpisodes(): FlowableTransformer<List<SleepEventRaw>, List<RemEpisode>> {
        return FlowableTransformer { flow ->
            flow.map {
                SleepEventConverter.remEpisodes(it)
            }.map {
                // Sorts ascending by start; sortedBy is stable, so episodes with equal starts keep
                // the converter's order.
                it.sortedBy { it.start }
            }
        }
    }

    internal fun toSleepEpisodes(): FlowableTransformer<List<SleepEventRaw>, List<SleepEpisode>> {
        return FlowableTransformer { flow ->
            flow.map {
                SleepEventConverter.sleepEpisodes(it)
            }.map {
                it.sortedBy { it.start }
            }
        }
    }

    internal fun toSleepEvents(): FlowableTransformer<List<SleepEventRaw>, List<SleepEvent>> {
        return FlowableTransformer { flow ->
            flow.map {
                SleepEventConverter.updateTypes(it)
            }
        }
    }

    internal fun toSleepSummary(): FlowableTransformer<Triple<List<SleepInfo>, List<SleepEventRaw>, Int>, Container<SleepSummary>> {
        return FlowableTransformer { flow ->
            flow.map { data ->
                val (sleepInfos, sleepEvents, startHour) = data
                SleepInfoConverter.toDailyNightSummary(sleepInfos, sleepEvents, startHour)
            }
        }
    }

    /**
     * Returns true only when both containers hold a value and the second reports the same
     * recommendations as the first. If either one is empty the result is false, so two empty
     * containers count as different.
     */
    internal fun distinctSleepRecommendationsContainers(first: Container<SleepRecommendations>, second: Container<SleepRecommendations>): Boolean {
        val firstRecommendation = first.get()
        val secondRecommendation = second.get()

        return if (firstRecommendation != null && secondRecommendation != null) {
            secondRecommendation.isRecommendationsTheSame(firstRecommendation)
        } else {
            false
        }
    }

    internal fun wrapSleepRecommendations(recommendations: SleepRecommendations): Container<SleepRecommendations> {
        return when {
            // Identity check against the EMPTY instance, not equals; a different instance with
            // equal content moves on to the timestamp check.
            recommendations === SleepRecommendations.EMPTY -> {
                Container.empty()
            }
            // Compares calendars built from the recommendation timestamp and from
            // DateUtil.nightStart(1); anything strictly earlier is returned as an empty container.
            recommendations.timestamp.getCalendar() < DateUtil.nightStart(1).getCalendar() -> {
                // drop recommendations older than the night start
                Container.empty()
            }
            else -> Container.wrap(recommendations)
        }
    }

    internal fun updateWeightGoalIfItHasReached(weights: List<DbWeight>,
                                                tasksDelegate: TasksDelegate,
                                                round: ((Double) -> Double)? = null): Completable {
        // Deferred so that the goal is read and the weights are checked on each subscription, not
        // when the Completable is built.
        return Completable.defer {
            // first(EMPTY) takes only the current latest goal, or EMPTY if none is emitted. The
            // filter then turns an empty or inactive goal into an empty Maybe, so
            // flatMapCompletable completes without doing anything.
            DataStorage.hdDb.weightGoalDao().observeLast()
                .first(DbWeightGoal.EMPTY)
                .filter { !it.isEmpty && it.isActive }
                .flatMapCompletable { currentActiveGoal ->
                    val goalWeight = round?.invoke(currentActiveGoal.goalWeight)
                        ?: currentActiveGoal.goalWeight
                    // The goal counts as reached if any weight is at or below the goal weight and
                    // was measured between startDate and goalDate, both inclusive. For example,
                    // with a goal of 70.0 from 1000 to 5000, 69.8 at 3000 is reached but 69.8 at
                    // 6000 is not. An empty weights list never reaches the goal. The round
                    // function is applied to both sides so they compare at the same precision.
                    val goalReached = weights.any {
                        val weightAmount = round?.invoke(it.weight) ?: it.weight
                        weightAmount <= goalWeight
                                && currentActiveGoal.startDate <= it.measurementTime
                                && currentActiveGoal.goalDate >= it.measurementTime
                    }

                    if (goalReached) {
                        val goal = currentActiveGoal.copy(
                            status = GoalStatus.REACHED,
                            updatedAt = DateUtil.getCurrentTimestamp()
                        )
                        Timber.d("Weight goal reached: $goal")

                        // Shared by both callbacks. doOnSubscribe stops sync before the update
                        // runs, and doFinally runs after completion, error or disposal, so sync is
                        // restarted only if stopWeightSyncTask returned true.
                        var hasWeightTaskStarted = false

                        // mark the goal as reached
                        DataStorage.hdDb.weightGoalDao().update(goal)
                            .doOnSubscribe {
                                // stop the weight sync task while the goal is updated
                                hasWeightTaskStarted = tasksDelegate.stopWeightSyncTask()
                            }
                            .doFinally {
                                // restart the weight sync task if it had been running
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

    internal fun updateUserWeight(syrarenClient: SyrarenClient,
                                  tasksDelegate: TasksDelegate? = null,
                                  round: ((Double) -> Double)? = null): Completable {
        return Completable.defer {
            Timber.d("Check is user's weight need to be updated")

            // The user read delivers its result on the data scheduler, while the weight read is
            // subscribed on it. Zip waits for both, and an error from either fails the whole
            // Completable, because onErrorComplete covers only the save chain below.
            val userSingle = UserStorage.get().user.observeOn(SdkConfiguration.DEFAULT.dataScheduler)
            val weightSingle = DataStorage.hdDb.weightDao().last.subscribeOn(SdkConfiguration.DEFAULT.dataScheduler)

            Singles.zip(userSingle, weightSingle).flatMapCompletable { (syrarenUser, lastWeight) ->

                if (lastWeight.isEmpty) {
                    Timber.d("There is no weight, skip updating user")
                    return@flatMapCompletable Completable.complete()
                }

                // A user without body measurements is left untouched.
                val bodyMeasurements = syrarenUser.bodyMeasurements
                    ?: return@flatMapCompletable Completable.complete()
                val usersWeight = bodyMeasurements.weightKG.toDouble()

                val roundedUsersWeight = round?.invoke(usersWeight) ?: usersWeight
                val roundedLastWeight = round?.invoke(lastWeight.weight) ?: lastWeight.weight

                // Compares the rounded values. If round rounds to one decimal, for example, a user
                // weight of 70.04 and a last weight of 70.01 both become 70.0 and the update is
                // skipped.
                if (roundedUsersWeight != roundedLastWeight) {
                    Timber.d("Need to update user's weigh $usersWeight with last weight ${lastWeight.weight}")

                    // Mutates the user object in place before saving; the same object is later
                    // converted and sent to the wristband.
                    bodyMeasurements.weightKG = lastWeight.weight.toFloat()

                    UserStorage.get().saveUser(syrarenUser)
                        .andThen(Completable.defer {
                            // Compares the unrounded weights after truncation by toInt.
                            // usersWeight was read before the mutation, so it still holds the old
                            // value. For example, 70.9 and 70.1 both give 70 and nothing is sent,
                            // while 70.9 and 71.0 give 70 and 71 and the wristband is updated.
                            if (usersWeight.toInt() == lastWeight.weight.toInt()) {
                                // don't send user's weight to the wristband if integer part hasn't changed
                                Timber.d("Skip sending user to the wristband because integer part of weight hasn't changed")
                                Completable.complete()
                            } else {
                                updateWeightOnWristband(syrarenUser, syrarenClient, tasksDelegate)
                            }
                        })
                        .onErrorComplete()
                } else {
                    Timber.d("Skip updating user's weight because weights too identical")
                    Completable.complete()
                }
            }
        }
    }

    private fun updateWeightOnWristband(user: SyrarenUser,
                                        syrarenClient: SyrarenClient,
                                        tasksDelegate: TasksDelegate?): Completable {
        // The filter turns the state into a Maybe. When the client is not READY it completes
        // empty, which is the only case where doOnComplete logs.
        return syrarenClient.lastState()
            .filter { it == ClientState.READY }
            .doOnComplete {
                Timber.d("Skip sending user's weight to the wristband because wristband isn't connected")
            }
            .flatMapCompletable {
                Timber.d("Send new weight to the wristband")
                (tasksDelegate?.stopTasks() ?: Completable.complete())
                    .observeOn(SdkConfiguration.DEFAULT.dataScheduler)
                    .andThen(Completable.defer {
                        // The conversion runs inside defer, so it happens only after the tasks
                        // have been stopped and on the data scheduler.
                        val info = SyrarenUserConverter.toWristbandData(user)
                        syrarenClient
                            .apiService
                            .updateUserInfo(info)
                            .ignoreElement()
                            .onErrorResumeNext { e ->
                                (tasksDelegate?.startTasks() ?: Completable.complete())
                                    .andThen(Completable.error(e))
                            }
                    })
                    .andThen(Completable.defer { tasksDelegate?.startTasks() ?: Completable.complete() })
            }
            .onErrorComplete()
    }
}
