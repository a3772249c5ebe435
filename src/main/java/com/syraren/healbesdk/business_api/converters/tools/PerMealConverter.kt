/*
 * Converts meal records between server payloads, device records and database rows, and divides a
 * meal's intake across time bounds such as calendar days. When a meal crosses a boundary, the
 * split queries the short summary DAO in DataStorage for the energy summed before and after that
 * boundary inside the meal's span. The ratio of those sums scales the meal's energy, fat,
 * carbohydrates and protein. The day-based splitByMidnight overloads carry out this work for
 * toNutrients and the energy summary builders. splitByBounds with a period map instead cuts meals
 * through splitMealByTimestamp and groups the pieces by period.
 */
package com.syraren.healbesdk.business_api.converters.tools

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary
import com.syraren.healbesdk.business_api.healthdata.data.energy.MealData
import com.syraren.healbesdk.business_api.healthdata.data.energy.Nutrients
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.models.FullSummary
import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.data_api.helper.isCalculating
import com.syraren.healbesdk.device_api.api.structures.data.HBPerMealData
import com.syraren.healbesdk.serverApi.periodicData.entity.MealNetwork
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.healbesdk.utils.dateutil.todayStartMidnight

internal object PerMealConverter : HBConverter<MealNetwork, PerMeal, HBPerMealData>() {

    override fun toDbEntity(data: MealNetwork): PerMeal {
        return PerMeal().apply {
            recordIndex = data.recordIndex
            recordTimestamp = data.recordTimestamp
            utcOffset = data.utcOffset
            timestampStart = data.startTimestamp
            timestampEnd = data.endTimestamp
            mealTime = data.mealTime
            // Masking keeps only the low 32 bits, so a flags value that is negative after
            // widening, such as -1, is stored as 4294967295 instead.
            mealFlags = data.mealFlags.toLong() and 0xFFFFFFFFL
            energyLoss = data.energyLoss
            energyIn = data.energyIn
            carbohydratesLoss = data.cbhLoss
            carbohydratesIn = data.cbhIn
            fatLoss = data.fatLoss
            fatIn = data.fatIn
            proteinLoss = data.proteinLoss
            proteinIn = data.proteinIn
            steps = data.steps
            stressLevel = data.stressLevel
            periodType = data.periodType
            distance = data.distance
            sensorId = data.sensorId
        }
    }

    /**
     * Device records supply only intake values, so the loss, steps, stress, distance and sensor
     * fields keep whatever PerMeal defaults to.
     */
    override fun toDbEntity(hbEntity: HBPerMealData): PerMeal {
        return PerMeal().apply {
            recordIndex = hbEntity.recordIndex
            recordTimestamp = hbEntity.timestamp.toLong()
            utcOffset = hbEntity.timezoneOffset.toLong()
            timestampStart = hbEntity.startTimestamp.toLong()
            timestampEnd = hbEntity.endTimestamp.toLong()
            mealTime = hbEntity.mealTime.toLong()
            mealFlags = hbEntity.mealFlags
            energyIn = hbEntity.energyIn
            carbohydratesIn = hbEntity.carbohydratesIn
            fatIn = hbEntity.fatIn
            proteinIn = hbEntity.proteinIn
            // Device meals are always stored with period type 1, the same value
            // toApiPayload(HBPerMealData) sends.
            periodType = 1
        }
    }

    /***
     *  Returns meals grouped by indicated timestamps bounds
     *  <param name="periods">map where key is share and value is timestamp period </>
     *  Meal is distributed to the shares according to it's energy_in coefficient
     */
    fun splitByBounds(periods: Map<Int, LongRange>, data: List<PerMeal>): Map<Int, List<MealData>> {
        // Every period's first and last values become distinct, sorted break points; for example,
        // periods 0 to 0..99 and 1 to 100..199 give [0, 99, 100, 199].
        val periodPoints: List<Long> =
                periods.asSequence()
                        .map { it.value }
                        .flatMap { sequenceOf(it.first, it.last) }
                        .distinct()
                        .sorted()
                        .toList()

        return data.asSequence()
                .flatMap { meal ->
                    val breakPoint = periodPoints.firstOrNull { point ->
                        point in meal.timestampStart..meal.timestampEnd
                    }
                    // A point equal to timestampStart still counts, giving a "before" piece that
                    // ends at timestampStart - 1; meals with no point inside are kept whole.
                    breakPoint?.let {
                        splitMealByTimestamp(it, meal)
                    } ?: listOf(convertMeal(meal))
                }
                .groupBy { meal ->
                    periods.entries.firstOrNull {
                        // Each piece is assigned to the first period whose inclusive range holds
                        // the piece's end timestamp; pieces matching no period get key -1 and the
                        // filter drops them.
                        it.value.first <= meal.timestampEnd && meal.timestampEnd <= it.value.last
                    }?.key ?: -1
                }.filter { it.key >= 0 }.toMutableMap()
    }

