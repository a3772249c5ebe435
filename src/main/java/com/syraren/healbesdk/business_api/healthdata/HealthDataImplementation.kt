/*
 * Exposes the SDK's stored health records (energy, meals, hydration, heart, sleep, anxiety,
 * stress, wear time and weight) as RxJava streams, and writes weight entries and weight goals.
 * Each public method builds a chain over a DAO query and shapes it with HealthDataCompose
 * transformers or mapper factories. Most chains subscribe on mScheduler, so the queries do not run
 * on the caller's thread. Summary methods merge several queries with combineLatest, so they emit
 * only after every input has produced a value, and again on each later change. Adding or updating
 * a weight changes the row, checks whether a goal was reached and then pushes the user weight, in
 * that order; an error in an earlier step skips the later ones.
 */
package com.syraren.healbesdk.business_api.healthdata

import android.content.Context
import android.database.sqlite.SQLiteConstraintException

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.TasksDelegate
import com.syraren.healbesdk.business_api.healthdata.data.DaySummary
import com.syraren.healbesdk.business_api.healthdata.data.StepsData
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergyData
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary
import com.syraren.healbesdk.business_api.healthdata.data.energy.MealData
import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartData
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartSummary
import com.syraren.healbesdk.business_api.healthdata.data.sleep.AnxietyData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.AwakeInfo
import com.syraren.healbesdk.business_api.healthdata.data.sleep.RemEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEvent
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepSummary
import com.syraren.healbesdk.business_api.healthdata.data.stress.CurrentStressDuration
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressData
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressLevel
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressSummary
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationSummary
import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.models.AnxietyLevel
import com.syraren.healbesdk.data_api.db.models.FullSummary
import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.data_api.db.models.SleepEventRaw
import com.syraren.healbesdk.data_api.db.models.SleepInfo
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.data_api.db_hd.models.measurement.toDbWeight
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.models.healthdata.Source
import com.syraren.healbesdk.utils.dateutil.DateExt
import com.syraren.healbesdk.utils.dateutil.DateUtil
import com.syraren.healbesdk.utils.groups.Pair

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

import java.util.Date

/**
 * Serves health data from the SDK databases: reads come from DataStorage.db and weight data from
 * DataStorage.hdDb. Most reads are Flowables that emit again whenever the underlying query result
 * changes. Weight writes end by pushing the current user weight through syrarenClient.
 */
