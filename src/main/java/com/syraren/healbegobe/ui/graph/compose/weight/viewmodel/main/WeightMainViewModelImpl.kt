/*
 * Drives the weight screen by subscribing, in init, to SDK streams for the user profile,
 * non-deleted weights, the last weight goal and archived goals, and folding each emission into the
 * screen state through updateState. Profile data is republished through a BehaviorProcessor, so
 * two combineLatest pipelines share it: one fills the graph, recent-weights and goal fields, the
 * other the banners. Click handlers either emit navigation events or run a delete or cancel
 * followed by a weight sync. Refresh is disposed with onDestroyDispose; every other subscription
 * here uses onDetachDispose.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main

import com.syraren.googlefit.GoogleFit
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.presentation.viewmodel.graph.WeightGoal
import com.syraren.healbegobe.ui.common.tools.weight.WeightBanner
import com.syraren.healbegobe.ui.common.tools.weight.WeightEventType
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.BehaviorProcessor
import org.koin.core.component.inject
import timber.log.Timber
import com.syraren.healbegobe.main.util.maxWeighForEachDayAtPeriod
import com.syraren.healbegobe.ui.common.tools.activeGoalOrEmpty
import com.syraren.healbegobe.ui.common.tools.archiveGoals
import com.syraren.healbegobe.ui.common.tools.calculateDiffDesc
import com.syraren.healbegobe.ui.common.tools.goalForBannerOrEmpty
import com.syraren.healbesdk.utils.dateutil.currentDate
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.minus
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp

class WeightMainViewModelImpl : WeightMainViewModel(WeightState()) {

    /**
     * Assigned only in update, before update reads it, so the lateinit is never read
     * uninitialised.
     */
    private lateinit var mWeightData: List<HDWeight>
    private val storage: SyrarenLocalStore by inject()
    /**
     * Keeps the latest UserData. Both combineLatest pipelines stay silent until it has emitted
     * once, and getUserWeight reads its current value as a fallback.
     */
    private val userDataSubject: BehaviorProcessor<UserData> = BehaviorProcessor.create()
    /**
     * Sentinel for "no active goal". onCancelGoalClicked does nothing while this is empty.
     */
    private var currentWeightGoal: HDWeightGoal = WeightGoal.EMPTY
    private var mStartTime: Long
    private var mEndTime: Long

    init {
        // Initial graph window. Every update recomputes it, so these values matter only until the
        // first emission.
        mStartTime = monthAgo()
        mEndTime = currentTimestamp

        onDetachDispose(
            //observe user data from SyrarenSdk
            SyrarenSdk.get().USER
                .observeUser()
                .map { toUserData(it) }
                .distinctUntilChanged()
                .subscribe(
                    { userDataSubject.onNext(it) },
                    { Timber.e(it) }
                ),

            //combine user data, weights and active goal
            Flowable.combineLatest(
                userDataSubject,
                SyrarenSdk.get().HEALTH_DATA
                    .observeWeightsNonDeleted(false)
                    .compose(calculateDiffDesc())
                    .observeOn(scheduler),
                SyrarenSdk.get().HEALTH_DATA
                    .observeLastWeightGoal()
                    .compose(activeGoalOrEmpty())
                    .subscribeOn(scheduler)
                    .distinctUntilChanged()
            ) { u: UserData, w: List<HDWeight>, g: HDWeightGoal -> Triple(u, w, g) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { (u, w, g) -> update(w, g, u) },
                    { Timber.e(it) }
                ),

            SyrarenSdk.get().HEALTH_DATA
                .observeWeightGoalsDesc()
                .compose(archiveGoals())
                .onErrorReturn { emptyList() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { w -> updateLastCount(w) },
                    { Timber.e(it) }
                ),

            Flowable.combineLatest(
                userDataSubject,
                SyrarenSdk.get().HEALTH_DATA.observeWeightsNonDeleted(),
                SyrarenSdk.get().HEALTH_DATA
                    .observeLastWeightGoal()
                    .compose(goalForBannerOrEmpty())
                    .distinctUntilChanged()
            ) { u: UserData, w: List<HDWeight>, g: HDWeightGoal -> Triple(u, w, g) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { (u, w, g) -> updateBanners(w, g, u) },
                    { Timber.e(it) }
                )
        )
    }

    /**
     * Google Fit is pushed to on refresh only when the library is initialised and the stored
     * weight-sync flag is set.
     */
    private fun isGoogleFitSyncEnabled(): Boolean =
        GoogleFit.isInitialized() && storage.isGoogleFitSyncWeightData()


    private fun toUserData(user: SyrarenUser): UserData {
        return UserData(
            user.userSettings.unitSettings.weightUnits,
            user.bodyMeasurements.heightCM,
            user.bodyMeasurements.weightKG
        )
    }

    /**
     * Recomputed from currentDate on each call, so every update moves the window start forward
     * with the clock.
     */
    private fun monthAgo(): Long {
        return currentDate.minus(2592000L).timestamp
    }

    override fun onCancelGoalClicked() {
        // Guards against passing the empty sentinel to updateWeightGoalStatus.
        if (!currentWeightGoal.isEmpty()) {
            // syncWeight starts only after the status change completes. If the update fails, the
            // sync is skipped and the error is only logged.
            onDetachDispose(
                SyrarenSdk.get().HEALTH_DATA
                    .updateWeightGoalStatus(currentWeightGoal, GoalStatus.CANCELLED)
                    .andThen(
                        SyrarenSdk.get().TASKS
                            .syncWeight()
                    )
                    .subscribe(
                        { },
                        { Timber.e(it) }
                    )
            )
        }
    }

    /**
     * Same chain as cancelling a goal: delete, then sync. Failures are only logged, and the
     * combined streams re-emit when the SDK's weight data changes.
     */
    override fun onDeleteWeightClicked(weight: HDWeight) {
        onDetachDispose(
            SyrarenSdk.get().HEALTH_DATA
                .deleteWeight(weight)
                .andThen(
                    SyrarenSdk.get().TASKS
                        .syncWeight()
                )
                .subscribe(
                    { },
                    { Timber.e(it) }
                )
        )
    }

    override fun onBackClicked() {
        sendEvent(WeightEvent.GoBack)
    }

    override fun onAddWeightClicked() {
        sendEvent(WeightEvent.AddWeight)
    }

    override fun onGoalReachedClicked() {
        sendEvent(WeightEvent.GoalReached)
    }

    override fun onNewGoalClicked() {
        sendEvent(WeightEvent.SetNewGoal)
    }

    override fun onGoalHistoryClicked() {
        sendEvent(WeightEvent.GoalHistory)
    }

    override fun onEditWeightClicked(weight: Weight) {
        sendEvent(WeightEvent.EditWeight(weight))
    }

    override fun onWeightHistoryClicked() {
        sendEvent(WeightEvent.WeightHistory)
    }

    /**
     * isRefreshing turns true on subscribe and false on either completion or error. Only the error
     * path also sends RefreshError.
     */
    override fun onRefresh() {
        onDestroyDispose(
            SyrarenSdk.get().TASKS
                .syncWeight()
                .observeOn(scheduler)
                .doOnSubscribe { updateState { it.copy(isRefreshing = true) } }
                .andThen(
                    Completable.defer {
                        // Inside defer, the Google Fit check runs after syncWeight completes
                        // rather than when the chain is built.
                        if (isGoogleFitSyncEnabled()) GoogleFit.get().observeSyncWeight()
                        else Completable.complete()
                    }
                )
                .subscribe(
                    { updateState { it.copy(isRefreshing = false) } },
                    {
                        updateState { it.copy(isRefreshing = false) }
                        sendEvent(WeightEvent.RefreshError)
                    }
                )
        )
    }

    /**
     * Stores the goal for cancellation, then builds the graph window and the recent-weights and
     * goal state from one combined emission.
     */
    private fun update(data: List<HDWeight>, goal: HDWeightGoal, user: UserData) {
        currentWeightGoal = goal
        //set start and end of period
        mStartTime = monthAgo()
        mEndTime = currentTimestamp

        //get max weight for each day at listed period
        mWeightData = maxWeighForEachDayAtPeriod(data, mStartTime, mEndTime)

        //if data not empty - find min day stamp
        if (mWeightData.isNotEmpty()) {
            //find min period to change graph start
            var minWeightTimestamp = mWeightData.first().measurementTime
            // Linear scan for the earliest day. For example, if the earliest weight is at 1000 and
            // dayStart(6) is at 800, the start becomes min(990, 800) = 800. If dayStart(6) is at
            // 2000, it becomes 990. With no data, the thirty-day default stays.
            mWeightData.forEach { hdWeight ->
                if (minWeightTimestamp > hdWeight.measurementTime)
                    minWeightTimestamp = hdWeight.measurementTime
            }

            //start graph just before the earliest weight, but not later than the start of 6 days ago
            mStartTime = (minWeightTimestamp - 10).coerceAtMost(dayStart(6).timestamp)
        }

        // lastWeights holds at most the first four entries in stream order. isShowWeightHistory
        // below is true only when a fifth entry exists.
        val lastWeights = if (data.size >= 4) data.take(4) else data
        // Adding a goal is disabled near the BMI floor. For a height of 170, the floor is 1.7 ×
        // 1.7 × 18.5 = 53.465, times 1.1 gives 58.81. A weight of 58 disables adding; 60 allows
        // it. A height of 0 disables it only when the weight is 0 or less.
        val isAddingGoalDisabled = calculateMinWeight(user.userHeight) * 1.1 >= getUserWeight(data)

        updateState {
            it.copy(
                weightUnits = user.weightUnits,
                userWeight = getUserWeight(data),
                lastWeights = lastWeights,
                graphWeights = mWeightData,
                isAddingGoalDisable = isAddingGoalDisabled,
                isShowWeightHistory = data.size > 4,
                startTime = mStartTime,
                endTime = mEndTime,
                weightGoal = goal
            )
        }
    }

    /**
     * Fed by its own pipeline, which uses the default observeWeightsNonDeleted argument and the
     * banner goal transform. Banners can therefore reflect a different goal than the weightGoal
     * field.
     */
    private fun updateBanners(data: List<HDWeight>, goal: HDWeightGoal, user: UserData) {
        val banners = calculateOccurrences(goal, data, user.userHeight, getUserWeight(data))
        updateState { it.copy(banners = banners) }
    }

    /**
     * Because onErrorReturn maps a stream error to an empty list, an error hides the goal-history
     * entry instead of ending the stream.
     */
    private fun updateLastCount(data: List<HDWeightGoal>) {
        updateState { it.copy(showGoalsHistory = data.isNotEmpty()) }
    }

    private fun calculateOccurrences(
        goal: HDWeightGoal,
        weight: List<HDWeight>,
        height: Float,
        userWeight: Double
    ): List<WeightBanner> {
        // Each event type whose isOccurs holds adds its banner, and null banners are dropped. The
        // result follows the enum's declaration order.
        return WeightEventType.values()
            .filter { hasEvent -> hasEvent.isOccurs(goal, weight, height, userWeight) }
            .mapNotNull { event -> event.banner(goal, weight, height, userWeight) }
    }

    /**
     * Picks the entry with the greatest measurementTime whatever the list order, taking the first
     * on ties. Without weights it falls back to the profile weight, then to 0.0 before any profile
     * has arrived.
     */
    private fun getUserWeight(weights: List<HDWeight>): Double {
        return weights
            .maxByOrNull { it.measurementTime }
            ?.weight
            ?: userDataSubject.value?.userWeight?.toDouble()
            ?: 0.0
    }

    // minimum healthy weight for the height (BMI 18.5)
    private fun calculateMinWeight(height: Float): Double {
        // Height is in centimetres. For 180, m = 1.8, and 1.8 × 1.8 × 18.5 = 59.94.
        val m = height / 100.0
        return m * m * 18.5
    }

    /**
     * As a data class, it lets the distinctUntilChanged on the user stream drop profile emissions
     * that differ only outside these three fields.
     */
    private data class UserData(
        val weightUnits: WeightUnits,
        val userHeight: Float,
        val userWeight: Float
    )

}
