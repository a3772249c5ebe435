/*
 * Exposes health readings kept in the local databases as RxJava streams, and applies writes for
 * weights and weight goals. Most read methods wrap one DAO query, drop repeated emissions with
 * distinctUntilChanged and subscribe on the shared mScheduler. Summary methods join several such
 * streams with combineLatest, zip or switchMap and pass the results to PerMealConverter,
 * ShortSummaryConverter or the HealthDataCompose transformers. Write methods first validate the
 * input, then insert or update rows through the hdDb DAOs and turn SQLiteConstraintException into
 * IllegalArgumentException. After a weight change they check goal progress and push the user
 * weight through tasksDelegate and syrarenClient, in that order.
 */
package com.syraren.healbesdk.business_api.healthdata.internal

import android.annotation.SuppressLint
import android.database.sqlite.SQLiteConstraintException

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.TasksDelegate
import com.syraren.healbesdk.business_api.converters.tools.PerMealConverter
import com.syraren.healbesdk.business_api.converters.tools.ShortSummaryConverter
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.HealthData
import com.syraren.healbesdk.business_api.healthdata.data.DaySummary
import com.syraren.healbesdk.business_api.healthdata.data.StepsData
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergyData
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary
import com.syraren.healbesdk.business_api.healthdata.data.energy.MealData
import com.syraren.healbesdk.business_api.healthdata.data.energy.Nutrients
import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure
import com.syraren.healbesdk.business_api.healthdata.data.heart.CurrentHeartRate
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartData
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartRateUnknown
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartSummary
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroSummary
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.business_api.healthdata.data.stress.CurrentStressDuration
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressData
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressLevel
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressSummary
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationSummary
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataCompose.toCurrentHydrationState
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataCompose.toCurrentNeuroData
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataCompose.toCurrentStressLevel
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataCompose.toCurrentStressState
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataCompose.toFinalizedMealData
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataCompose.toMealData
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataCompose.toNeuroSummary
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataCompose.toStressSummary
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataCompose.updateUserWeight
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataCompose.updateWeightGoalIfItHasReached
import com.syraren.healbesdk.business_api.healthdata.rxjava2.neuro
import com.syraren.healbesdk.business_api.healthdata.rxjava2.sleepData
import com.syraren.healbesdk.business_api.tasks.entity.HeartRate
import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db_hd.dao.BaseDaoUtil
import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal
import com.syraren.healbesdk.data_api.db_hd.models.toDBEntity
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.data_api.db_hd.models.measurement.toDbWeight
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.models.healthdata.Source
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.daysFrom
import com.syraren.healbesdk.utils.dateutil.timestamp

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.Date

import timber.log.Timber

/**
 * Implements HealthData over the DataStorage databases; syrarenClient and tasksDelegate are used
 * only by the weight writes and by the live heart-rate stream.
 */