    /***
     * Return only list of items fit between start and end s-ns timestamps bounds
     */
    fun splitByBounds(data: List<PerMeal>, start: Long, end: Long): MutableList<MealData> {
        // Keeps meals whose start or end falls inside the inclusive window; a meal that starts
        // before it and ends after it matches neither test and is excluded.
        val splitItems = data.filter {
            (start <= it.timestampStart && it.timestampStart <= end)
                    || (start <= it.timestampEnd && it.timestampEnd <= end)
        }
        // Meals that pass the filter are then clipped and scaled to the window by the midnight
        // split.
        return splitByMidnight(splitItems, start, end)
    }

    /**
     * Get meals from Meal list
     *
     * @param data per meal items to split
     * @param nsDay day to get meals from
     */
    fun splitByMidnight(data: List<PerMeal>, nsDay: Int): MutableList<MealData> {
        // The day number is turned into its first and last timestamps so the shared window split
        // can be reused.
        val mStart = dayStart(nsDay).timestamp
        val mEnd = dayEnd(nsDay).timestamp
        return splitByMidnight(data, mStart, mEnd)
    }

    /**
     * Each meal is scaled by the share of its energy that lies inside [mStart, mEnd]. A meal
     * starting before mStart keeps the "after" share, and one ending after mEnd keeps the "before"
     * share. If both hold, the second assignment overwrites the first. For example, a meal with
     * energyIn 600 that starts before mStart, with sums of 100 before and 300 after, gets coeff
     * 0.75 and contributes 450.
     */
    fun splitByMidnight(data: List<PerMeal>, mStart: Long, mEnd: Long): MutableList<MealData> {
        val results = mutableListOf<MealData>()
        data.forEach { meal ->
            var coeff = 1.0
            if (meal.timestampStart < mStart) {
                coeff = calculateSplitCoefficients(meal, mStart).second
            }
            if (meal.timestampEnd > mEnd) {
                coeff = calculateSplitCoefficients(meal, mEnd).first
            }
            // A zero share means nothing of this meal lies in the window, so it adds no entry.
            if (coeff == 0.0) return@forEach
            if (coeff == 1.0) {
                results.add(convertMeal(meal))
            } else {
                // Scaled entries have their time span clipped to the window, so the start is never
                // before mStart and the end is never after mEnd.
                results.add(MealData(
                        (meal.energyIn * coeff).toFloat(),
                        (meal.fatIn * coeff).toFloat(),
                        (meal.carbohydratesIn * coeff).toFloat(),
                        (meal.proteinIn * coeff).toFloat(),
                        meal.isCalculating(),
                        mStart.coerceAtLeast(meal.timestampStart),
                        mEnd.coerceAtMost(meal.timestampEnd)
                ))
            }
        }
        // Entries with zero or negative energy are dropped, including whole meals that had no
        // energy recorded.
        return results.filter { it.energyIn > 0.0f }.toMutableList()
    }


    /**
     * Returns the (before, after) shares of energy around the boundary. When both sums are zero,
     * the meal is split evenly at 0.5 and 0.5 rather than dividing zero by zero.
     */
    private fun calculateSplitCoefficients(meal: PerMeal, midnight: Long): Pair<Double, Double> {
        /**
         * Pair<Before, After>
         */
        val db = DataStorage.db.shortSummaryDao()
        val energyBeforeMidnight = db.sumEnergyInBeforeMidnight(
                meal.timestampStart, meal.timestampEnd, midnight)
        val energyAfterMidnight = db.sumEnergyInAfterMidnight(
                meal.timestampStart, meal.timestampEnd, midnight)

        if (energyBeforeMidnight == 0.0 && energyAfterMidnight == 0.0) {
            return Pair(0.5, 0.5)
        }
        // With sums 100 and 300, the shares are 0.25 and 0.75; any non-finite share is replaced by
        // 0.0 below.
        val partOfEnergyBefore = energyBeforeMidnight /
                (energyBeforeMidnight + energyAfterMidnight)
        val partOfEnergyAfter = energyAfterMidnight /
                (energyBeforeMidnight + energyAfterMidnight)

        return Pair(
                if (!partOfEnergyBefore.isInfinite() && !partOfEnergyBefore.isNaN()) partOfEnergyBefore else 0.0,
                if (!partOfEnergyAfter.isInfinite() && !partOfEnergyAfter.isNaN()) partOfEnergyAfter else 0.0)
    }

