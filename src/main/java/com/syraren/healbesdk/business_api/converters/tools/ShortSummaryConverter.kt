/*
 * Converts short-summary records between the device structure HBShortSummaryEx2, the network
 * payload ShortSummaryNetwork and the database entity ShortSummary. It also builds daily results
 * from stored health data. Energy entries get a per-meal coefficient by matching each entry to an
 * overlapping meal. Stress entries are added up into time per stress state and a duration-weighted
 * average. Heart readings are split into awake readings and in-sleep readings by walking sleeps,
 * episodes and readings in step, and each group is then averaged. The object keeps no mutable
 * state between calls, but the heart and stress walks rely on their input lists being in time
 * order.
 */
package com.syraren.healbesdk.business_api.converters.tools

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergyData
import com.syraren.healbesdk.business_api.healthdata.data.energy.MealData
import com.syraren.healbesdk.business_api.healthdata.data.heart.AverageSummary
import com.syraren.healbesdk.business_api.healthdata.data.heart.AverageType
import com.syraren.healbesdk.business_api.healthdata.data.heart.AwakeAverageSummary
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartData
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartSummary
import com.syraren.healbesdk.business_api.healthdata.data.heart.SleepAverageSummary
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEpisode
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressData
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressSummary
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState
import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.data_api.helper.ShortSummaryHelper
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx2
import com.syraren.healbesdk.serverApi.periodicData.entity.ShortSummaryNetwork
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp

import java.util.LinkedList
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt
import kotlin.ranges.LongRange

