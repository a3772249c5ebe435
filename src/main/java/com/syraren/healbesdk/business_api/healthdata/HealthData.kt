/*
 * Declares the reactive contract for reading and writing health records: steps, energy, meals,
 * stress, heart rate, blood pressure, hydration, neuro data, wearing time and weight. Continuous
 * queries return Flowable or Observable streams, one-shot weight lookups and stress min/max return
 * Single, and weight and weight-goal writes return Completable. Summaries come wrapped in
 * Container because RxJava 2 streams cannot emit null, so a missing summary arrives as an empty
 * container. The companion factory is the only shown way to obtain an instance, built from a
 * SyrarenClient and a TasksDelegate.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.business_api.TasksDelegate
import com.syraren.healbesdk.business_api.healthdata.data.DaySummary
import com.syraren.healbesdk.business_api.healthdata.data.StepsData
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergyData
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary
import com.syraren.healbesdk.business_api.healthdata.data.energy.MealData
import com.syraren.healbesdk.business_api.healthdata.data.energy.Nutrients
import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure
import com.syraren.healbesdk.business_api.healthdata.data.heart.CurrentHeartRate
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartData
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartSummary
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroSummary
import com.syraren.healbesdk.business_api.healthdata.data.stress.CurrentStressDuration
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressData
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressLevel
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressSummary
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationSummary
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataImplementation
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.models.healthdata.Source
import com.syraren.healbesdk.utils.dateutil.currentTimestamp

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.Date

import kotlin.ranges.LongRange

interface HealthData {
    fun getStepsData(timestamp: Long): Flowable<List<StepsData>>

    fun getEnergyDataMaxTimestamp(): Flowable<Long>
    fun getStressDataMaxTimestamp(): Flowable<Long>

    fun getEnergySummaryDates(min: Long, max: Long): Flowable<List<Date>>
    /**
     * Subscribers must check isEmpty on each emission rather than expect a null.
     */
    fun getEnergySummary(days: Int): Flowable<Container<EnergySummary>>
    fun getEnergySummary(from: Long, to: Long): Flowable<List<Container<EnergySummary>>>

    /**
     * The days and timestamp overloads differ only by Int versus Long, so the literal 7 selects
     * the days form and 7L selects the timestamp form; passing a Long by mistake silently changes
     * the query.
     */
    fun getEnergyData(days: Int): Flowable<List<EnergyData>>
    fun getEnergyData(timestamp: Long): Flowable<List<EnergyData>>
    fun getStressData(days: Int): Flowable<List<StressData>>
    fun getStressData(from: Long, to: Long): Flowable<List<StressData>>
    fun getHeartData(days: Int): Flowable<List<HeartData>>
    fun getHeartData(timestamp: Long): Flowable<List<HeartData>>
    fun getHeartData(from: Long, to: Long): Flowable<List<HeartData>>

    fun getBloodPressure(days: Int): Flowable<List<BloodPressure>>

    fun observeNutrients(days: Int): Flowable<Nutrients>

    fun observeMaxDailyBpmValue(days: Int): Flowable<Int>
    fun observeMinDailyBpmValue(days: Int): Flowable<Int>

    fun getHeartSummary(days: Int): Flowable<Container<HeartSummary>>
    fun getStressSummary(days: Int): Flowable<Container<StressSummary>>
    fun getHydrationSummary(days: Int): Flowable<Container<HydrationSummary>>

    fun getNeuroSummary(days: Int): Flowable<Container<NeuroSummary>>

    fun observeHeartRate(): Observable<CurrentHeartRate>

    /**
     * Exposed as a property, not a method, so Java callers reach it through getHydrationState().
     */
    val hydrationState: Flowable<HydrationState>

    fun observeHydrationData(days: Int): Flowable<List<HydrationData>>

    fun observeLastHydrationData(): Flowable<HydrationData>

    fun observeHydrationDataMaxTimestamp(): Flowable<Long>

    fun getFinalizedMealData(timestamp: Long): Flowable<List<MealData>>

    fun getAllDaySummaries(days: Int): Flowable<DaySummary>

    fun getNotDeletedMealData(days: Int): Flowable<List<MealData>>
    fun getNotDeletedMealsBetween(from: Long, to: Long): Flowable<List<MealData>>
    fun getMealsGroupsInBounds(bounds: Map<Int, LongRange>): Flowable<Map<Int, List<MealData>>>

    fun getStressTimeMinutes(level: StressLevel, days: Int): Flowable<Int>
    fun getStressTimeMinutes(level: StressLevel, from: Long, to: Long): Flowable<Int>

    /**
     * Defaults declared here are inherited by implementations, and Kotlin forbids an override from
     * re-declaring them, so any change to a default belongs in this interface.
     */
    fun addWeight(weight: HDWeight, resetSkip: Int? = null): Completable
    fun deleteWeight(weight: HDWeight): Completable
    fun updateWeight(weight: HDWeight, newWeight: HDWeight, resetSkip: Int? = null): Completable
    fun addWeight(objects: List<HDWeight>, resetSkip: Int? = null): Completable
    fun addWeightWithSkip(objects: List<HDWeight>, skip: Int? = null): Completable
    /**
     * The defaults 0 and Long.MAX_VALUE span every non-negative timestamp, so a call with no
     * arguments observes the last weight overall.
     */
    fun observeLastWeight(fromTimestamp: Long = 0, toTimestamp: Long = Long.MAX_VALUE): Flowable<HDWeight>
    fun observeWeightsNonDeleted(includeSkipped: Boolean = true): Flowable<List<HDWeight>>
    /**
     * source has no default but follows defaulted parameters, so a Kotlin caller who wants the
     * default range must pass source by name, as in getNonDeletedWeights(source = s).
     */
    fun getNonDeletedWeights(fromTimestamp: Long = 0, toTimestamp: Long = Long.MAX_VALUE, source: Source, includeSkipped: Boolean = true): Single<List<HDWeight>>
    fun getUpdatedWeights(timestampAfter: Long = 0, source: Source, includeSkipped: Boolean = true): Single<List<HDWeight>>
    /**
     * Unlike getUpdatedWeights, this lookup takes no Source, so it cannot be narrowed to one
     * source.
     */
    fun getDeletedWeights(timestampAfter: Long = 0, includeSkipped: Boolean = true): Single<List<HDWeight>>

    fun getWeightLastTimestamp(source: Source? = null): Single<Long>
    /** The newest last_update (in ms) of the weights from source; 0 while none has one. */
    fun getWeightLastUpdatedTimestamp(source: Source): Single<Long>

    fun addWeightGoal(objects: HDWeightGoal): Completable
    /**
     * A default argument is evaluated at each call, so omitting achieveTimestamp stamps the goal
     * with currentTimestamp as read when the call is made.
     */
    fun updateWeightGoalStatus(objects: HDWeightGoal, status: GoalStatus? = null, achieveTimestamp: Long = currentTimestamp): Completable
    fun observeLastWeightGoal(): Flowable<HDWeightGoal>
    fun observeWeightGoalsDesc(): Flowable<List<HDWeightGoal>>

    fun getMinStressData(days: Int): Single<Float>
    fun getMaxStressData(days: Int): Single<Float>
    fun getLastStressData(): Flowable<StressData>
    /**
     * The no-argument and after overloads both return Flowable<Long>; callers choose by whether
     * they pass a lower bound.
     */
    fun getMinTimestamp(): Flowable<Long>
    fun getMinTimestamp(after: Long): Flowable<Long>
    val currentStressLevel: Flowable<Float>
    val currentStressState: Flowable<StressState>
    fun observeCurrentStressDuration(): Flowable<CurrentStressDuration>
    /**
     * The range overload and the days overload below compute the same kind of Int duration,
     * selected by argument shape.
     */
    fun observeAccumulatedStressDuration(from: Long, to: Long): Flowable<Int>

    fun observeAccumulatedStressDuration(days: Int): Flowable<Int>

    val currentNeuroData: Flowable<NeuroData>

    fun secondsOfWearing(days: Int): Flowable<Int>

    fun secondsOfWearing(min: Long, max: Long): Flowable<Int>

    companion object {
        // The return type is the interface, so callers depend only on HealthData; without
        // @JvmStatic, Java code must call HealthData.Companion.Implementation(client, delegate).
        fun Implementation(
                syrarenClient: SyrarenClient,
                tasksDelegate: TasksDelegate
        ): HealthData {
            return HealthDataImplementation(syrarenClient, tasksDelegate)
        }
    }
}