    /**
     * Cuts a meal into two pieces, [timestampStart, timestamp - 1] and [timestamp, timestampEnd].
     * Each piece is weighted by the energy summed on its side of the cut.
     */
    internal fun splitMealByTimestamp(timestamp: Long, meal: PerMeal): List<MealData> {
        val db = DataStorage.db.shortSummaryDao()

        val energyBeforeMidnight = db.sumEnergyInBeforeMidnight(
                meal.timestampStart, meal.timestampEnd, timestamp)

        val energyAfterMidnight = db.sumEnergyInAfterMidnight(
                meal.timestampStart, meal.timestampEnd, timestamp)

        // There is no even-split fallback here: when both sums are zero, 0/0 gives NaN, the guard
        // turns it into 0.0, and both pieces carry zero intake.
        val partOfEnergyBefore = energyBeforeMidnight /
                (energyBeforeMidnight + energyAfterMidnight)
        val partOfEnergyAfter = energyAfterMidnight /
                (energyBeforeMidnight + energyAfterMidnight)

        val before = MealData(
                (meal.energyIn * if (partOfEnergyBefore.isInfinite() || partOfEnergyBefore.isNaN()) 0.0 else partOfEnergyBefore).toFloat(),
                (meal.fatIn * if (partOfEnergyBefore.isInfinite() || partOfEnergyBefore.isNaN()) 0.0 else partOfEnergyBefore).toFloat(),
                (meal.carbohydratesIn * if (partOfEnergyBefore.isInfinite() || partOfEnergyBefore.isNaN()) 0.0 else partOfEnergyBefore).toFloat(),
                (meal.proteinIn * if (partOfEnergyBefore.isInfinite() || partOfEnergyBefore.isNaN()) 0.0 else partOfEnergyBefore).toFloat(),
                meal.isCalculating(),
                meal.timestampStart,
                timestamp - 1)

        // The "after" piece starts exactly at the cut, so the two pieces never share a timestamp.
        val after = MealData(
                (meal.energyIn * if (partOfEnergyAfter.isInfinite() || partOfEnergyAfter.isNaN()) 0.0 else partOfEnergyAfter).toFloat(),
                (meal.fatIn * if (partOfEnergyAfter.isInfinite() || partOfEnergyAfter.isNaN()) 0.0 else partOfEnergyAfter).toFloat(),
                (meal.carbohydratesIn * if (partOfEnergyAfter.isInfinite() || partOfEnergyAfter.isNaN()) 0.0 else partOfEnergyAfter).toFloat(),
                (meal.proteinIn * if (partOfEnergyAfter.isInfinite() || partOfEnergyAfter.isNaN()) 0.0 else partOfEnergyAfter).toFloat(),
                meal.isCalculating(),
                timestamp,
                meal.timestampEnd)

        return listOf(before, after)
    }

    /**
     * Copies intake values and the full span unchanged, for meals that need no split.
     */
    internal fun convertMeal(meal: PerMeal): MealData {
        return MealData(
                meal.energyIn,
                meal.fatIn,
                meal.carbohydratesIn,
                meal.proteinIn,
                meal.isCalculating(),
                meal.timestampStart,
                meal.timestampEnd
        )
    }


    fun toEnergySummaryContainer(summaries: List<FullSummary>, index: Int,
                                 meals: List<PerMeal>): Container<EnergySummary> {
        // An empty list or a zero index produces an empty container without any splitting.
        if (summaries.isEmpty() || index == 0) return Container.empty()

        // Only the summary with the latest recordTimestamp is converted; earlier summaries are
        // ignored.
        val maxInDay = summaries.maxByOrNull { it.recordTimestamp }
        return Container.fromOptional(toEnergySummary(maxInDay, meals, index))
    }