class HealthDataImplementation(
        private val syrarenClient: SyrarenClient,
        private val tasksDelegate: TasksDelegate
) : HealthData {

    /**
     * Read once when the instance is built; every method below that names mScheduler runs its
     * database work on this same scheduler.
     */
    internal val mScheduler = SdkConfiguration.DEFAULT.dataScheduler

    /**
     * combineLatest waits until all seven sources have emitted once, then re-emits on any change.
     * The sixth source (sleep recommendations, named sleepSummary in the lambda) goes to
     * DaySummary after neuro. countValidBetween runs synchronously inside the combiner on each
     * emission, on the thread of whichever source fired. The result is delivered on mScheduler.
     */
    override fun getAllDaySummaries(daysBack: Int): Flowable<DaySummary> {
        return Flowable.combineLatest(
                getEnergySummary(daysBack),
                getHeartSummary(daysBack),
                getHydrationSummary(daysBack),
                sleepData.observeSleepSummary(daysBack),
                getStressSummary(daysBack),
                sleepData.observeSleepRecommendations(),
                getNeuroSummary(daysBack),
                { energy, heart, hydration, sleep, stress, sleepSummary, neuro ->
                    DaySummary(energy, heart, hydration, sleep, stress, neuro, sleepSummary,
                            DataStorage.db.shortSummaryDao().countValidBetween(
                                    dayStart(daysBack).timestamp, dayEnd(daysBack).timestamp
                            ))
                })
                .distinctUntilChanged()
                .observeOn(mScheduler)
    }

    /**
     * Smallest short-summary timestamp at or after since, as given by the DAO query, with the
     * query subscribed on mScheduler.
     */
    override fun getMinTimestamp(since: Long): Flowable<Long> {
        return DataStorage.db.shortSummaryDao().getMinTimestamp(since)
                .subscribeOn(mScheduler)
    }

    /**
     * Same as the overload above, with no lower bound passed to the DAO.
     */
    override fun getMinTimestamp(): Flowable<Long> {
        return DataStorage.db.shortSummaryDao().getMinTimestamp()
                .subscribeOn(mScheduler)
    }

    /**
     * Step rows from since onward; identical consecutive lists are not re-emitted.
     */
    override fun getStepsData(since: Long): Flowable<List<StepsData>> {
        return DataStorage.db.shortSummaryDao().observeStepsData(since)
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Wearing seconds, full summaries and per-meal rows for one day are combined by
     * PerMealConverter; each source already drops its own repeats, so the converter runs only on
     * real changes.
     */
    override fun getEnergySummary(daysBack: Int): Flowable<Container<EnergySummary>> {
        return Flowable.combineLatest(
                fullSummaryDaysBack(daysBack),
                DataStorage.db.shortSummaryDao().observeSecondsOfWearing(daysBack).distinctUntilChanged(),
                perMealDaysBack(daysBack),
                PerMealConverter::toEnergySummaryContainer
        )
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Dates that have a full summary between from and to, as the DAO reports them.
     */
    override fun getEnergySummaryDates(from: Long, to: Long): Flowable<List<Date>> {
        return DataStorage.db.fullSummaryDao().dates(from, to)
                .subscribeOn(mScheduler)
    }

    /**
     * zip emits its n-th result only when every wearing-seconds stream has emitted its n-th value.
     * The varargs result arrives as an array of Object, hence the cast to Int. Index i of that
     * array belongs to list[i], so each pair keeps its summary order. zipWith then pairs the n-th
     * pair list with the n-th per-meal list, so a change in one side is held until the other side
     * emits as well.
     */
    override fun getEnergySummary(from: Long, to: Long): Flowable<List<Container<EnergySummary>>> {
        // onBackpressureLatest keeps only the newest summary list; switchMap drops the streams of
        // an earlier list when a newer one arrives.
        return fullSummaryFromTo(from, to)
                .onBackpressureLatest()
                .switchMap { list ->
                    // zip over no sources completes without an item, so no summaries is an empty list
                    if (list.isEmpty()) Flowable.just(emptyList())
                    else Flowable.zip(
                            list.map { daysFrom(it.recordTimestamp) }
                                    .map { DataStorage.db.shortSummaryDao().observeSecondsOfWearing(it) }
                    ) { seconds -> seconds.map { it as Int }.mapIndexed { index, i -> list[index] to i} }
                }
                .zipWith(
                        perMealDaysFromTo(from, to),
                        BiFunction(PerMealConverter::toEnergySummaryContainerList)
                )
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Totals the day's meals through PerMealConverter.toNutrients. The scheduler here is read from
     * SdkConfiguration.DEFAULT on each call rather than from mScheduler.
     */
    override fun observeNutrients(daysBack: Int): Flowable<Nutrients> {
        return perMealDaysBack(daysBack)
                .map { PerMealConverter.toNutrients(it, daysBack) }
                .distinctUntilChanged()
                .subscribeOn(SdkConfiguration.DEFAULT.dataScheduler)
    }

    /**
     * Timestamp of the newest energy row; repeats are dropped.
     */
    override fun getEnergyDataMaxTimestamp(): Flowable<Long> {
        return DataStorage.db.energyDataDao().observeLastEnergyDataTimestamp()
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Recomputes when either the day's energy rows or its meals change; daysBack is also passed to
     * the converter so it can place the data inside that day.
     */
    override fun getEnergyData(daysBack: Int): Flowable<List<EnergyData>> {
        return Flowable.combineLatest(
                DataStorage.db.energyDataDao().observeDaysBack(daysBack).distinctUntilChanged(),
                perMealDaysBack(daysBack),
                { shortSummaries, perMeals ->
                    ShortSummaryConverter.toEnergyData(shortSummaries, perMeals, daysBack)
                })
                .subscribeOn(mScheduler)
    }

    /**
     * Same as the daysBack overload, but both sources start at since and the converter receives
     * since instead of a day index.
     */
    override fun getEnergyData(since: Long): Flowable<List<EnergyData>> {
        return Flowable.combineLatest(
                DataStorage.db.energyDataDao().observeSince(since).distinctUntilChanged(),
                perMealAfterTime(since),
                { shortSummaries, perMeals ->
                    ShortSummaryConverter.toEnergyDataSince(shortSummaries, perMeals, since)
                })
                .subscribeOn(mScheduler)
    }

    /**
     * Meals from since onward, filtered and mapped by the toFinalizedMealData transformer.
     */
    override fun getFinalizedMealData(since: Long): Flowable<List<MealData>> {
        return perMealAfterTime(since)
                .compose(toFinalizedMealData(since))
                .subscribeOn(mScheduler)
    }

    /**
     * The query is subscribed on mScheduler. Splitting meals at midnight for the requested day
     * runs on computation threads, and results are handed back on mScheduler.
     */
    override fun getNotDeletedMealData(daysBack: Int): Flowable<List<MealData>> {
        return perMealDaysBack(daysBack)
                .subscribeOn(mScheduler)
                .observeOn(Schedulers.computation())
                .map<List<MealData>> { PerMealConverter.splitByMidnight(it, daysBack) }
                .observeOn(mScheduler)
    }

    /**
     * The first subscribeOn, nearest the source, decides where the query subscribes.
     * toMealData(from, to) then runs on computation threads.
     */
    override fun getNotDeletedMealsBetween(from: Long, to: Long): Flowable<List<MealData>> {
        return DataStorage.db.perMealDao().observeBetween(from, to)
                .subscribeOn(mScheduler)
                .observeOn(Schedulers.computation())
                .compose(toMealData(from, to))
                .subscribeOn(mScheduler)
    }

    /**
     * All requested ranges share a single query, and the rows are then grouped back per key by
     * toMealData. For example, {1: 100..200, 2: 500..600} queries 100..600 and assigns rows to
     * keys 1 and 2.
     */
    override fun getMealsGroupsInBounds(periods: Map<Int, LongRange>): Flowable<Map<Int, List<MealData>>> {
        return Flowable.just(periods).subscribeOn(mScheduler).flatMap {
            if (it.isEmpty()) {
                // An empty map emits one empty result without touching the database.
                Flowable.just(emptyMap())
            } else {
                // The span runs from the lowest range start to the highest range end; the 0
                // fallbacks cannot apply because the map is non-empty here.
                DataStorage.db.perMealDao().observeBetween(
                        it.values.minOfOrNull { it.first } ?: 0, it.values.maxOfOrNull { it.last } ?: 0
                )
                    .observeOn(Schedulers.computation())
                    .distinctUntilChanged()
                    .map { meals -> toMealData(it, meals) }
                    .observeOn(mScheduler)
            }
        }
    }

    /**
     * defer delays the day bounds until subscription, so each new subscriber gets the boundaries
     * of the moment it subscribes.
     */
    override fun getHydrationSummary(daysBack: Int): Flowable<Container<HydrationSummary>> {
        return Flowable.defer {
            // The same start and end also go to fromHydrationData, so the summary covers exactly
            // the queried day.
            val start = dayStart(daysBack).timestamp
            val end = dayEnd(daysBack).timestamp
            // No rows for the day gives Container.empty() rather than a summary of zero values.
            DataStorage.db.hydrationDataDao().observeBetween(start, end)
                    .map { if (it.isEmpty()) Container.empty() else Container.wrap(HydrationSummary.fromHydrationData(it, start, end)) }
        }
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Each read of the property builds a fresh stream from the last hydration row, turned into a
     * state by toCurrentHydrationState.
     */
    override val hydrationState: Flowable<HydrationState>
        get() = DataStorage.db.hydrationDataDao().observeLastHydrationData().compose(toCurrentHydrationState())
                .subscribeOn(mScheduler)

    /**
     * Raw hydration rows for the day daysBack.
     */
    override fun observeHydrationData(daysBack: Int) : Flowable<List<HydrationData>> {
        return DataStorage.db.hydrationDataDao().observeDaysBack(daysBack).subscribeOn(mScheduler)
    }

    /**
     * Newest hydration row, re-emitted whenever the DAO query updates.
     */
    override fun observeLastHydrationData(): Flowable<HydrationData> {
        return DataStorage.db.hydrationDataDao().observeLastHydrationData().subscribeOn(mScheduler)
    }

    /**
     * Timestamp of the newest hydration row.
     */
    override fun observeHydrationDataMaxTimestamp(): Flowable<Long> {
        return DataStorage.db.hydrationDataDao().observeLastHydrationDataTimestamp().subscribeOn(mScheduler)
    }

    /**
     * There is no subscribeOn here; the sleep and heart sources choose their own threads.
     */
    @SuppressLint("RxDefaultScheduler")
    override fun getHeartSummary(daysBack: Int): Flowable<Container<HeartSummary>> {
        // The heart window is widened back to the first sleep of the day and cut at the first
        // sleep of daysBack - 1 (named tomorrow). For example, with a day of 00:00 to 23:59 and
        // the day's first sleep starting at 22:00 the evening before, the window starts at 22:00.
        // If the next sleep starts at 23:00, the window ends at 23:00. Long.MAX_VALUE leaves a
        // bound unchanged when there is no sleep. switchMap drops the old heart query whenever the
        // sleeps change.
        return Flowable.combineLatest(
                sleepData.observeSleeps(daysBack),
                sleepData.observeSleeps(daysBack - 1),
                BiFunction { today: List<Sleep>, tomorrow: List<Sleep> -> today to tomorrow.firstOrNull() })
                .switchMap { (todaySleeps, tomorrowFirstSleep) ->
                    getHeartData(dayStart(daysBack).timestamp.coerceAtMost(todaySleeps.firstOrNull()?.start ?: Long.MAX_VALUE),
                            dayEnd(daysBack).timestamp.coerceAtMost(tomorrowFirstSleep?.start ?: Long.MAX_VALUE))
                            .map { data -> ShortSummaryConverter.toHeartSummary(data, todaySleeps) }
                }
                .distinctUntilChanged()
    }

    /**
     * Heart rows from since onward.
     */
    override fun getHeartData(since: Long): Flowable<List<HeartData>> {
        return DataStorage.db.heartDataDao().observeSince(since)
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Heart rows of the day daysBack.
     */
    override fun getHeartData(daysBack: Int): Flowable<List<HeartData>> {
        return DataStorage.db.heartDataDao().observeDaysBack(daysBack)
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Returns observable that emits only *last recorded* heart rate data.
     */
    private fun getLastHeartData(): Flowable<CurrentHeartRate> {
        // Emissions are delivered on mScheduler too, so observeHeartRate combines it with the live
        // value off the DAO's own thread.
        return DataStorage.db.heartDataDao().observeLast()
                .distinctUntilChanged()
                .observeOn(mScheduler)
                .subscribeOn(mScheduler)
    }

    /**
     * Heart rows between from and to, in the bounds the DAO applies.
     */
    override fun getHeartData(from: Long, to: Long): Flowable<List<HeartData>> {
        return DataStorage.db.heartDataDao().observeBetween(from, to)
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Highest bpm between the start and end of day daysBack.
     */
    override fun observeMaxDailyBpmValue(daysBack: Int): Flowable<Int> {
        return DataStorage.db.heartDataDao().observeMaxHeartRate(dayStart(daysBack).timestamp, dayEnd(daysBack).timestamp)
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Lowest bpm between the start and end of day daysBack.
     */
    override fun observeMinDailyBpmValue(daysBack: Int): Flowable<Int> {
        return DataStorage.db.heartDataDao().observeMinHeartRate(dayStart(daysBack).timestamp, dayEnd(daysBack).timestamp)
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Blood pressure rows for the day daysBack.
     */
    override fun getBloodPressure(daysBack: Int): Flowable<List<BloodPressure>> {
        return DataStorage.db.userPressureDao().observeDaysBack(daysBack)
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * The first distinctUntilChanged skips rebuilding the summary for identical rows; the second
     * skips identical summaries built from changed rows.
     */
    override fun getStressSummary(daysBack: Int): Flowable<Container<StressSummary>> {
        return DataStorage.db.stressDataDao().observeDaysBack(daysBack)
                .distinctUntilChanged()
                .compose(toStressSummary())
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Same two-stage repeat filtering as the stress summary, applied to short summaries turned
     * into a neuro summary.
     */
    override fun getNeuroSummary(daysBack: Int): Flowable<Container<NeuroSummary>> {
        return DataStorage.db.shortSummaryDao().observeDaysBack(daysBack)
                .distinctUntilChanged()
                .compose(toNeuroSummary())
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Stress rows for the day daysBack.
     */
    override fun getStressData(daysBack: Int): Flowable<List<StressData>> {
        return DataStorage.db.stressDataDao().observeDaysBack(daysBack)
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Stress rows between from and to.
     */
    override fun getStressData(from: Long, to: Long): Flowable<List<StressData>> {
        return DataStorage.db.stressDataDao().observeBetween(from, to)
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Only the first emission is used, so the result is a one-time snapshot. Rows still
     * calculating are ignored. For example, levels 1.0 (calculating), 3.5 and 2.0 give 2.0, and no
     * usable rows give 0f.
     */
    override fun getMinStressData(daysBack: Int): Single<Float> {
        return DataStorage.db.stressDataDao().observeDaysBack(daysBack).firstOrError()
            .map { data -> data.filterNot { it.calculating }.minOfOrNull { it.stressLevel } ?: 0f }
            .subscribeOn(mScheduler)
    }

    /**
     * Unlike the minimum, the maximum comes straight from a DAO query over the day's bounds and
     * does not filter calculating rows here.
     */
    override fun getMaxStressData(daysBack: Int): Single<Float> {
        return DataStorage.db.stressDataDao()
            .getMaxStressLevel(dayStart(daysBack).timestamp, dayEnd(daysBack).timestamp)
            .subscribeOn(mScheduler)
    }

    /**
     * Newest stress row.
     */
    override fun getLastStressData(): Flowable<StressData> {
        return DataStorage.db.stressDataDao().observeLastStressData()
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Timestamp of the newest stress row.
     */
    override fun getStressDataMaxTimestamp(): Flowable<Long> {
        return DataStorage.db.stressDataDao().observeLastStressDataTimestamp()
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Maps each newest stress row to a StressState and emits only when the state changes.
     */
    override val currentStressState: Flowable<StressState>
        get() = DataStorage.db.stressDataDao().observeLastStressData()
                .map { toCurrentStressState(it) }
                .distinctUntilChanged()
                .subscribeOn(mScheduler)

    /**
     * Same source as currentStressState, mapped to a level value instead.
     */
    override val currentStressLevel: Flowable<Float>
        get() = DataStorage.db.stressDataDao().observeLastStressData()
                .map { toCurrentStressLevel(it) }
                .distinctUntilChanged()
                .subscribeOn(mScheduler)

    /**
     * Latest neuro row from the neuro data source, mapped by toCurrentNeuroData.
     */
    override val currentNeuroData: Flowable<NeuroData>
        get() = neuro.observeLastNeuroData()
                .map { toCurrentNeuroData(it) }
                .distinctUntilChanged()
                .subscribeOn(mScheduler)

    /**
     * No subscribeOn here, so the query subscribes on whatever scheduler the DAO stream uses.
     */
    override fun observeAccumulatedStressDuration(daysBack: Int): Flowable<Int> {
        return DataStorage.db.stressDataDao()
                .observeAccumulatedStressDuration(dayStart(daysBack).timestamp, dayEnd(daysBack).timestamp)
                .distinctUntilChanged()
    }

    /**
     * Passes the raw DAO stream through with no repeat filtering or scheduler.
     */
    override fun observeAccumulatedStressDuration(from: Long, to: Long): Flowable<Int> {
        return DataStorage.db.stressDataDao().observeAccumulatedStressDuration(from, to)
    }

    /**
     * Duration of the current stress level, as computed by the DAO.
     */
    override fun observeCurrentStressDuration(): Flowable<CurrentStressDuration> {
        return DataStorage.db.stressDataDao().observeCurrentStressLevelDuration()
                .subscribeOn(mScheduler)
    }

    /**
     * The enum ordinal is the value stored and queried, so reordering StressLevel changes what
     * these queries match. Seconds become whole minutes by integer division: 119 s gives 1.
     */
    override fun getStressTimeMinutes(level: StressLevel, daysBack: Int): Flowable<Int> {
        return DataStorage.db.stressDataDao()
                .observeStressLevelDuration(level.ordinal, dayStart(daysBack).timestamp, dayEnd(daysBack).timestamp)
                .map { it / 60 }
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Same as the daysBack overload, with explicit bounds.
     */
    override fun getStressTimeMinutes(level: StressLevel, from: Long, to: Long): Flowable<Int> {
        return DataStorage.db.stressDataDao()
                .observeStressLevelDuration(level.ordinal, from, to)
                .map { it / 60 }
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Wearing seconds for the day daysBack, without repeat filtering.
     */
    override fun secondsOfWearing(daysBack: Int): Flowable<Int> {
        return DataStorage.db.shortSummaryDao().observeSecondsOfWearing(daysBack)
                .subscribeOn(mScheduler)
    }

    /**
     * Wearing seconds between from and to, with repeats dropped.
     */
    override fun secondsOfWearing(from: Long, to: Long): Flowable<Int> {
        return DataStorage.db.shortSummaryDao().observeSecondsOfWearing(from, to)
                .distinctUntilChanged()
                .subscribeOn(mScheduler)
    }

    /**
     * Each stored goal is cast to the HDWeightGoal interface type for callers.
     */
    override fun observeLastWeightGoal(): Flowable<HDWeightGoal> {
        return DataStorage.hdDb.weightGoalDao().observeLast()
                .distinctUntilChanged()
                .cast(HDWeightGoal::class.java)
                .subscribeOn(mScheduler)
    }

    /**
     * The identity map only widens the list's element type to HDWeightGoal.
     */
    override fun observeWeightGoalsDesc(): Flowable<List<HDWeightGoal>> {
        return DataStorage.hdDb.weightGoalDao().observeDesc()
                .distinctUntilChanged()
                .map<List<HDWeightGoal>> { it }
                .subscribeOn(mScheduler)
    }

    /**
     * Every goal the DAO reports as active is cancelled before the new goal is stored. The
     * cancelled copies and the new entity then go to a single addAndUpdate call.
     */
    override fun addWeightGoal(goal: HDWeightGoal): Completable {
        return DataStorage.hdDb.weightGoalDao().getActiveGoals()
                .subscribeOn(mScheduler)
                .map {
                    // Builds a cancelled copy of each active goal; the stored rows are changed
                    // only by addAndUpdate.
                    it.map {
                        // The current time is read separately for each goal.
                        val date = currentTimestamp
                        // The cancel date is never later than the goal's own end date. A goal due
                        // yesterday is cancelled as of yesterday, and one due next month is
                        // cancelled as of now.
                        val statusDate = if (it.goalDate < date) it.goalDate else date
                        val newStatus = GoalStatus.CANCELLED
                        it.copy(changeStatusDate = statusDate, status = newStatus)
                    }
                }
                .flatMapCompletable {
            // fromAction defers the write until subscription and turns a thrown exception into an
            // error signal.
            Completable.fromAction { 
                DataStorage.hdDb.weightGoalDao().addAndUpdate(goal.toDBEntity(), it)
            }
                    .onErrorResumeNext {
                        // A constraint failure here means the new goal matches a stored one, so
                        // callers get IllegalArgumentException instead.
                        if (it is SQLiteConstraintException) {
                            Completable.error(IllegalArgumentException(
                                    "There is the same goal already in the data base (goal to add: $goal)"))
                        } else {
                            Completable.error(it)
                        }
                    }
        }
    }

    /**
     * The stored goal is found by its five defining fields, not by an id.
     */
    override fun updateWeightGoalStatus(goal: HDWeightGoal, status: GoalStatus?, statusDate: Long): Completable {
        return DataStorage.hdDb.weightGoalDao().getGoal(goal.startDate, goal.goalDate, goal.plan, goal.startWeight, goal.goalWeight)
                .subscribeOn(mScheduler)
                .onErrorResumeNext {
                    // Constraint errors on the lookup are reported as a missing goal; other errors
                    // pass through unchanged.
                    if (it is SQLiteConstraintException) {
                        Single.error(IllegalArgumentException(
                                "There is no goal in the data base (goal to update: $goal)"))
                    } else {
                        Single.error<DbWeightGoal>(it)
                    }
                }
                .flatMapCompletable {
                    // A null status means "keep the passed goal's status", and that value is
                    // compared with the stored one.
                    val statusChanged = it.status != (status ?: goal.status)
                    val dateChanged = it.changeStatusDate != statusDate
                    // The checks run in order. An unchanged status and date completes at once,
                    // even if the later checks would fail.
                    when {
                        !statusChanged && !dateChanged -> Completable.complete()
                        // Fails when the passed goal is active but the stored one is not, so a
                        // finished goal cannot be reopened.
                        goal.isActive && !it.isActive -> Completable.error(IllegalArgumentException(
                                "Status cannot be changed back to \"in progress\" (old goal: $it,\n" +
                                        "new goal: $goal)"))
                        // A status date earlier than the goal's start is rejected.
                        statusDate < goal.startDate -> Completable.error(IllegalArgumentException(
                                "Change status date cannot be less than start date (goal to " +
                                        "update: $goal)"))
                        else -> {
                            // The update is built from the stored row, so only the status and its
                            // date differ from what is in the database.
                            val updatedGoal = it.toDBEntity()
                                    .copy(changeStatusDate = statusDate, status = status ?: goal.status)
                            DataStorage.hdDb.weightGoalDao().update(updatedGoal)
                        }
                    }
                }
    }

    /**
     * Newest weight between from and to, cast to HDWeight.
     */
    override fun observeLastWeight(from: Long, to: Long): Flowable<HDWeight> {
        return DataStorage.hdDb.weightDao().observeLast(from, to)
                .distinctUntilChanged()
                .cast(HDWeight::class.java)
                .subscribeOn(mScheduler)
    }

    /**
     * defer picks the ascending or descending query at subscription time.
     */
    override fun observeWeightsNonDeleted(ascending: Boolean): Flowable<List<HDWeight>> {
        return Flowable.defer {
            if (ascending) DataStorage.hdDb.weightDao().observeNotDeletedAsc()
            else DataStorage.hdDb.weightDao().observeNotDeletedDesc()
        }.distinctUntilChanged()
                .map<List<HDWeight>> { it }
                .subscribeOn(mScheduler)
    }

    /**
     * Weights updated since the given time, leaving out exceptSource, in the requested order.
     */
    override fun getUpdatedWeights(since: Long, exceptSource: Source, ascending: Boolean): Single<List<HDWeight>> {
        return Single.defer {
            if (ascending) DataStorage.hdDb.weightLastUpdatedDao().getUpdatedAsc(since, exceptSource)
            else DataStorage.hdDb.weightLastUpdatedDao().getUpdatedDesc(since, exceptSource)
        }.map<List<HDWeight>> { it }
                .subscribeOn(mScheduler)
    }

    /**
     * Weights deleted since the given time, in the requested order.
     */
    override fun getDeletedWeights(since: Long, ascending: Boolean): Single<List<HDWeight>> {
        return Single.defer {
            if (ascending) DataStorage.hdDb.weightLastUpdatedDao().getDeletedAsc(since)
            else DataStorage.hdDb.weightLastUpdatedDao().getDeletedDesc(since)
        }.map<List<HDWeight>> { it }
                .subscribeOn(mScheduler)
    }

    /**
     * Non-deleted weights between from and to, leaving out exceptSource.
     */
    override fun getNonDeletedWeights(from: Long, to: Long, exceptSource: Source, ascending: Boolean): Single<List<HDWeight>> {
        return Single.defer {
            if (ascending) DataStorage.hdDb.weightDao().getNonDeletedAsc(from, to, exceptSource)
            else DataStorage.hdDb.weightDao().getNonDeletedDesc(from, to, exceptSource)
        }.map<List<HDWeight>> { it }
                .subscribeOn(mScheduler)
    }

    /**
     * A null source asks for the latest timestamp over all sources.
     */
    override fun getWeightLastTimestamp(source: Source?): Single<Long> {
        return Single.defer {
            if (source == null) DataStorage.hdDb.weightDao().getLastTimestamp()
            else DataStorage.hdDb.weightDao().getLastTimestampFromSource(source)
        }.subscribeOn(mScheduler)
    }

    /**
     * 0L is passed to BaseDaoUtil.getValue as the fallback value for this lookup.
     */
    override fun getWeightLastUpdatedTimestamp(source: Source): Single<Long> =
            BaseDaoUtil.getValue({ DataStorage.hdDb.weightLastUpdatedDao().getLastUpdatedFromSource(source) }, 0L)
                    .subscribeOn(mScheduler)

    /**
     * Validation and insert come first; the goal check gets the stored weight, and
     * updateUserWeight runs only after both succeed.
     */
    override fun addWeight(weight: HDWeight, goalId: Int?) =
            addWeightInternal(weight)
                    .flatMapCompletable { weight ->
                        updateWeightGoalIfItHasReached(listOf(weight), tasksDelegate, goalId)
                    }
                    .andThen(updateUserWeight(syrarenClient, tasksDelegate))

    /**
     * The weight is validated before any database access. The range check and its error message
     * are kept separately.
     */
    private fun addWeightInternal(weight: HDWeight) =
            Single.defer {
                // The bounds come from ValidatorTool.WEIGHT_EDGES; the message text does not read
                // them.
                if (ValidatorTool.isNumberInEdges(weight.weight, ValidatorTool.WEIGHT_EDGES)) Single.just(weight)
                else Single.error(IllegalArgumentException("weight " +
                                "(${weight.weight}) must be between 30.0 AND 200.0"))

            }.subscribeOn(mScheduler)
                    .map { it.toDbWeight() }
                    .doOnSuccess { Timber.d("adding weight: $it") }
                    .flatMap { newWeight -> DataStorage.hdDb.weightDao().add(newWeight).toSingleDefault(newWeight) }
                    .onErrorResumeNext {
                        // A constraint failure on insert is reported as a duplicate weight.
                        if (it is SQLiteConstraintException) addingNonUniqueWeightError(weight)
                        else Single.error(it)
                    }

    /**
     * Typed as Single<DbWeight> so it can stand in for the insert result.
     */
    private fun addingNonUniqueWeightError(weight: HDWeight) = Single.error<DbWeight>(
            IllegalArgumentException("There is the same weight already in the data " +
                    "base (weight to add: $weight)"))

    /**
     * Each insert that fails with a constraint error completes instead, so stored duplicates are
     * skipped. uploadedWeights still lists every validated weight, skipped ones included, for the
     * goal check.
     */
    override fun addWeightWithSkip(weights: List<HDWeight>, goalId: Int?): Completable =
            addWeightsInternal(weights) { dbWeights ->
                // weights that are already stored are skipped
                Completable.concat(dbWeights.map { dbWeight ->
                    DataStorage.hdDb.weightDao().add(dbWeight)
                            .onErrorComplete { it is SQLiteConstraintException }
                })
            }
                    .flatMapCompletable { uploadedWeights ->
                        updateWeightGoalIfItHasReached(uploadedWeights, tasksDelegate, goalId)
                    }
                    .andThen(updateUserWeight(syrarenClient, tasksDelegate))

    /**
     * concat runs the inserts one after another. The first failure ends the chain, and later
     * weights are not inserted.
     */
    override fun addWeight(weights: List<HDWeight>, goalId: Int?): Completable =
            addWeightsInternal(weights) { dbWeights ->
                Completable.concat(dbWeights.map { dbWeight -> DataStorage.hdDb.weightDao().add(dbWeight) })
            }
                    .flatMapCompletable { uploadedWeights ->
                        updateWeightGoalIfItHasReached(uploadedWeights, tasksDelegate, goalId)
                    }
                    .andThen(updateUserWeight(syrarenClient, tasksDelegate))

    /**
     * Every weight is validated before any insert, and the first invalid one is reported.
     * crossinline is needed because insertWeights is called inside the defer lambda. The inserted
     * list is sorted by measurementTime before it is emitted.
     */
    private inline fun addWeightsInternal(weights: List<HDWeight>,
                                          crossinline insertWeights: (List<DbWeight>) -> Completable) =
            Single.defer {
                // firstOrNull stops at the first value outside WEIGHT_EDGES.
                val invalidWeight = weights.firstOrNull {
                    !ValidatorTool.isNumberInEdges(it.weight, ValidatorTool.WEIGHT_EDGES)
                }
                // Failing here means no weight from the list is inserted.
                if (invalidWeight != null) {
                    Single.error<List<DbWeight>>(IllegalArgumentException("weight " +
                            "(${invalidWeight.weight}) must be between 30.0 AND 200.0"))
                } else {
                    // The same converted list is inserted and then emitted, so the goal check sees
                    // exactly the rows sent to the DAO.
                    val dbWeights = weights.map { it.toDbWeight() }
                    // toSingleDefault emits dbWeights only after all inserts complete.
                    insertWeights(dbWeights).toSingleDefault(dbWeights)
                }
            }
                    .subscribeOn(mScheduler)
                    .map { added -> added.sortedBy { dbWeight -> dbWeight.measurementTime } }

    /**
     * If the new weight equals the old, the Maybe is empty and the goal check is skipped, but
     * updateUserWeight still runs after it.
     */
    override fun updateWeight(newWeight: HDWeight, oldWeight: HDWeight, goalId: Int?) =
            updateWeightInternal(newWeight, oldWeight)
                    .flatMapCompletable { weight ->
                        updateWeightGoalIfItHasReached(listOf(weight), tasksDelegate, goalId)
                    }
                    .andThen(updateUserWeight(syrarenClient, tasksDelegate))

    /**
     * Returns Maybe<DbWeight>, which is empty when isSame reports no change.
     */
    private fun updateWeightInternal(newWeight: HDWeight, oldWeight: HDWeight) =
            Single.just(newWeight to oldWeight)
                    .subscribeOn(mScheduler)
                    .filter { (newWeight, oldWeight) -> !newWeight.isSame(oldWeight) }
                    .flatMap { (newWeight, oldWeight) ->
                        if (!ValidatorTool.isNumberInEdges(newWeight.weight, ValidatorTool.WEIGHT_EDGES)) {
                            // A new value outside WEIGHT_EDGES fails before any database write.
                            Maybe.error(IllegalArgumentException("weight " +
                                    "(${newWeight.weight}) must be between 30.0 AND 200.0"))
                        } else Maybe.defer {
                            // With an unchanged timestamp the stored row is updated in place;
                            // otherwise the old row is marked deleted and the new one is written.
                            if (newWeight.measurementTime == oldWeight.measurementTime) {
                                // Keeps the old row's fields but takes the new value and source,
                                // and clears isDeleted.
                                val resultWeight = oldWeight.toDbWeight().copy(weight = newWeight.weight, isDeleted = false, source = newWeight.source)
                                // The old row as it stood, passed to the DAO alongside the result.
                                val deletedWeight = oldWeight.toDbWeight()
                                Timber.d("Updating weight. New: $resultWeight, Real Delete: $deletedWeight")
                                // The third argument tells the DAO which branch this is; here it
                                // is true.
                                DataStorage.hdDb.weightDao().update(resultWeight, deletedWeight, true)
                                // Emits the updated row for the goal check.
                                Maybe.just(resultWeight)
                            } else {
                                // We delete existing and save passed with new timestamp.
                                val resultWeight = newWeight.toDbWeight().copy(isDeleted = false)
                                // The old row is kept with isDeleted set rather than removed.
                                val deletedWeight = oldWeight.toDbWeight().copy(isDeleted = true)
                                Timber.d("Updating weight. Delete: $deletedWeight, add: $resultWeight")
                                // Same DAO call as above with false as the third argument.
                                DataStorage.hdDb.weightDao().update(resultWeight, deletedWeight, false)
                                // Emits the new row for the goal check.
                                Maybe.just(resultWeight)
                            }
                        }
                    }


    /**
     * Deleting is a soft delete: the row is rewritten with isDeleted = true, and update returns
     * the count of rows it changed.
     */
    override fun deleteWeight(weight: HDWeight): Completable {
        return Single.just(weight)
                .subscribeOn(mScheduler)
                .doOnSuccess { Timber.d("removing weight: $it") }
                .map { it.toDbWeight().copy(isDeleted = true) }
                .flatMap { DataStorage.hdDb.weightDao().update(it) }
                .flatMapCompletable {
                    // A count of 0 means no stored row matched this weight.
                    if (it == 0) Completable.error(IllegalArgumentException(
                            "There is no such weight in the data base (weight to delete: $weight)"))
                    else Completable.complete()
                }
                .andThen(updateUserWeight(syrarenClient, tasksDelegate))
    }

    /**
     * defer builds a new combination for each subscriber. Nothing is emitted until both the live
     * rate and the stored last reading have produced a value.
     */
    override fun observeHeartRate(): Observable<CurrentHeartRate> {
        return Observable.defer {
            Observable.combineLatest(
                    tasksDelegate.observeHeartRate(),
                    getLastHeartData().toObservable(),
                    BiFunction { current: HeartRate, recent: CurrentHeartRate ->
                        when {
                            // A valid live reading wins; otherwise the last stored reading is used
                            // if valid, and HeartRateUnknown is emitted when neither is valid.
                            current.isValid -> current
                            recent.isValid -> recent
                            else -> HeartRateUnknown
                        }
                    })
        }
    }

    /**
     * The day's full summaries, with identical lists dropped.
     */
    private fun fullSummaryDaysBack(daysBack: Int) =
            DataStorage.db.fullSummaryDao().observeDaysBack(daysBack)
                    .distinctUntilChanged()

    /**
     * Full summaries between from and to, without repeat filtering.
     */
    private fun fullSummaryFromTo(from: Long, to: Long) =
            DataStorage.db.fullSummaryDao().observeBetween(from, to)

    /**
     * Non-deleted meals inside the day's bounds, with identical lists dropped.
     */
    private fun perMealDaysBack(daysBack: Int) =
            DataStorage.db.perMealDao().notDeleted(dayStart(daysBack).timestamp, dayEnd(daysBack).timestamp)
                    .distinctUntilChanged()

    /**
     * Non-deleted meals between from and to, without repeat filtering.
     */
    private fun perMealDaysFromTo(from: Long, to: Long) =
            DataStorage.db.perMealDao().notDeleted(from, to)

    /**
     * Meals from since onward, as returned by the DAO's observeSince.
     */
    private fun perMealAfterTime(since: Long) =
            DataStorage.db.perMealDao().observeSince(since)
}