internal object ShortSummaryConverter :
    HBConverter<ShortSummaryNetwork, ShortSummary, HBShortSummaryEx2>() {

    /**
     * Maps a stored entity to the network payload. Raw energy floats are rounded to the nearest
     * Int (12.5 becomes 13), a null distance stays null, and the first record id comes from
     * ShortSummaryHelper rather than from an entity field.
     */
    override fun toApiPayload(entity: ShortSummary): ShortSummaryNetwork {
        return ShortSummaryNetwork(
            entity.recordIndex,
            entity.sensorId,
            entity.recordTimestamp,
            entity.utcOffset,
            ShortSummaryHelper.firstRecId(entity),
            entity.energyInRaw.roundToInt(),
            entity.energyOutRaw.roundToInt(),
            entity.heartRate,
            maxHr = entity.maxHeartRate,
            minHr = entity.minHeartRate,
            stressLevel = entity.stressLevel,
            emotionalTension = entity.emotionalTension,
            psychoState = entity.psychoState,
            precision = entity.recordCount,
            dehydrationState = entity.dehydrationState,
            currentHydration = entity.currentHydration,
            normalHydrationLevel = entity.normalHydrationLevel,
            waterBalance = entity.waterBalance,
            metabolicWaterLoss = entity.metabolicWaterLoss,
            activityWaterLoss = entity.activityWaterLoss,
            flags = entity.flags,
            batteryLevel = entity.batteryLevel,
            steps = entity.steps,
            distance = entity.distance?.toInt(),
            ncCnt = entity.ncCount,
            ncStats = entity.ncStats,
            reserved1 = entity.reserved1,
            reserved2 = entity.reserved2,
            reserved3 = entity.reserved3,
            cmd = entity.cmd
        )
    }

    /**
     * Builds the payload straight from a device record. The sensor id is the empty string, values
     * the device record does not carry are null or 0, and cmd is the same fixed 45 that
     * toDbEntity(HBShortSummaryEx2) writes.
     */
    override fun toApiPayload(hbEntity: HBShortSummaryEx2): ShortSummaryNetwork {
        return ShortSummaryNetwork(
            hbEntity.recordIndex,
            "",
            hbEntity.timestamp.toLong(),
            hbEntity.timezoneOffset.toLong(),
            hbEntity.startIndex,
            hbEntity.energyIn.roundToInt(),
            hbEntity.energyOut.roundToInt(),
            hbEntity.heartRate.toInt(),
            maxHr = null,
            minHr = null,
            stressLevel = hbEntity.stressLevel.toInt(),
            emotionalTension = null,
            psychoState = null,
            precision = hbEntity.entryRecsCount,
            dehydrationState = ShortSummaryHelper.dehydrationState(hbEntity),
            currentHydration = hbEntity.hydrationLevel.toInt(),
            normalHydrationLevel = 0,
            waterBalance = 0,
            metabolicWaterLoss = null,
            activityWaterLoss = null,
            flags = hbEntity.flags.toInt(),
            batteryLevel = hbEntity.batteryLevel.toInt(),
            steps = hbEntity.steps,
            distance = null,
            ncCnt = null,
            ncStats = null,
            reserved1 = hbEntity.reserved1.toInt(),
            reserved2 = hbEntity.reserved2.toInt(),
            reserved3 = hbEntity.reserved3.toInt(),
            cmd = 45
        )
    }

    /**
     * Groups energy entries by the meal they overlap and gives every entry in a group the same
     * coefficient. For a group with no meal the coefficient is 0.1. For a meal it is meal.energyIn
     * divided by the sum of energyInReal over that group. For example, a meal with 600 and entries
     * of 100, 200 and 300 gives 600 / 600 = 1.0.
     */
    private fun setCoefficients(
        data: List<EnergyData>,
        meals: List<MealData>
    ): List<EnergyData> {
        // The key is the first overlapping meal in list order, or null. Entries under the null key
        // form one group.
        val groupedByMeal = data.groupBy {
            mealForSummary(
                it,
                meals
            )
        }

        val retVal = ArrayList<EnergyData>()

        groupedByMeal.forEach { (meal, energyDataInMeal) ->
            val coefficient = if (meal == null) {
                0.1f
            } else {
                val energyOut = energyDataInMeal.sumByDouble { it.energyInReal().toDouble() }
                    .toFloat()

                // A zero sum would make the Float division give Infinity or NaN, so that case is
                // given a coefficient of 0 instead.
                if (energyOut != 0.0f) {
                    meal.energyIn.div(energyOut)
                } else {
                    0.0f
                }
            }
            energyDataInMeal.forEach {
                it.setCoefficient(coefficient)
            }
            retVal.addAll(energyDataInMeal)
        }

        // groupBy keeps groups in order of first appearance, so entries from interleaved meals
        // come out of time order; sorting by timestampEnd puts them back in order.
        return retVal.sortedBy { it.timestampEnd }
    }

    /**
     * Builds an entity from a server payload and marks its logs as synced. Only the fields
     * assigned here are copied. maxHr, minHr, emotionalTension, psychoState, distance and the nc
     * fields are not set on the entity. Null reserved values become 0.
     */
    override fun toDbEntity(data: ShortSummaryNetwork): ShortSummary {
        return ShortSummary().apply {
            recordIndex = data.recordIndex
            recordTimestamp = data.recordTimestamp
            sensorId = data.sensorId
            timestampStart = data.startTimestamp()
            utcOffset = data.tsOffset

            energyInRaw = data.energyIn.toFloat()
            energyOutRaw = data.energyOut.toFloat()
            heartRate = data.heartRate

            stressLevel = data.stressLevel
            recordCount = data.precision
            dehydrationState = data.dehydrationState
            currentHydration = data.currentHydration
            normalHydrationLevel = data.normalHydrationLevel
            waterBalance = data.waterBalance
            flags = data.flags
            batteryLevel = data.batteryLevel
            steps = data.steps

            reserved1 = data.reserved1 ?: 0
            reserved2 = data.reserved2 ?: 0
            reserved3 = data.reserved3 ?: 0
            cmd = data.cmd
            logsDataSynced = true
        }
    }

    /**
     * Builds an entity from a device record with synced set to false while logsDataSynced is true.
     * cmd is the same fixed 45 used in the device-to-payload mapping.
     */
    override fun toDbEntity(hbEntity: HBShortSummaryEx2): ShortSummary {
        return ShortSummary().apply {
            recordIndex = hbEntity.recordIndex
            recordTimestamp = hbEntity.timestamp.toLong()
            timestampStart = hbEntity.startTimestamp
            utcOffset = hbEntity.timezoneOffset.toLong()

            energyInRaw = hbEntity.energyIn
            energyOutRaw = hbEntity.energyOut
            heartRate = hbEntity.heartRate.toInt()
            synced = false

            stressLevel = hbEntity.stressLevel.toInt()
            recordCount = hbEntity.entryRecsCount
            dehydrationState = ShortSummaryHelper.dehydrationState(hbEntity)
            currentHydration = hbEntity.hydrationLevel.toInt()
            flags = hbEntity.flags.toInt()
            batteryLevel = hbEntity.batteryLevel.toInt()
            steps = hbEntity.steps

            reserved1 = hbEntity.reserved1.toInt()
            reserved2 = hbEntity.reserved2.toInt()
            reserved3 = hbEntity.reserved3.toInt()
            cmd = 45
            logsDataSynced = true
        }
    }

    /**
     * Splits stored meals at midnight using the given offset, then applies the per-meal
     * coefficients to the energy data.
     */
    fun toEnergyData(
        data: List<EnergyData>,
        dbMeals: List<PerMeal>,
        offset: Int
    ): List<EnergyData> =
        PerMealConverter.splitByMidnight(dbMeals, offset)
            .let {
                setCoefficients(data, it)
            }

    /**
     * Splits meals from since up to Long.MAX_VALUE and drops meal parts that start before since,
     * so energy entries overlapping only those earlier parts get the no-meal coefficient 0.1.
     */
    fun toEnergyDataSince(
        data: List<EnergyData>,
        dbMeals: List<PerMeal>,
        since: Long
    ): List<EnergyData> =
        PerMealConverter.splitByMidnight(dbMeals, since, Long.MAX_VALUE)
            .filter {
                it.timestampStart >= since
            }.let {
                setCoefficients(data, it)
            }

    /**
     * Returns the first meal whose closed interval contains the entry's start or its end. An entry
     * of 100..200 matches a meal of 150..300 because 200 is inside it. An entry of 50..400 does
     * not match that meal, because neither of its ends falls inside it.
     */
    private fun mealForSummary(data: EnergyData, list: List<MealData>): MealData? {
        for (el in list) {
            val beginOld = data.timestampStart
            val endOld = data.timestampEnd
            val beginNew = el.timestampStart
            val endNew = el.timestampEnd

            if (beginNew <= beginOld && beginOld <= endNew || beginNew <= endOld && endOld <= endNew) {
                return el
            }
        }
        return null
    }

    /**
     * The order of the checks matters. A reading that ended more than
     * PERIODIC_MEASUREMENT_GAP_MIN_DURATION seconds ago is NO_DATA even while it is calculating.
     * Only a fresh reading that is not calculating is classed by the sign of its hydration level,
     * so 0 counts as NORMAL.
     */
    fun toHydrationState(data: HydrationData): HydrationState {
        val TIMEOUT_20MIN = PERIODIC_MEASUREMENT_GAP_MIN_DURATION

        return when {
            data == HydrationData.EMPTY -> HydrationState.NO_DATA

            currentTimestamp - data.timestampEnd > TIMEOUT_20MIN ->
                HydrationState.NO_DATA

            data.calculating -> HydrationState.CALCULATING
            data.hydrationLevel >= 0 -> HydrationState.NORMAL
            else -> HydrationState.LOW
        }
    }

    /**
     * Returns an empty container for no entries, or when the totals show no usable stress.
     * Otherwise it returns seconds spent in each stress state, the highest and the lowest non-zero
     * levels with their end timestamps, and a minute-weighted average level.
     */
    fun toDailyStressSummary(dayData: List<StressData>): Container<StressSummary> {
        if (dayData.isEmpty()) {
            return Container.empty()
        }

        var veryHighStress = 0L
        var highStress = 0L
        var moderateStress = 0L
        var lightStress = 0L
        var noStress = 0L
        var maxStressLevel = 0f
        var minStressLevel = Float.MAX_VALUE
        var averageStressLevel = 0f
        var maxStressTimestamp = 0L
        var minStressTimestamp = 0L
        var accumulatedStress = 0

        // The day bounds come from the first entry's end and the last entry's start, so the list
        // is expected to be in time order and to cover one day.
        val dayStart = dayStart(dayData.first().timestampEnd).timestamp
        val dayEnd = dayEnd(dayData.last().timestampStart).timestamp
        var totalMinutes = 0f
        dayData.forEach {
            // Adding 1 means an entry that starts exactly at dayStart is not clipped. With
            // dayStart 1000, an entry of 940..1060 gets gapStart 941, which is not after 1000, so
            // it counts 1060 - 1000 = 60 seconds.
            val gapStart = it.timestampStart + 1
            val startBoundary = dayStart
            val endBoundary = dayEnd
            // clip entries that cross the day boundaries
            val durationSec: Long = when {
                (startBoundary < it.timestampEnd && gapStart <= startBoundary) -> (it.timestampEnd - startBoundary)
                (endBoundary < it.timestampEnd && gapStart <= endBoundary) -> (endBoundary - it.timestampStart + 1)
                else -> it.timestampEnd - it.timestampStart
            }

            // States outside the five buckets add to no bucket, but their minutes still count
            // toward the weighted average below.
            when (ShortSummaryHelper.stressStateByLevel(it.stressLevel)) {
                StressState.VERY_HIGH -> veryHighStress += durationSec
                StressState.HIGH -> highStress += durationSec
                StressState.MODERATE -> moderateStress += durationSec
                StressState.LIGHT -> lightStress += durationSec
                StressState.NO_STRESS -> noStress += durationSec

                else -> {
                }
            }

            // Each level is weighted by its minutes. For example, 30 minutes at level 2 and 10
            // minutes at level 6 give (60 + 60) / 40 = 3.
            val durationMin = durationSec / 60f
            averageStressLevel += it.stressLevel * durationMin
            totalMinutes += durationMin

            // Zero levels are left out of the minimum. The maximum starts at 0, so only positive
            // levels can set it.
            if (it.stressLevel < minStressLevel && it.stressLevel != 0f) {
                minStressLevel = it.stressLevel
                minStressTimestamp = it.timestampEnd
            }
            if (it.stressLevel > maxStressLevel) {
                maxStressLevel = it.stressLevel
                maxStressTimestamp = it.timestampEnd
            }
            // The sum is later passed through toShort, which keeps only the low 16 bits.
            accumulatedStress += it.accumulatedStressMinutes
        }

        // All buckets being zero together with no level ever recorded means the entries carried no
        // stress information, so no summary is made.
        if (veryHighStress == 0L &&
            highStress == 0L &&
            moderateStress == 0L &&
            lightStress == 0L &&
            noStress == 0L &&
            maxStressLevel == 0f &&
            minStressLevel == Float.MAX_VALUE
        ) {
            return Container.empty()
        } else {
            // This guard avoids dividing by zero when every entry has zero duration; the average
            // then stays 0.
            if (totalMinutes > 0f) averageStressLevel /= totalMinutes
            return Container.wrap(
                StressSummary(
                    veryHighStress,
                    highStress,
                    moderateStress,
                    lightStress,
                    noStress,
                    maxStressTimestamp,
                    minStressTimestamp,
                    maxStressLevel,
                    if (minStressLevel != Float.MAX_VALUE) minStressLevel else 0f,
                    averageStressLevel,
                    accumulatedStress.toShort(),
                    dayData
                )
            )
        }
    }

    /**
     * Returns empty when there are no heart readings. Otherwise the map holds the AWAKE entry
     * before the SLEEP entry, and min and max are taken over all readings.
     */
    fun toHeartSummary(
        heartData: List<HeartData>,
        currentDaySleeps: List<Sleep>
    ): Container<HeartSummary> {
        if (heartData.isEmpty())
            return Container.empty()

        val data = splitHeartRates(
            currentDaySleeps,
            heartData
        )

        val averageMap = LinkedHashMap<AverageType, AverageSummary>().also {
            calculateAwakeAverage(it, data.awakeHeartRates)
            calculateSleepAverage(it, data.sleepsHeartRateMap)
        }

        return Container.wrap(
            HeartSummary(
                averages = averageMap,
                maxHr = data.max,
                minHr = data.min
            )
        )
    }

    /**
     * Holds the result of splitHeartRates: the overall minimum and maximum, the readings of each
     * sleep in order of first reading, and the awake readings.
     */
    private data class HeartSummaryCalculation(
        val min: Int,
        val max: Int,
        val sleepsHeartRateMap: Map<Sleep, MutableList<HeartData>>,
        val awakeHeartRates: MutableList<HeartData>
    )

    /**
     * Merges the time-ordered readings against sleeps and their episodes. A reading goes to the
     * awake list if no episode is left or it starts before the current sleep. It goes to the
     * sleep's list if both of its ends fall inside the current episode. If it starts at or after
     * the episode's start without fitting inside, the next episode is loaded and the reading is
     * tested again. A reading that starts after the sleep's start but before the current episode
     * is put in neither list.
     */
    private fun splitHeartRates(
        sleeps: List<Sleep>,
        heartData: List<HeartData>
    ): HeartSummaryCalculation {
        val sleepHeartMap = LinkedHashMap<Sleep, MutableList<HeartData>>()
        val awakeHeartList = LinkedList<HeartData>()

        val itSleeps = sleeps.iterator()

        /**
         * Skips sleeps with no episodes and returns null once none are left, so a non-null result
         * always has at least one episode for next().
         */
        fun nextSleepWithEpisodes(): Sleep? {
            if (!itSleeps.hasNext())
                return null

            var sleep = itSleeps.next()

            while (itSleeps.hasNext() && sleep.episodes.isEmpty())
                sleep = itSleeps.next()

            return if (sleep.episodes.isNotEmpty()) {
                sleep
            } else {
                null
            }
        }

        var currentSleep = nextSleepWithEpisodes()
        var itEpisodes = currentSleep?.episodes?.listIterator()

        /**
         * The episode becomes a closed range, so a reading ending exactly at the episode's end
         * still counts as inside.
         */
        var currentEpisode: LongRange? =
            itEpisodes?.takeIf(ListIterator<SleepEpisode>::hasNext)?.next()?.run {
                start..end
            }

        val heartRatesIT = heartData.listIterator()

        /**
         * first() throws on an empty list; toHeartSummary returns early before calling this, so
         * the list has at least one reading.
         */
        var min = heartData.first().minimumHeartRate
        var max = heartData.first().maximumHeartRate

        while (heartRatesIT.hasNext()) {
            var heartRate = heartRatesIT.next()

            if (heartRate.minimumHeartRate < min)
                min = heartRate.minimumHeartRate

            if (heartRate.maximumHeartRate > max)
                max = heartRate.maximumHeartRate

            when {
                currentEpisode == null -> awakeHeartList.add(heartRate)
                currentSleep != null && heartRate.timestampStart < currentSleep.start -> awakeHeartList.add(
                    heartRate
                )
                currentEpisode.contains(heartRate.timestampStart) &&
                    currentEpisode.contains(heartRate.timestampEnd) -> {
                    // Appends to the sleep's list, or creates the list on the first reading of
                    // that sleep. Because of this, every list in the map has at least one reading.
                    sleepHeartMap[currentSleep ?: continue]?.add(heartRate)
                        ?: sleepHeartMap.put(currentSleep ?: continue, LinkedList<HeartData>().apply {
                            add(heartRate)
                        })
                }
                // Each step back is paired with moving to the next episode or with clearing the
                // episode, so the loop moves forward and ends once every reading has been placed.
                heartRate.timestampStart >= currentEpisode.first -> {
                    // step back so this heart rate is checked against the next episode
                    if (heartRatesIT.hasPrevious())
                        heartRatesIT.previous()

                    when {
                        itEpisodes != null && itEpisodes.hasNext() -> itEpisodes.next().run {
                            currentEpisode = (start)..end
                        }
                        itSleeps.hasNext() -> {
                            currentSleep = nextSleepWithEpisodes()
                            itEpisodes = currentSleep?.episodes?.listIterator()

                            // nextSleepWithEpisodes only returns sleeps with a non-empty episode
                            // list, so next() has an element here.
                            currentEpisode = itEpisodes?.next()?.run {
                                (start)..end
                            }
                        }
                        else -> {
                            // With no episode left, every remaining reading matches the first
                            // branch and goes to the awake list.
                            currentSleep = null
                            currentEpisode = null
                            itEpisodes = null
                        }
                    }
                }
            }
        }

        return HeartSummaryCalculation(
            min,
            max,
            sleepHeartMap,
            awakeHeartList
        )
    }

    /**
     * Takes the lowest minimum, the highest maximum and the mean heartRate, rounded. For example,
     * 60, 62 and 65 give 187 / 3 = 62.33, which rounds to 62. Returns null for a null or empty
     * list.
     */
    private fun averageInSleep(sleep: Sleep, heartData: List<HeartData>?): SleepAverageSummary? {
        return if (heartData != null && heartData.isNotEmpty()) {
            var min = Int.MAX_VALUE
            var max = Int.MIN_VALUE
            var sum = 0f

            heartData.forEach {
                if (it.minimumHeartRate < min) {
                    min = it.minimumHeartRate
                }

                if (it.maximumHeartRate > max) {
                    max = it.maximumHeartRate
                }

                sum += it.heartRate
            }

            SleepAverageSummary(
                    min,
                    max,
                    (sum / heartData.size).roundToInt(),
                    sleep.start,
                    sleep.end
            )
        } else {
            null
        }
    }

    /**
     * Picks one sleep for the SLEEP average. It keeps the sleeps with the greatest duration in
     * whole minutes, and from those the ones whose average has the highest min, then the earliest
     * start. For example, sleeps of 28800 s and 28830 s both count as 480 minutes; if their mins
     * are 50 and 54, the 54 one is chosen.
     */
    private fun calculateSleepAverage(map: MutableMap<AverageType, AverageSummary>, map1: Map<Sleep, List<HeartData>>) {
        if (map1.isNotEmpty()) {
            var sleepAverage: SleepAverageSummary? = null

            // With one sleep there is nothing to compare, so its average is used directly.
            if (map1.size == 1) {
                keyAtIndex(map1, 0)?.run {
                    sleepAverage = averageInSleep(this, map1[this])
                }
            } else {
                // longest sleep first, then lowest minimum heart rate, then earliest start
                map1.toSortedMap(Comparator { sleep, sleep2 ->
                    val a = TimeUnit.MINUTES.convert(sleep.duration, TimeUnit.SECONDS)
                    val b = TimeUnit.MINUTES.convert(sleep2.duration, TimeUnit.SECONDS)

                    if (a != b) a.compareTo(b) else sleep.start.compareTo(sleep2.start)
                }).run {
                    // The keys are in ascending order, so lastKey has the greatest minute length.
                    // first finds the earliest sleep of that length, and tailMap from it holds
                    // exactly the sleeps of that length.
                    val longestMinutes = TimeUnit.MINUTES.convert(lastKey().duration, TimeUnit.SECONDS)
                    keys.first { TimeUnit.MINUTES.convert(it.duration, TimeUnit.SECONDS) == longestMinutes }.run {
                        sleepAverage = tailMap(this).let {
                            when {
                                it.size == 1 -> {
                                    averageInSleep(this, it[this])
                                }
                                else -> {
                                    it.map { (sleep, heartData) ->
                                        averageInSleep(sleep, heartData)
                                    }.toSortedSet(Comparator { o1, o2 ->
                                        val a = o1?.min ?: 0
                                        val b = o2?.min ?: 0

                                        // Averages with the same min and start compare equal, so
                                        // the sorted set keeps only one of them. The filter then
                                        // keeps the averages whose min equals the last, highest
                                        // min.
                                        if (a != b) a.compareTo(b) else (o1?.timestampStart ?: 0L).compareTo(o2?.timestampStart ?: 0L)
                                    }).let { set ->
                                        set.filter { s -> (s?.min ?: 0) == (set.last()?.min ?: 0) }
                                    }.let {
                                        if (it.size == 1) {
                                            it.last()
                                        } else {
                                            // Among averages with the same min, this keeps the one
                                            // with the smallest timestampStart.
                                            it.iterator().let { iterator ->
                                                var longest: SleepAverageSummary? = null

                                                if (iterator.hasNext()) {
                                                    longest = iterator.next()
                                                    var min = longest?.timestampStart ?: 0L

                                                    while (iterator.hasNext()) {
                                                        iterator.next().run {
                                                            if (min > (this?.timestampStart ?: 0L)) {
                                                                longest = this
                                                                min = longest?.timestampStart ?: 0L
                                                            }
                                                        }
                                                    }
                                                }

                                                longest
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Nothing is stored when no average was produced, so the map may lack a SLEEP entry.
            sleepAverage?.run {
                map[AverageType.SLEEP] = this@run
            }
        }
    }

    /**
     * Works like averageInSleep over all awake readings and adds nothing when the list is empty.
     */
    private fun calculateAwakeAverage(map: MutableMap<AverageType, AverageSummary>, list: MutableList<HeartData>) {
        if (list.isNotEmpty()) {
            var min = Int.MAX_VALUE
            var max = Int.MIN_VALUE
            var sum = 0f

            list.forEach {
                if (it.minimumHeartRate < min) {
                    min = it.minimumHeartRate
                }

                if (it.maximumHeartRate > max) {
                    max = it.maximumHeartRate
                }

                sum += it.heartRate
            }

            map[AverageType.AWAKE] =
                    AwakeAverageSummary(
                            min,
                            max,
                            (sum / list.size).roundToInt()
                    )
        }
    }

    /**
     * Scans the keys in iteration order and returns null when i is out of range.
     */
    private fun <K, V> keyAtIndex(map: Map<K, V>, i: Int): K? =
            map.keys.withIndex().find { (index, _) ->
                index == i
            }?.value

    /**
     * Age limit for a hydration reading in toHydrationState, in seconds; 600 is 10 minutes.
     */
    const val PERIODIC_MEASUREMENT_GAP_MIN_DURATION = 600 // seconds
}