    /*
        Recalculate Energy_In value in energy summaries
     */
    fun toEnergySummaryContainerList(pairs: List<Pair<FullSummary, Int>>,
                                     meals: List<PerMeal>): List<Container<EnergySummary>> {
        // Each pair's Int is passed as the day value, so a pair holding 0 yields the container
        // built from null.
        return pairs.map { toEnergySummary(it.first, meals, it.second) }
                .map { energySummary ->
                    Container.fromOptional(energySummary)
                }
    }


    private fun toEnergySummary(summary: FullSummary?,
                                meals: List<PerMeal>,
                                nsDay: Int): EnergySummary? {
        // A null summary or zero day value produces null, which the callers wrap with
        // Container.fromOptional.
        if (summary == null || nsDay == 0) return null

        val summaryConverted = FullSummaryConverter.toEnergySummary(summary)

        val currentDayStart = dayStart(summaryConverted.timestamp).timestamp
        val dayEnd = dayEnd(summaryConverted.timestamp).timestamp

        var energyIn = 0.0
        var fat = 0F
        var carbohydrates = 0F
        var protein = 0F
        // Intake is totalled from the meal portions falling within the summary's calendar day, so
        // meals crossing midnight contribute only their share.
        splitByMidnight(meals, currentDayStart, dayEnd).forEach {
            energyIn += it.energyIn
            fat += it.fat
            carbohydrates += it.carbohydrates
            protein += it.protein
        }

        // For today's summary, a fresh EnergySummary is built stamped with the current time and
        // carrying the recomputed nutrients. Other days copy the converted summary, replace
        // energyIn and put the day value into secondsWearing.
        return if (currentDayStart == todayStartMidnight().timestamp) {
            summary.run {
                EnergySummary(
                        currentTimestamp,
                        energyIn.toFloat(),
                        energyOut,
                        distance,
                        steps,
                        activitySittingKkal,
                        activitySittingMins,
                        activityRoutineKkal,
                        activityRoutineMins,
                        activityWalkingKkal,
                        activityWalkingMins,
                        activityRunningKkal,
                        activityRunningMins,
                        Nutrients(fat, carbohydrates, protein),
                        nsDay
                )
            }
        } else {
            summaryConverted.copy(
                    energyIn = energyIn.toFloat(),
                    secondsWearing = nsDay)
        }
    }

    fun toNutrients(meals: List<PerMeal>, nsDay: Int): Nutrients {
        var fat = 0F
        var carbohydrates = 0F
        var protein = 0F
        // Nutrient totals use the same day window and midnight split as the energy summaries, so
        // the two stay consistent.
        val mStart = dayStart(nsDay).timestamp
        val mEnd = dayEnd(nsDay).timestamp

        splitByMidnight(meals, mStart, mEnd).forEach {
            fat += it.fat
            carbohydrates += it.carbohydrates
            protein += it.protein
        }
        return Nutrients(fat, carbohydrates, protein)
    }


    /**
     * Field-for-field inverse of toDbEntity(MealNetwork), so a row converted back to a payload
     * keeps every stored value.
     */
    override fun toApiPayload(entity: PerMeal): MealNetwork {
        return MealNetwork(
                entity.recordIndex,
                entity.recordTimestamp,
                entity.utcOffset,
                entity.timestampStart,
                entity.timestampEnd,
                entity.mealTime,
                entity.mealFlags,
                entity.energyLoss,
                entity.energyIn,
                entity.carbohydratesLoss,
                entity.carbohydratesIn,
                entity.fatLoss,
                entity.fatIn,
                entity.proteinLoss,
                entity.proteinIn,
                entity.steps,
                entity.stressLevel,
                entity.periodType,
                entity.distance,
                entity.sensorId)
    }

    /**
     * Fills the same payload positions as toApiPayload(PerMeal); the 1 in the period type position
     * matches toDbEntity(HBPerMealData).
     */
    override fun toApiPayload(hbEntity: HBPerMealData): MealNetwork {
        // Device records carry only intake values; losses, activity and sensor fields are defaulted
        return MealNetwork(
                hbEntity.recordIndex,
                hbEntity.timestamp.toLong(),
                hbEntity.timezoneOffset.toLong(),
                hbEntity.startTimestamp.toLong(),
                hbEntity.endTimestamp.toLong(),
                hbEntity.mealTime.toLong(),
                hbEntity.mealFlags,
                0.0f,
                hbEntity.energyIn,
                0.0f,
                hbEntity.carbohydratesIn,
                0.0f,
                hbEntity.fatIn,
                0.0f,
                hbEntity.proteinIn,
                0,
                0,
                1,
                0.0f,
                "")
    }
}
