/*
 * Feeds the weight screen from SDK streams and handles its actions: refreshing, cancelling a goal
 * and going to goal selection. attachView opens four subscriptions: profile data, a weight chart
 * with its goal, a goal-history flag, and banners. userDataSubject sits between the profile stream
 * and two of the combined streams, so those two emit nothing until the profile has emitted. update
 * stores the current goal, the chart points and the chart window, and cancelGoal later acts on
 * that stored goal.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import com.syraren.googlefit.GoogleFit
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.util.maxWeighForEachDayAtPeriod
import com.syraren.healbegobe.ui.common.tools.activeGoalOrEmpty
import com.syraren.healbegobe.ui.common.tools.archiveGoals
import com.syraren.healbegobe.ui.common.tools.calculateDiffDesc
import com.syraren.healbegobe.ui.common.tools.goalForBannerOrEmpty
import com.syraren.healbesdk.utils.dateutil.currentDate
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.minus
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.screens.WeightScreens
import com.syraren.healbegobe.presentation.viewmodel.graph.WeightGoal
import com.syraren.healbegobe.presentation.views.weight.WeightView
import com.syraren.healbegobe.ui.common.tools.weight.WeightBanner
import com.syraren.healbegobe.ui.common.tools.weight.WeightEventType
import com.syraren.healbegobe.ui.graph.weight.WeightRouter
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.processors.BehaviorProcessor
import moxy.InjectViewState
import org.koin.core.component.inject
import timber.log.Timber

@InjectViewState
class WeightPresenter : BasePresenter<WeightView>() {
    
    /**
     * Data-class equality lets distinctUntilChanged drop profile emissions that change none of
     * units, height or weight.
     */
    private data class UserData(val weightUnits: WeightUnits, val userHeight: Float, val userWeight: Float)
    
    /**
     * Assigned only in update, so reading it before the first weight emission throws.
     */
    private lateinit var mWeightData: List<HDWeight>
    
    private val storage by inject<SyrarenLocalStore>()
    /**
     * Holds the latest profile values for both combined streams, and getUserWeight reads its value
     * when there are no measurements.
     */
    private val userDataSubject = BehaviorProcessor.create<UserData>()
    
    /**
     * Initial window only; update recomputes both bounds on every emission.
     */
    private var mStartTime: Long = monthAgo()
    private var mEndTime: Long = currentTimestamp
    /**
     * Stays empty until update runs, and cancelGoal does nothing while it is empty.
     */
    private var currentWeightGoal: HDWeightGoal = WeightGoal.EMPTY
    
    /**
     * Resolved on each access, falling back to the "weight_scope" id when scopeId is null.
     */
    private val router: WeightRouter
        get() = getKoin().getScope(scopeId ?: "weight_scope").get<WeightRouter>()
    
    private val isGoogleFitSyncEnabled: Boolean
        get() = GoogleFit.isInitialized() && storage.isGoogleFitSyncWeightData()
    
    private fun SyrarenUser.toUserData() = UserData(userSettings.unitSettings.weightUnits, bodyMeasurements.heightCM, bodyMeasurements.weightKG)
    
    override fun attachView(view: WeightView?) {
        super.attachView(view)
        
        val userDataDisposable = SyrarenSdk.get().USER
                .observeUser()
                .map { it.toUserData() }
                .distinctUntilChanged()
                .subscribe({
                               userDataSubject.onNext(it)
                           }, Timber::e)
        
        // combineLatest waits until the profile, the weights with their differences and the active
        // goal have each emitted, then fires again on any change.
        val weightsDisposable = Flowable.combineLatest(
                userDataSubject,
                
                SyrarenSdk.get().HEALTH_DATA
                        .observeWeightsNonDeleted(false)
                        .compose(calculateDiffDesc())
                        .observeOn(scheduler),
                
                SyrarenSdk.get().HEALTH_DATA
                        .observeLastWeightGoal()
                        .compose(activeGoalOrEmpty())
                        .subscribeOn(scheduler)
                        .distinctUntilChanged(),
                        
                {user, weights, goal -> Triple(user, weights, goal)} )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (userData, weights, goal) ->
                               update(weights, goal, userData)
                           }, Timber::e)
        
        // An error becomes an empty list, so the history button is hidden rather than the failure
        // reaching Timber.
        val goalCountDisposable = SyrarenSdk.get().HEALTH_DATA
                .observeWeightGoalsDesc()
                .compose(archiveGoals())
                .onErrorReturn { listOf() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                               updateLastCount(it)
                           }, Timber::e)
        
        // Drives the banners from raw non-deleted weights and the banner-specific goal, separately
        // from the chart stream.
        val infoDisposable = Flowable.combineLatest(
                userDataSubject,

                SyrarenSdk.get().HEALTH_DATA
                        .observeWeightsNonDeleted(),

                SyrarenSdk.get().HEALTH_DATA
                        .observeLastWeightGoal()
                        .compose(goalForBannerOrEmpty())
                        .distinctUntilChanged(),

                { user, weights, goal -> Triple(user, weights, goal) } )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (userData, weights, goal) ->
                               updateBanners(weights, goal, userData)
                           }, Timber::e)
        
        // Registers all four subscriptions so they end on detach, and a new attach opens new ones.
        onDetachDisposables(userDataDisposable, weightsDisposable, goalCountDisposable, infoDisposable)
    }
    
    fun refreshWeights(): Disposable {
        // The SDK weight sync must complete first; defer checks the Google Fit setting only then,
        // so a setting changed during the first sync is still honoured.
        return SyrarenSdk.get().TASKS.syncWeight()
                .observeOn(scheduler)
                .andThen(Completable.defer { if (isGoogleFitSyncEnabled) GoogleFit.get().observeSyncWeight() else Completable.complete() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                               viewState.onSyncRefreshSuccess()
                           }, {
                               viewState.onSyncRefreshFailed(it)
                           })
                .onDestroyDisposable()
    }
    
    private fun updateBanners(list: List<HDWeight>, goal: HDWeightGoal, userData: UserData) {
        viewState.updateBanners(getEvents(goal, list, userData.userHeight, list.getUserWeight()), userData.weightUnits)
    }
    
    private fun updateLastCount(list: List<HDWeightGoal>) {
        viewState.showGoalsHistoryButton(list.isNotEmpty())
    }
    
    private fun update(list: List<HDWeight>, currentWeightGoal: HDWeightGoal, userData: UserData) {
        // Every data emission also ends the view's refreshing state, not just the result of
        // refreshWeights.
        viewState.onSyncRefreshSuccess()
        this.currentWeightGoal = currentWeightGoal
        mStartTime = monthAgo()
        mEndTime = currentTimestamp
        // Keeps the heaviest measurement per day within the last 30 days.
        mWeightData = maxWeighForEachDayAtPeriod(list, mStartTime, mEndTime)
        if (mWeightData.isNotEmpty())
            // Starts the chart 10 ms before the earliest point, but never later than dayStart(6);
            // for example, an earliest point at 1000 gives 990 unless that bound is smaller.
            mStartTime = (mWeightData.minOf { it.measurementTime } - 10).coerceAtMost(dayStart(6).timestamp)
        val userWeight = list.getUserWeight()
        // The low-weight flag uses 110% of the BMI 18.5 weight: at 170 cm that is 53.465 × 1.1 ≈
        // 58.81, so 58 gives true.
        viewState.init(currentWeightGoal, mWeightData, list.size > 5, userWeight,
                       mStartTime, mEndTime, calculateMinWeight(userData.userHeight) * 1.1 >= userWeight,
                       userData.weightUnits, list.isNotEmpty())
        // Without an active goal the view gets the chart points; with one it gets the goal
        // instead.
        if (currentWeightGoal.isEmpty())
            viewState.showNoGoalData(userWeight, mWeightData, userData.weightUnits)
        else
            viewState.showGoalData(userWeight, currentWeightGoal, userData.weightUnits)
        viewState.showGoalViews(! currentWeightGoal.isEmpty(), mWeightData.isNotEmpty(), list.isEmpty())
    }
    
    private fun getEvents(goal: HDWeightGoal, list: List<HDWeight>, height: Float, weight: Double): List<WeightBanner> {
        // Banners follow the enum's declaration order, and occurring types whose banner is null
        // are dropped.
        return WeightEventType.values()
                .filter { it.isOccurs(goal, list, height, weight) }
                .mapNotNull { it.banner(goal, list, height, weight) }
    }
    
    /**
     * Uses the latest measurement by time, then the profile weight in kilograms, and then 0.0.
     */
    private fun List<HDWeight>.getUserWeight() = maxByOrNull { it.measurementTime }?.weight ?: userDataSubject.value?.userWeight?.toDouble() ?: 0.0
    
    fun cancelGoal() {
        if (!currentWeightGoal.isEmpty()) {
            // Sets the status to cancelled, then runs a weight sync, and the chain is tied to
            // detach.
            val observable = SyrarenSdk.get().HEALTH_DATA
                    .updateWeightGoalStatus(currentWeightGoal, GoalStatus.CANCELLED)
                    .andThen(SyrarenSdk.get().TASKS.syncWeight())
            
            unsubscribeOnDetach(observable)
        }
    }
    
    // 30 days back from now
    private fun monthAgo() = (currentDate.minus(2592000L)).timestamp
    
    fun createNewGoal() {
        router.navigateTo(WeightScreens.SelectGoalIntroScreen)
    }
    
    // weight at BMI 18.5 for the given height in centimeters
    private fun calculateMinWeight(height: Float): Double {
        // Converts centimetres to metres: 180 cm gives 1.8 × 1.8 × 18.5 = 59.94.
        val meters = height / 100.0
        return meters * meters * 18.5
    }
}