internal class HealthDataImplementation(private val context: Context,
                                        private val syrarenClient: SyrarenClient,
                                        internal val tasksDelegate: TasksDelegate) : HealthData {

    /**
     * Read once from SdkConfiguration.DEFAULT when the instance is built. Most chains pass it to
     * subscribeOn so the DAO work starts on it, and a few also switch delivery back to it with
     * observeOn after mapping on the computation scheduler.
     */
    internal val mScheduler = SdkConfiguration.DEFAULT.dataScheduler

    /**
     * combineLatest waits until all six streams have emitted once. After that it calls
     * allDaySummariesCombiner(daysBack) with the latest value of each on every later change, so if
     * one source never emits, nothing is emitted at all. distinctUntilChanged drops a DaySummary
     * equal to the previous one, and observeOn moves delivery to mScheduler; the inner streams
     * choose their own subscription threads.
     */
    override fun getAllDaySummaries(daysBack: Int): Flowable<DaySummary> {
        return Flowable.combineLatest(
                getEnergySummary(daysBack),
                getHeartSummary(daysBack),
                getHydrationSummary(daysBack),
                getSleepSummary(daysBack),
                getStressSummary(daysBack),
                getSleepRecommendations(),
                allDaySummariesCombiner(daysBack)
        ).distinctUntilChanged().observeOn(mScheduler)
    }

    /**
     * The overload with sinceTimestamp passes that bound to the DAO and the one without passes
     * none; neither filters repeated values.
     */
    override fun getMinTimestamp(sinceTimestamp: Long): Flowable<Long>
            = DataStorage.db.shortSummaryDao().getMinTimestamp(sinceTimestamp).subscribeOn(mScheduler)

    override fun getMinTimestamp(): Flowable<Long>
            = DataStorage.db.shortSummaryDao().getMinTimestamp().subscribeOn(mScheduler)

    /**
     * A Single reads the count once per subscription and does not follow later changes, unlike the
     * Flowable returned by getStepsData below.
     */
    override fun getStepsDataCount(sinceTimestamp: Long): Single<Int>
            = DataStorage.db.shortSummaryDao().stepsDataCount(sinceTimestamp).subscribeOn(mScheduler)

    override fun getStepsData(sinceTimestamp: Long): Flowable<List<StepsData>>
            = DataStorage.db.shortSummaryDao().observeStepsData(sinceTimestamp)
            .distinctUntilChanged().subscribeOn(mScheduler)

    /**
     * Each of the three inputs drops its own repeats before they are combined, so
     * HealthDataCompose.toEnergySummary runs only when full summaries, wear seconds or meals
     * actually changed. The distinctUntilChanged after it then hides recomputed results equal to
     * the last one.
     */
    override fun getEnergySummary(daysBack: Int): Flowable<Container<EnergySummary>>
            = Flowables.combineLatest(
            fullSummaryDaysBack(daysBack),
            DataStorage.db.shortSummaryDao().observeSecondsOfWearing(daysBack).distinctUntilChanged(),
            perMealDaysBack(daysBack)
    ).compose(HealthDataCompose.toEnergySummary()).distinctUntilChanged().subscribeOn(mScheduler)

    override fun getEnergySummaryDates(from: Long, to: Long): Flowable<List<Date>>
            = DataStorage.db.fullSummaryDao().dates(from, to).subscribeOn(mScheduler)

    /**
     * onBackpressureLatest keeps only the newest list while energySummaryMapper is still busy, and
     * concatMap handles one list at a time, in order. zipWith pairs the n-th mapped result with
     * the n-th meal list, so both sources must emit the same number of times for the pairs to line
     * up. An extra emission on one side waits for a partner on the other.
     */
    override fun getEnergySummary(from: Long, to: Long): Flowable<List<Container<EnergySummary>>>
            = fullSummaryFromTo(from, to).onBackpressureLatest()
            .concatMap(energySummaryMapper())
            .zipWith(perMealDaysFromTo(from, to), energySummaryZipper())
            .compose(HealthDataCompose.toEnergySummaryList())
            .distinctUntilChanged().subscribeOn(mScheduler)

    override fun getEnergySummaryCount(from: Long, to: Long): Flowable<Int>
            = DataStorage.db.fullSummaryDao().observeCount(from, to).distinctUntilChanged()
            .subscribeOn(mScheduler)

    /**
     * The window start is computed from DateUtil.dayStart(6) when this method is called, not on
     * subscription. A Single kept and subscribed after midnight therefore still uses the earlier
     * window.
     */
    override fun getMinWeeklyEnergyData(): Single<Float>
            = DataStorage.db.energyDataDao().getMaxWeeklyEnergyOut(DateExt.getTimestamp(DateUtil.dayStart(6)))
            .subscribeOn(mScheduler)

    /**
     * Uses the same call-time window as getMinWeeklyEnergyData, but reads the energy-in query.
     */
    override fun getMaxWeeklyEnergyData(): Single<Float>
            = DataStorage.db.energyDataDao().getMaxWeeklyEnergyIn(DateExt.getTimestamp(DateUtil.dayStart(6)))
            .subscribeOn(mScheduler)

    /**
     * The window start is fixed when the Flowable is built. A subscription that stays open across
     * days keeps the original start, so the stream must be rebuilt to move the window.
     */
    override fun observeMinWeeklyEnergyData(): Flowable<Float>
            = DataStorage.db.energyDataDao().observeMaxEnergyOutAfter(DateExt.getTimestamp(DateUtil.dayStart(6)))
            .distinctUntilChanged().subscribeOn(mScheduler)

    override fun observeMaxWeeklyEnergyData(): Flowable<Float>
            = DataStorage.db.energyDataDao().observeMaxEnergyInAfter(DateExt.getTimestamp(DateUtil.dayStart(6)))
            .distinctUntilChanged().subscribeOn(mScheduler)

    override fun getEnergyDataMaxTimestamp(): Flowable<Long>
            = DataStorage.db.energyDataDao().observeLastEnergyDataTimestamp()
            .distinctUntilChanged().subscribeOn(mScheduler)

    override fun getEnergyDataCount(daysBack: Int): Flowable<Int>
            = DataStorage.db.energyDataDao().observeEnergyDataCount(daysBack).distinctUntilChanged()
            .subscribeOn(mScheduler)

    /**
     * Combines the latest energy rows with the latest meals for the same days.
     * energyDataCombiner(daysBack) builds the list whenever either side changes, once both have
     * emitted. The meal query's day bounds are fixed when this method is called.
     */
    override fun getEnergyData(daysBack: Int): Flowable<List<EnergyData>>
            = Flowables.combineLatest(
            DataStorage.db.energyDataDao().observeDaysBack(daysBack).distinctUntilChanged(),
            perMealDaysBack(daysBack),
            energyDataCombiner(daysBack)
    ).subscribeOn(mScheduler)

    override fun getEnergyDataCount(sinceTimestamp: Long): Single<Int>
            = DataStorage.db.energyDataDao().countSince(sinceTimestamp).subscribeOn(mScheduler)

    /**
     * Pairs rows and meals the same way as the daysBack overload. Here the meals come from
     * perMealAfterTime with no repeat filter, so an unchanged meal re-emission still triggers
     * energyDataCombinerSince.
     */
    override fun getEnergyData(sinceTimestamp: Long): Flowable<List<EnergyData>>
            = Flowables.combineLatest(
                DataStorage.db.energyDataDao().observeSince(sinceTimestamp).distinctUntilChanged(),
                perMealAfterTime(sinceTimestamp),
                energyDataCombinerSince(sinceTimestamp)
        ).subscribeOn(mScheduler)

    /**
     * defer runs the callable on each subscription, so every subscriber gets a fresh count on
     * mScheduler.
     */
    override fun getFinalizedMealDataCount(since: Long): Single<Int>
            = Single.defer(finalizedMealDataCountCallable(since)).subscribeOn(mScheduler)

    /**
     * Unlike getNotDeletedMealData, the source here is perMealAfterTime rather than the notDeleted
     * query. Selecting finalized meals is left to HealthDataCompose.toFinalizedMealData.
     */
    override fun getFinalizedMealData(since: Long): Flowable<List<MealData>>
            =
            perMealAfterTime(since).compose(HealthDataCompose.toFinalizedMealData())
                    .subscribeOn(mScheduler)

    /**
     * The query subscribes on mScheduler and notDeletedMealDataMapper(daysBack) runs on the
     * computation scheduler. Results are then handed back on mScheduler, so subscribers do not
     * receive them on computation threads.
     */
    override fun getNotDeletedMealData(daysBack: Int): Flowable<List<MealData>> =
            perMealDaysBack(daysBack).subscribeOn(mScheduler).observeOn(Schedulers.computation())
                    .map(notDeletedMealDataMapper(daysBack)).observeOn(mScheduler)

    /**
     * HealthDataCompose.toMealData receives the same from and to bounds as the query. Because no
     * observeOn follows it, emissions stay on the computation scheduler, unlike
     * getNotDeletedMealData.
     */
    override fun getNotDeletedMealsBetween(from: Long, to: Long): Flowable<List<MealData>> =
            DataStorage.db.perMealDao().observeBetween(from, to).subscribeOn(mScheduler)
                    .observeOn(Schedulers.computation())
                    .compose(HealthDataCompose.toMealData(from, to)).subscribeOn(mScheduler)

    /**
     * One query covers every period at once, from the smallest range start to the largest range
     * end, and mealsGroupsMapper(periods) then splits the rows by key. For periods {1: 100..200,
     * 2: 150..400} the query asks for 100..400. Rows in gaps between disjoint ranges are fetched
     * too and left to the mapper.
     */
    override fun getMealsGroupsInBounds(periods: Map<Int, LongRange>): Flowable<Map<Int, List<MealData>>> =
            Flowable.just(periods).subscribeOn(mScheduler)
                    .flatMap {
                        // An empty map short-circuits to a single emission of an empty map. This
                        // also means the ?: 0 fallbacks below are never reached.
                        if (it.isEmpty()) Flowable.just(emptyMap())
                        else DataStorage.db.perMealDao()
                                .observeBetween(
                                        it.values.minBy { it.first }?.first ?: 0,
                                        it.values.maxBy { it.last }?.last ?: 0
                                ).observeOn(Schedulers.computation()).distinctUntilChanged()
                                .map(mealsGroupsMapper(it)).observeOn(mScheduler)
                    }

    /**
     * hydrationSummaryMapper wraps each query result in a Container before duplicates are dropped,
     * so repeats are compared as mapped containers.
     */
    override fun getHydrationSummary(daysBack: Int): Flowable<Container<HydrationSummary>>
            = DataStorage.db.hydrationDataDao().hydrationSummary(daysBack)
            .map(hydrationSummaryMapper()).distinctUntilChanged().subscribeOn(mScheduler)

    /**
     * Reads the same DAO query as observeLastHydrationData below, but turns each last row into a
     * HydrationState.
     */
    override fun getHydrationState(): Flowable<HydrationState>
            = DataStorage.db.hydrationDataDao().observeLastHydrationData()
            .compose(HealthDataCompose.toCurrentHydrationState()).subscribeOn(mScheduler)

    override fun observeHydrationData(daysBack: Int): Flowable<List<HydrationData>>
            = DataStorage.db.hydrationDataDao().observeDaysBack(daysBack).subscribeOn(mScheduler)

    /**
     * defer runs the callable from minWeeklyHydrationCallable on each subscription;
     * getMaxWeeklyHydrationData below works the same way.
     */
    override fun getMinWeeklyHydrationData(): Single<Int>
            = Single.defer(minWeeklyHydrationCallable()).subscribeOn(mScheduler)

    override fun getMaxWeeklyHydrationData(): Single<Int>
            = Single.defer(maxWeeklyHydrationCallable()).subscribeOn(mScheduler)

    override fun observeLastHydrationData(): Flowable<HydrationData>
            = DataStorage.db.hydrationDataDao().observeLastHydrationData()
            .subscribeOn(mScheduler)

    /**
     * The bounds come from DateUtil.dayStart(daysBack) and DateUtil.dayEnd(daysBack) and are
     * converted to timestamps when the method is called. The Single reads once and does not follow
     * later changes.
     */
    override fun getHydrationDataCount(daysBack: Int): Single<Int>
            = DataStorage.db.hydrationDataDao().countBetween(DateExt.getTimestamp(DateUtil.dayStart(daysBack)),
                DateExt.getTimestamp(DateUtil.dayEnd(daysBack))).subscribeOn(mScheduler)

    override fun observeHydrationDataMaxTimestamp(): Flowable<Long>
            = DataStorage.db.hydrationDataDao().observeLastHydrationDataTimestamp()
            .subscribeOn(mScheduler)

    /**
     * The offsets are 3*60*60 = 10800 and 12*60*60 = 43200 timestamp units, which equal 3 and 12
     * hours only when timestamps are in seconds. heartSummaryCombiner runs only after all four
     * inputs have emitted. The combined stream adds no subscribeOn, but each input sets mScheduler
     * itself.
     */
    override fun getHeartSummary(daysBack: Int): Flowable<Container<HeartSummary>>
            = Flowables.combineLatest(
                // sleep episodes from 3 hours before the day start till 12 hours after the day end
                getSleepEpisodes(DateExt.getTimestamp(DateUtil.dayStart(daysBack))-3*60*60, DateExt.getTimestamp(DateUtil.dayEnd(daysBack))+12*60*60),
                getHeartData(DateExt.getTimestamp(DateUtil.dayStart(daysBack)), DateExt.getTimestamp(DateUtil.dayEnd(daysBack))),
                observeMaxDailyBpmValue(daysBack),
                observeMinDailyBpmValue(daysBack),
                heartSummaryCombiner()
            ).distinctUntilChanged()

    /**
     * The getHeartData overloads are chosen by argument type. getHeartData(5) resolves to
     * daysBack, getHeartData(5L) to sinceTimestamp, and two Longs to the between query, so a
     * timestamp written as an Int literal would read a day window instead.
     */
    override fun getHeartData(sinceTimestamp: Long): Flowable<List<HeartData>>
            = DataStorage.db.heartDataDao().observeSince(sinceTimestamp)
            .distinctUntilChanged().subscribeOn(mScheduler)

    override fun getHeartData(daysBack: Int): Flowable<List<HeartData>>
            = DataStorage.db.heartDataDao().observeDaysBack(daysBack)
            .distinctUntilChanged().subscribeOn(mScheduler)

    override fun getHeartData(from: Long, to: Long): Flowable<List<HeartData>>
            = DataStorage.db.heartDataDao().observeBetween(from, to)
            .distinctUntilChanged().subscribeOn(mScheduler)

    override fun getHeartDataCount(sinceTimestamp: Long): Single<Int>
            = DataStorage.db.heartDataDao().countSince(sinceTimestamp).subscribeOn(mScheduler)

    override fun observeHeartDataMaxTimestamp(): Flowable<Long>
            = DataStorage.db.heartDataDao().observeLastHeartDataTimestamp()
            .distinctUntilChanged().subscribeOn(mScheduler)

    /**
     * The weekly max and min both run from DateUtil.getWeekAgoDayStartMidnight() to
     * DateUtil.getTodayEndMidnight(). These bounds are evaluated once when the method is called,
     * so the window does not slide while a subscription stays open.
     */
    override fun observeMaxWeeklyBpmValue(): Flowable<Int>
            = DataStorage.db.heartDataDao().observeMaxHeartRate(
            DateExt.getTimestamp(DateUtil.getWeekAgoDayStartMidnight()), DateExt.getTimestamp(DateUtil.getTodayEndMidnight())
    ).distinctUntilChanged().subscribeOn(mScheduler)

    override fun observeMinWeeklyBpmValue(): Flowable<Int>
            = DataStorage.db.heartDataDao().observeMinHeartRate(
            DateExt.getTimestamp(DateUtil.getWeekAgoDayStartMidnight()), DateExt.getTimestamp(DateUtil.getTodayEndMidnight())
    ).distinctUntilChanged().subscribeOn(mScheduler)

    /**
     * getHeartSummary feeds both the daily max and the daily min into heartSummaryCombiner, using
     * the same day bounds.
     */
    override fun observeMaxDailyBpmValue(daysBack: Int): Flowable<Int>
            = DataStorage.db.heartDataDao().observeMaxHeartRate(
            DateExt.getTimestamp(DateUtil.dayStart(daysBack)), DateExt.getTimestamp(DateUtil.dayEnd(daysBack))
    ).distinctUntilChanged().subscribeOn(mScheduler)

    override fun observeMinDailyBpmValue(daysBack: Int): Flowable<Int>
            = DataStorage.db.heartDataDao().observeMinHeartRate(
            DateExt.getTimestamp(DateUtil.dayStart(daysBack)), DateExt.getTimestamp(DateUtil.dayEnd(daysBack))
    ).distinctUntilChanged().subscribeOn(mScheduler)

    /**
     * firstOrError takes the first count the observing query emits and then cancels the query. The
     * Single fails with NoSuchElementException if the query completes without emitting.
     */
    override fun getHeartDataCount(daysBack: Int): Single<Int>
            = DataStorage.db.heartDataDao().observeCountDaysBack(daysBack).firstOrError().subscribeOn(mScheduler)

    override fun getBloodPressure(daysBack: Int): Flowable<List<BloodPressure>>
            = DataStorage.db.userPressureDao().observeDaysBack(daysBack)
            .distinctUntilChanged().subscribeOn(mScheduler)

    /**
     * Each of the three night-based inputs drops repeats before they are combined.
     * HealthDataCompose.toSleepSummary sees the latest triple once all three have emitted, and the
     * outer distinctUntilChanged hides equal summaries.
     */
    override fun getSleepSummary(nightsBack: Int): Flowable<Container<SleepSummary>>
            = Flowables.combineLatest(
            sleepInfoDaysBack(nightsBack),
            DataStorage.db.sleepEventDao().eventsBounds(nightsBack).distinctUntilChanged(),
            DataStorage.db.anxietyDao().observeCountNightsBack(nightsBack).distinctUntilChanged()
    ).compose(HealthDataCompose.toSleepSummary()).distinctUntilChanged().subscribeOn(mScheduler)

    override fun getMaxWeeklyAnxietyData(): Single<Int>
            = Single.defer(maxWeeklyAnxietyCallable()).subscribeOn(mScheduler)

    override fun getMinWeeklyAnxietyData(): Single<Int>
            = Single.defer(minWeeklyAnxietyCallable()).subscribeOn(mScheduler)

    /**
     * The event bounds are first turned into sleep episodes. Each latest pair of anxiety rows and
     * episodes then goes to HealthDataCompose.filterAnxiety, so a change in either list re-runs
     * the filter.
     */
    override fun getAnxietyData(nightsBack: Int): Flowable<List<AnxietyData>>
            = Flowables.combineLatest(
            DataStorage.db.anxietyDao().anxietyData(nightsBack).distinctUntilChanged(),
            DataStorage.db.sleepEventDao().eventsBounds(nightsBack).distinctUntilChanged().compose(HealthDataCompose.toSleepEpisodes())
    ).compose(HealthDataCompose.filterAnxiety()).subscribeOn(mScheduler)

    /**
     * The bounds come from DateUtil.nightStart and nightEnd, not the day helpers the other count
     * methods use.
     */
    override fun getAnxietyDataCount(nightsBack: Int): Single<Int>
            = DataStorage.db.anxietyDao().countBetween(DateExt.getTimestamp(DateUtil.nightStart(nightsBack)),
                DateExt.getTimestamp(DateUtil.nightEnd(nightsBack))).subscribeOn(mScheduler)

    override fun getAnxietyDataMaxTimestamp(): Flowable<Long>
            = DataStorage.db.anxietyDao().observeLastTimestamp().distinctUntilChanged()
            .subscribeOn(mScheduler)

    /**
     * The Int nightsBack overload drops repeated raw event lists before building episodes. The
     * Long since overload below does not, so it rebuilds episodes on every emission; overload
     * choice follows the argument type, as with getHeartData.
     */
    override fun getRemEpisodes(nightsBack: Int): Flowable<List<RemEpisode>>
            = DataStorage.db.sleepEventDao().eventsRem(nightsBack).distinctUntilChanged()
            .compose(HealthDataCompose.toRemEpisodes()).subscribeOn(mScheduler)

    override fun getRemEpisodes(since: Long): Flowable<List<RemEpisode>>
            = DataStorage.db.sleepEventDao().eventsRem(since)
            .compose(HealthDataCompose.toRemEpisodes()).subscribeOn(mScheduler)

    /**
     * count() emits only after the upstream completes, so this Single yields a value only if the
     * Flowable from sleepEventsAfterTimeCutCallable completes. It counts episodes across every
     * emitted list: lists of 2 and 3 episodes give 5. remEpisodesCountMapper then turns the Long
     * count into the Int result.
     */
    override fun getRemEpisodesCount(since: Long): Single<Int>
            = sleepEventsAfterTimeCut(since)
            .compose(HealthDataCompose.toRemEpisodes())
            .flatMapIterable(remEpisodesFlattener())
            .count()
            .map(remEpisodesCountMapper())
            .subscribeOn(mScheduler)

    override fun getSleepEpisodes(nightsBack: Int): Flowable<List<SleepEpisode>>
            = DataStorage.db.sleepEventDao().eventsBounds(nightsBack).distinctUntilChanged()
            .compose(HealthDataCompose.toSleepEpisodes()).subscribeOn(mScheduler)

    /**
     * Here distinctUntilChanged comes after toSleepEpisodes, so equal episode lists are dropped
     * even when the raw events changed. getHeartSummary uses this overload with a widened window.
     */
    override fun getSleepEpisodes(from: Long, to: Long): Flowable<List<SleepEpisode>>
            = DataStorage.db.sleepEventDao().eventsBounds(from, to)
            .compose(HealthDataCompose.toSleepEpisodes()).distinctUntilChanged()
            .subscribeOn(mScheduler)

    /**
     * Counts the same way as getRemEpisodesCount: the total covers every list emitted until the
     * deferred source completes.
     */
    override fun getSleepEpisodesCount(since: Long): Single<Int>
            = sleepEventsAfterTimeCut(since)
            .compose(HealthDataCompose.toSleepEpisodes())
            .flatMapIterable(sleepEpisodesFlattener())
            .count()
            .map(sleepEpisodesCountMapper())
            .subscribeOn(mScheduler)

    /**
     * With a single Long argument this overload is chosen; it applies no repeat filter, so each
     * emission from the source rebuilds the episode list.
     */
    override fun getSleepEpisodes(sinceTimestamp: Long): Flowable<List<SleepEpisode>>
            = DataStorage.db.sleepEventDao().eventsBounds(sinceTimestamp)
            .compose(HealthDataCompose.toSleepEpisodes()).subscribeOn(mScheduler)

    override fun getSleepEvents(nightsBack: Int): Flowable<List<SleepEvent>>
            = DataStorage.db.sleepEventDao().eventsUi(nightsBack).distinctUntilChanged()
            .compose(HealthDataCompose.toSleepEvents()).subscribeOn(mScheduler)

    /**
     * awakePeriodsMapper derives the awake periods in memory from the episode lists. The stream
     * inherits the nightsBack query and its mScheduler subscription, and no repeat filter is
     * applied to the result.
     */
    override fun getAwakePeriods(nightsBack: Int): Flowable<List<AwakeInfo>>
            = getSleepEpisodes(nightsBack)
            .map(awakePeriodsMapper())

    /**
     * Two filters guard this stream. sameSleepRecommendations compares raw rows before mapping, so
     * the mapper runs only on changed rows. sameSleepRecommendationsContainer then compares the
     * mapped containers, hiding rows that differ but map to the same result. The HealthDataCompose
     * object itself is passed to the mapper factory.
     */
    override fun getSleepRecommendations(): Flowable<Container<SleepRecommendations>>
            = DataStorage.db.sleepInfoDao().getSleepRecommendations().distinctUntilChanged(sameSleepRecommendations())
            .map(sleepRecommendationsMapper(HealthDataCompose))
            .distinctUntilChanged(sameSleepRecommendationsContainer())
            .subscribeOn(mScheduler)

    /**
     * Repeats are dropped twice: once on the raw stress rows and again on the composed summary.
     */
    override fun getStressSummary(daysBack: Int): Flowable<Container<StressSummary>>
            = DataStorage.db.stressDataDao().observeDaysBack(daysBack)
            .distinctUntilChanged().compose(HealthDataCompose.toStressSummary())
            .distinctUntilChanged().subscribeOn(mScheduler)

    override fun getStressData(daysBack: Int): Flowable<List<StressData>>
            = DataStorage.db.stressDataDao().observeDaysBack(daysBack)
            .distinctUntilChanged().subscribeOn(mScheduler)

    override fun getStressData(from: Long, to: Long): Flowable<List<StressData>>
            = DataStorage.db.stressDataDao().observeBetween(from, to)
            .distinctUntilChanged().subscribeOn(mScheduler)

    /**
     * The window starts at DateUtil.getWeekAgoDayStartMidnight(), computed when the method is
     * called; only this start bound is passed to the DAO.
     */
    override fun getMaxWeeklyStressLevel(): Single<Float>
            = DataStorage.db.stressDataDao().getMaxWeeklyStressLevel(DateExt.getTimestamp(DateUtil.getWeekAgoDayStartMidnight())).subscribeOn(mScheduler)

    /**
     * Reads only the first emitted list, drops rows whose calculating flag is set, and takes the
     * lowest stressLevel. With levels 3f (calculating), 5f and 2f the result is 2f. If every row
     * is calculating, or the list is empty, the result is 0f.
     */
    override fun getMinStressData(daysBack: Int): Single<Float>
            = DataStorage.db.stressDataDao().observeDaysBack(daysBack).firstOrError()
            .map { data -> data.filterNot { it.calculating }.minOfOrNull { it.stressLevel } ?: 0f }.subscribeOn(mScheduler)

    /**
     * Unlike getMinStressData, the max comes straight from the DAO query over the day bounds, with
     * no calculating filter applied in Kotlin.
     */
    override fun getMaxStressData(daysBack: Int): Single<Float>
            = DataStorage.db.stressDataDao().getMaxStressLevel(DateExt.getTimestamp(DateUtil.dayStart(daysBack)), DateExt.getTimestamp(DateUtil.dayEnd(daysBack))).subscribeOn(mScheduler)

    override fun getLastStressData(): Flowable<StressData>
            = DataStorage.db.stressDataDao().observeLastStressData()
            .distinctUntilChanged().subscribeOn(mScheduler)

    /**
     * The Int overload builds day bounds from daysBack, while the two-Long overload below passes
     * its bounds through unchanged.
     */
    override fun getStressCount(daysBack: Int): Single<Int>
            = DataStorage.db.stressDataDao().countBetween(DateExt.getTimestamp(DateUtil.dayStart(daysBack)),
                DateExt.getTimestamp(DateUtil.dayEnd(daysBack))).subscribeOn(mScheduler)

    override fun getStressCount(from: Long, to: Long): Single<Int>
            = DataStorage.db.stressDataDao().countBetween(from, to).subscribeOn(mScheduler)

    override fun getStressDataMaxTimestamp(): Flowable<Long>
            = DataStorage.db.stressDataDao().observeLastStressDataTimestamp()
            .distinctUntilChanged().subscribeOn(mScheduler)

    /**
     * Both current-stress streams map the latest stress row. distinctUntilChanged after the mapper
     * suppresses new rows that yield the same state or level, so subscribers see only changes.
     */
    override fun getCurrentStressState(): Flowable<StressState>
            = DataStorage.db.stressDataDao().observeLastStressData().map(currentStressStateMapper()).distinctUntilChanged().subscribeOn(mScheduler)

    override fun getCurrentStressLevel(): Flowable<Float>
            = DataStorage.db.stressDataDao().observeLastStressData().map(currentStressLevelMapper()).distinctUntilChanged().subscribeOn(mScheduler)

    /**
     * This chain and its from/to overload set no subscribeOn, so this code does not move them off
     * the subscribing thread. The from/to version also keeps repeated values.
     */
    override fun observeAccumulatedStressDuration(daysBack: Int): Flowable<Int>
            = DataStorage.db.stressDataDao().observeAccumulatedStressDuration(
            DateExt.getTimestamp(DateUtil.dayStart(daysBack)), DateExt.getTimestamp(DateUtil.dayEnd(daysBack))
    ).distinctUntilChanged()

    override fun observeAccumulatedStressDuration(from: Long, to: Long): Flowable<Int>
            = DataStorage.db.stressDataDao().observeAccumulatedStressDuration(from, to)

    override fun observeCurrentStressDuration(): Flowable<CurrentStressDuration>
            = DataStorage.db.stressDataDao().observeCurrentStressLevelDuration().subscribeOn(mScheduler)

    /**
     * The level is passed by ordinal, so the DAO matches on the declaration order of StressLevel;
     * reordering or inserting constants changes which stored rows are counted. The day window is
     * fixed when the method is called, and stressTimeMinutesMapper turns the query value into the
     * emitted Int.
     */
    override fun getStressTimeMinutes(level: StressLevel, daysBack: Int): Flowable<Int>
            = DataStorage.db.stressDataDao().observeStressLevelDuration(
            level.ordinal, DateExt.getTimestamp(DateUtil.dayStart(daysBack)),
            DateExt.getTimestamp(DateUtil.dayEnd(daysBack))
    ).map(stressTimeMinutesMapper()).distinctUntilChanged().subscribeOn(mScheduler)

    /**
     * Uses stressTimeMinutesRangeMapper instead, and its return type is inferred from the chain.
     */
    override fun getStressTimeMinutes(level: StressLevel, from: Long, to: Long)
            = DataStorage.db.stressDataDao().observeStressLevelDuration(
            level.ordinal, from, to
    ).map(stressTimeMinutesRangeMapper()).distinctUntilChanged().subscribeOn(mScheduler)

    /**
     * The daysBack overload emits repeated values, while the from/to overload below filters them.
     */
    override fun secondsOfWearing(daysBack: Int): Flowable<Int>
            = DataStorage.db.shortSummaryDao().observeSecondsOfWearing(daysBack)
            .subscribeOn(mScheduler)

    override fun secondsOfWearing(from: Long, to: Long): Flowable<Int>
            = DataStorage.db.shortSummaryDao().observeSecondsOfWearing(from, to)
            .distinctUntilChanged().subscribeOn(mScheduler)

    /**
     * cast ends the stream with a ClassCastException if the DAO emits something that is not an
     * HDWeightGoal, so the stored goal type must be a subtype of it.
     */
    override fun observeLastWeightGoal(): Flowable<HDWeightGoal>
            = DataStorage.hdDb.weightGoalDao()
            .observeLast().distinctUntilChanged().cast(HDWeightGoal::class.java).subscribeOn(mScheduler)

    override fun observeWeightGoalsDesc(): Flowable<List<HDWeightGoal>>
            = DataStorage.hdDb.weightGoalDao()
            .observeDesc().distinctUntilChanged().map(weightGoalsDescMapper()).subscribeOn(mScheduler)

    /**
     * Reads the active goals once and maps them with activeGoalsMapper. The result and the new
     * goal go to addWeightGoalMapper, whose Completable becomes the outcome of this call, all in
     * one chain started on mScheduler.
     */
    override fun addWeightGoal(goal: HDWeightGoal): Completable
            = DataStorage.hdDb.weightGoalDao().getActiveGoals().subscribeOn(mScheduler)
            .map(activeGoalsMapper()).flatMapCompletable(addWeightGoalMapper(goal))

    /**
     * The stored goal is looked up by five fields (start date, goal date, plan, start weight and
     * goal weight), not by an id, so all five must still match. A lookup error is replaced by what
     * updateWeightGoalErrorHandler(goal) supplies before the new status and change date are
     * applied.
     */
    override fun updateWeightGoalStatus(goal: HDWeightGoal, newStatus: GoalStatus, changeStatusDate: Long): Completable
            = DataStorage.hdDb.weightGoalDao().getGoal(
            goal.startDate, goal.goalDate, goal.plan, goal.startWeight, goal.goalWeight
    ).subscribeOn(mScheduler)
            .onErrorResumeNext(updateWeightGoalErrorHandler(goal))
            .flatMapCompletable(updateWeightGoalStatusMapper(newStatus, changeStatusDate, goal))

    /**
     * Same cast rule as observeLastWeightGoal, here for HDWeight.
     */
    override fun observeLastWeight(from: Long, to: Long): Flowable<HDWeight>
            = DataStorage.hdDb.weightDao().observeLast(from, to).distinctUntilChanged().cast(HDWeight::class.java).subscribeOn(mScheduler)

    /**
     * defer builds the query per subscription with the asc order. Repeated lists are dropped
     * before nonDeletedWeightsMapper converts them.
     */
    override fun observeWeightsNonDeleted(asc: Boolean): Flowable<List<HDWeight>> =
            Flowable.defer(observeWeightsNonDeletedCallable(asc)).distinctUntilChanged()
                    .map(nonDeletedWeightsMapper()).subscribeOn(mScheduler)

    /**
     * The from, exceptSource and asc arguments go straight to the callable, which runs per
     * subscription. Conversion to HDWeight happens afterwards in updatedWeightsMapper.
     */
    override fun getUpdatedWeights(from: Long, exceptSource: Source, asc: Boolean): Single<List<HDWeight>>
            = Single.defer(updatedWeightsCallable(asc, from, exceptSource)).map(updatedWeightsMapper()).subscribeOn(mScheduler)

    override fun getDeletedWeights(from: Long, asc: Boolean): Single<List<HDWeight>>
            = Single.defer(deletedWeightsCallable(asc, from)).map(deletedWeightsMapper()).subscribeOn(mScheduler)

    override fun getNonDeletedWeights(from: Long, to: Long, exceptSource: Source, asc: Boolean): Single<List<HDWeight>>
            = Single.defer(nonDeletedWeightsCallable(asc, from, to, exceptSource)).map(nonDeletedWeightsListMapper()).subscribeOn(mScheduler)

    override fun getWeightLastUpdatedTimestamp(source: Source): Single<Long>
            = Single.defer(weightLastUpdatedCallable(source)).subscribeOn(mScheduler)

    /**
     * The order matters. The goal check sees the inserted weight as a one-element list and must
     * finish before updateUserWeight pushes the current weight through syrarenClient. An error in
     * any earlier step ends the Completable before the push.
     */
    override fun addWeight(weight: HDWeight, round: (Double) -> Double): Completable
            = Single.defer(addWeightCallable(weight))
            .subscribeOn(mScheduler)
            .map(addWeightMapper())
            .doOnSuccess(addWeightSuccessConsumer())
            .flatMap(addWeightFlatMapper())
            .onErrorResumeNext {
                // An SQLiteConstraintException from the insert becomes the
                // IllegalArgumentException from addingNonUniqueWeightError; other errors pass
                // through unchanged.
                if (it is SQLiteConstraintException) addingNonUniqueWeightError(weight)
                else Single.error(it)
            }
            .flatMapCompletable { HealthDataCompose.updateWeightGoalIfItHasReached(listOf(it), tasksDelegate, round) }
            .andThen(HealthDataCompose.updateUserWeight(syrarenClient, tasksDelegate, round))

    /**
     * Each weight is checked against ValidatorTool.WEIGHT_EDGES and inserted on its own.
     * flatMapSingle stops the whole stream at the first error, so the goal check and the
     * user-weight push are skipped, while inserts that already finished are not undone by this
     * chain.
     */
    override fun addWeight(weights: List<HDWeight>, doNothingOnDifferentSources: Boolean, round: (Double) -> Double): Completable =
            Observable.fromIterable(weights)
            .subscribeOn(mScheduler)
            .flatMapSingle {
                if (ValidatorTool.isNumberInEdges(it.weight, ValidatorTool.WEIGHT_EDGES)) {
                    // The weight is converted before the duplicate check, but the lookup below
                    // still uses the value and measurement time of the original HDWeight.
                    val weight = it.toDbWeight()
                    Timber.d("adding weight: $weight")
                    // With the flag set, an existing row with the same weight value and
                    // measurement time decides the outcome. If there is none, the weight is
                    // inserted; a row from a different source is kept without inserting; a row
                    // from the same source fails as a duplicate. For 70.0 at time T stored from
                    // one source, adding 70.0 at T from another source emits the stored row.
                    if (doNothingOnDifferentSources) {
                        // getQuery runs synchronously inside the lambda, on the thread delivering
                        // items (mScheduler, set by subscribeOn above), not as a reactive step.
                        val weightFromDB = DataStorage.hdDb.weightDao().getQuery(it.weight, it.measurementTime)
                        if (weightFromDB == null) addWeight(weight, it)
                        else if (weightFromDB.source != it.source) {
                            Timber.d("there is already the same weight with different source. Do nothing")
                            Single.just(weightFromDB)
                        } else {
                            Timber.d("there is already the same weight. Throw error")
                            addingNonUniqueWeightError(it)
                        }
                    } else addWeight(weight, it)
                } else Single.error(IllegalArgumentException("weight (${it.weight}) must be between 30.0 AND 150.0"))
            }
            .toSortedList(dbWeightComparator())
            .flatMapCompletable {
                // The batch reaching here was sorted by dbWeightComparator() because flatMapSingle
                // may emit results out of input order. The goal check receives all added weights
                // in one list.
                HealthDataCompose.updateWeightGoalIfItHasReached(it, tasksDelegate, round)
            }
            .andThen(HealthDataCompose.updateUserWeight(syrarenClient, tasksDelegate, round))

    /**
     * Inserts one converted row. toSingleDefault emits the same dbEntity once the insert
     * completes, so callers get the object they passed in rather than a re-read row. An
     * SQLiteConstraintException becomes the duplicate error naming the original HDWeight.
     */
    private fun addWeight(dbEntity: DbWeight, weight: HDWeight): Single<DbWeight> {
        return DataStorage.hdDb.weightDao().add(dbEntity).toSingleDefault(dbEntity)
                .onErrorResumeNext {
                    if (it is SQLiteConstraintException) addingNonUniqueWeightError(weight)
                    else Single.error(it)
                }
    }

    /**
     * Builds a failed Single typed as DbWeight so it fits any Single<DbWeight> branch; the message
     * embeds the string form of the weight.
     */
    private fun addingNonUniqueWeightError(weight: HDWeight)
            = Single.error<DbWeight>(IllegalArgumentException("There is the same weight already in the data base (weight to add: $weight)"))

    /**
     * Validation is all-or-nothing: if any weight lies outside ValidatorTool.WEIGHT_EDGES,
     * addFunction is never called and the error cites the first failing value. With weights a, b
     * and c where b and c fail, the message cites b. Valid batches go through
     * addWeightsResultMapper, addWeightsStepCompletable and then the user-weight push.
     */
    private fun addWeightsInternal(weights: List<HDWeight>,
                                   round: (Double) -> Double,
                                   addFunction: (List<DbWeight>) -> Single<List<DbWeight>>): Completable
            = Single.defer {
        if (weights.all { ValidatorTool.isNumberInEdges(it.weight, ValidatorTool.WEIGHT_EDGES) })
            addFunction(weights.map { it.toDbWeight() })
        else Single.error<List<DbWeight>>(IllegalArgumentException("weight (${weights.first { !ValidatorTool.isNumberInEdges(it.weight, ValidatorTool.WEIGHT_EDGES) }.weight}) must be between 30.0 AND 150.0"))
                .subscribeOn(mScheduler)
    }.subscribeOn(mScheduler)
            .observeOn(mScheduler)
            .map(addWeightsResultMapper())
            .flatMapCompletable(addWeightsStepCompletable(this, round))
            .andThen(HealthDataCompose.updateUserWeight(syrarenClient, tasksDelegate, round))

    /**
     * filter turns the Single into a Maybe. If updateWeightFilter rejects the pair,
     * updateWeightMapper and the goal check are skipped, the Maybe completes empty, and andThen
     * still runs updateUserWeight. A passing pair goes through updateWeightMapper(newWeight) and
     * then the goal check with a one-element list.
     */
    override fun updateWeight(newWeight: HDWeight, oldWeight: HDWeight, round: (Double) -> Double): Completable
            = Single.just(Pair(newWeight, oldWeight))
            .subscribeOn(mScheduler)
            .filter(updateWeightFilter(newWeight, oldWeight))
            .flatMap(updateWeightMapper(newWeight))
            .flatMapCompletable { HealthDataCompose.updateWeightGoalIfItHasReached(listOf(it), tasksDelegate, round) }
            .andThen(HealthDataCompose.updateUserWeight(syrarenClient, tasksDelegate, round))

    /**
     * Runs doOnSuccess, map, flatMap and the final Completable in that order on mScheduler, with
     * no goal check. updateUserWeight is called here without a round function.
     */
    override fun deleteWeight(weight: HDWeight): Completable = Single.just(weight).subscribeOn(mScheduler)
            .doOnSuccess(deleteWeightSuccessConsumer())
            .map(deleteWeightMapper())
            .flatMap(deleteWeightFlatMapper())
            .flatMapCompletable(deleteWeightCompletable(weight))
            .andThen(HealthDataCompose.updateUserWeight(syrarenClient, tasksDelegate))

    private fun shortSummaryDaysBack(daysBack: Int): Flowable<List<ShortSummary>> {
        return DataStorage.db.shortSummaryDao().observeDaysBack(daysBack).subscribeOn(mScheduler)
    }

    private fun shortSummaryCountAfter(sinceTimestamp: Long): Single<Int>
            = Single.defer(shortSummaryCountCallable(sinceTimestamp)).subscribeOn(mScheduler)

    private fun shortSummaryBetween(from: Long, to: Long): Flowable<List<ShortSummary>>
            = DataStorage.db.shortSummaryDao().observeBetween(from, to).subscribeOn(mScheduler)

    private fun shortSummaryAfterTime(afterTime: Long): Flowable<List<ShortSummary>> =
            DataStorage.db.shortSummaryDao().observeSince(afterTime).subscribeOn(mScheduler)

    private fun shortSummaryLast(): Flowable<List<ShortSummary>> =
            DataStorage.db.shortSummaryDao().observeLast().distinctUntilChanged().subscribeOn(mScheduler)

    /**
     * fullSummaryDaysBack filters repeats but fullSummaryFromTo does not; getEnergySummary(from,
     * to) adds onBackpressureLatest on top of the latter.
     */
    private fun fullSummaryDaysBack(daysBack: Int): Flowable<List<FullSummary>>
            = DataStorage.db.fullSummaryDao().observeDaysBack(daysBack).distinctUntilChanged()

    private fun fullSummaryFromTo(from: Long, to: Long): Flowable<List<FullSummary>>
            = DataStorage.db.fullSummaryDao().observeBetween(from, to)

    /**
     * Day bounds are computed once here, when the stream is built, and meals are read through the
     * DAO's notDeleted query. getEnergySummary, getEnergyData and getNotDeletedMealData all share
     * this source.
     */
    private fun perMealDaysBack(daysBack: Int): Flowable<List<PerMeal>>
            = DataStorage.db.perMealDao().notDeleted(
            DateExt.getTimestamp(DateUtil.dayStart(daysBack)),
            DateExt.getTimestamp(DateUtil.dayEnd(daysBack))
    ).distinctUntilChanged()

    private fun perMealDaysFromTo(from: Long, to: Long): Flowable<List<PerMeal>>
            = DataStorage.db.perMealDao().notDeleted(from, to)

    /**
     * No repeat filter is applied; getEnergyData(since) and getFinalizedMealData both build on
     * this stream.
     */
    private fun perMealAfterTime(afterTime: Long): Flowable<List<PerMeal>> =
            DataStorage.db.perMealDao().observeSince(afterTime)

    private fun anxietyLevelNightsBack(nightsBack: Int): Flowable<List<AnxietyLevel>>
            = DataStorage.db.anxietyDao().nightsBack(nightsBack).distinctUntilChanged()

    private fun sleepEventsNightsBack(nightsBack: Int): Flowable<List<SleepEventRaw>>
            = DataStorage.db.sleepEventDao().nightsBack(nightsBack).distinctUntilChanged()

    private fun sleepEventsBetween(from: Long, to: Long): Flowable<List<SleepEventRaw>> =
            DataStorage.db.sleepEventDao().observeBetween(from, to)

    private fun sleepEventsAfterTime(after: Long): Flowable<List<SleepEventRaw>> =
            DataStorage.db.sleepEventDao().observeSince(after)

    /**
     * defer calls the callable on each subscription, so every subscriber gets a fresh query from
     * sleepEventsAfterTimeCutCallable(after). Both episode counters need this stream to complete.
     */
    private fun sleepEventsAfterTimeCut(after: Long): Flowable<List<SleepEventRaw>>
            = Flowable.defer(sleepEventsAfterTimeCutCallable(after))

    private fun sleepInfoDaysBack(nightsBack: Int): Flowable<List<SleepInfo>>
            = DataStorage.db.sleepInfoDao().nightsBack(nightsBack).distinctUntilChanged()

    /**
     * Shares its tail with addWeight(weights, round): the result goes through
     * addWeightsResultMapper, then addWeightsStepCompletable and the user-weight push. This
     * instance is passed twice to addWeightWithSkipCallable, and observeOn keeps the mapping steps
     * on mScheduler.
     */
    override fun addWeightWithSkip(weights: List<HDWeight>, round: (Double) -> Double): Completable =
        Single.defer(addWeightWithSkipCallable(this, weights, this))
            .subscribeOn(mScheduler)
            .observeOn(mScheduler)
            .map(addWeightsResultMapper())
            .flatMapCompletable(addWeightsStepCompletable(this, round))
            .andThen(HealthDataCompose.updateUserWeight(syrarenClient, tasksDelegate, round))

    /**
     * Kotlin picks this overload over the three-argument list overload by argument count. It has
     * no doNothingOnDifferentSources flag and leaves the insert to addWeightsCallable, which
     * receives the weights list twice.
     */
    override fun addWeight(weights: List<HDWeight>, round: (Double) -> Double): Completable =
        Single.defer(addWeightsCallable(this, weights, this, weights))
                .subscribeOn(mScheduler)
                .observeOn(mScheduler)
                .map(addWeightsResultMapper())
                .flatMapCompletable(addWeightsStepCompletable(this, round))
                .andThen(HealthDataCompose.updateUserWeight(syrarenClient, tasksDelegate, round))
}
