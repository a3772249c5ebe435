/*
 * Feeds the weight history screen by combining the SDK's stream of non-deleted weights with the
 * user's weight unit, then rebuilding the month sections on the main thread whenever either
 * changes. State is written only in init through updateState. The add, back and edit handlers just
 * send navigation events for the screen to act on. The delete handler removes the weight in the
 * SDK and then starts a weight sync.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weighthistory

import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.presentation.viewmodel.graph.toWeight
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.models.healthdata.HDWeight
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar
import timber.log.Timber
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbegobe.ui.common.tools.calculateDiffDesc
import com.syraren.healbesdk.utils.dateutil.getDate

class WeightHistoryViewModelImpl : WeightHistoryViewModel(WeightHistoryState()) {

    companion object {
        private const val WEIGHT_SECTION_DATE_PATTERN = "LLLL yyyy"
        private const val DATE_LETTER_PATTERN = "LLLL"
    }

    init {
        // combineLatest waits until both streams have emitted once, then pairs the latest list
        // with the latest unit on each change; an error is logged and ends the subscription, so
        // the state stops updating.
        val d = Flowable.combineLatest(
                    getWeights(),
                    getWeightUnits(),
                ) { weights, units ->
                    weights to units
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (weights, units) ->
                    updateState {
                        it.copy(
                                weightSections = initSections(weights.map { weight -> weight as? Weight ?: weight.toWeight() }),
                                weightUnits = units
                        )
                    }
                }, { Timber.e(it) })
        onDetachDispose(d)
    }

    /**
     * distinctUntilChanged stops user updates that leave the unit unchanged from rebuilding the
     * sections; onBackpressureLatest keeps only the newest user when downstream lags.
     */
    private fun getWeightUnits() = SyrarenSdk.get().USER.observeUser()
            .onBackpressureLatest()
            .map { it.userSettings.unitSettings.weightUnits }
            .distinctUntilChanged()

    private fun getWeights(): Flowable<List<HDWeight>> {
        return SyrarenSdk.get().HEALTH_DATA.observeWeightsNonDeleted(false)
                .onBackpressureLatest()
                .compose(calculateDiffDesc())
    }

    override fun onDeleteWeightClicked(weight: HDWeight) {
        // andThen starts syncWeight only after the delete completes and skips it if the delete
        // fails; errors are only logged, and no state changes here, so the list updates only when
        // getWeights emits again.
        val d = SyrarenSdk.get().HEALTH_DATA
                .deleteWeight(weight)
                .andThen(SyrarenSdk.get().TASKS.syncWeight())
                .subscribe({}, { Timber.e(it) })
        onDetachDispose(d)
    }

    override fun onAddWeightClicked() = sendEvent(WeightHistoryEvent.AddWeight)

    override fun onBackClicked() = sendEvent(WeightHistoryEvent.GoBack)

    override fun onWeightEditClicked(weight: Weight) = sendEvent(WeightHistoryEvent.EditWeight(weight))

    // Groups weights (newest first) by month; an empty section titled with the missing
    // month range is inserted wherever consecutive weights are more than a month apart.
    private fun initSections(weights: List<Weight>): Map<String, List<Weight>> {
        val sectionsOrder = mutableMapOf<String, MutableList<Weight>>()

        // Both calendars are reset from each pair's dates, so the month shifts made for a gap do
        // not carry into the next iteration.
        val calendar = Calendar.getInstance()
        val prevItemCalendar = Calendar.getInstance()

        for (i in weights.indices) {
            val weight = weights[i]
            val sectionTitle = formatDate(getDate(weight.measurementTime), WEIGHT_SECTION_DATE_PATTERN)
            if (!sectionsOrder.containsKey(sectionTitle)) {
                sectionsOrder[sectionTitle] = mutableListOf()
            }
            sectionsOrder[sectionTitle]?.add(weight)

            // The last weight has no older neighbour to compare with.
            if (weights.lastIndex == i) break

            val currentMeasurement = weight
            val prevMeasurement = weights[i + 1]
            calendar.time = getDate(currentMeasurement.measurementTime)
            prevItemCalendar.time = getDate(prevMeasurement.measurementTime)
            val sameYearAsPrev = calendar.get(Calendar.YEAR) == prevItemCalendar.get(Calendar.YEAR)
            val nextYearAfterPrev = calendar.get(Calendar.YEAR) - prevItemCalendar.get(Calendar.YEAR) == 1
            // Compares the newer weight with the next, older one. March and January of one year
            // gives 2 > 1, which is a gap. January 2024 against December 2023 gives -11, which is
            // not a gap, while March 2024 against December 2023 gives -9, which is. Two or more
            // years apart is always a gap.
            val moreThanMonthGap =
                            (
                                    sameYearAsPrev &&
                                            calendar.get(Calendar.MONTH) - prevItemCalendar.get(Calendar.MONTH) > 1
                                    ) ||
                            (
                                    nextYearAfterPrev &&
                                            calendar.get(Calendar.MONTH) - prevItemCalendar.get(Calendar.MONTH) > -11
                                    ) ||
                            (!sameYearAsPrev && !nextYearAfterPrev)

            if (moreThanMonthGap) {
                // Moves both ends one month inward, so the title names only the months that have
                // no weights.
                calendar.add(Calendar.MONTH, -1)
                prevItemCalendar.add(Calendar.MONTH, 1)

                val sameYear = calendar.get(Calendar.YEAR) == prevItemCalendar.get(Calendar.YEAR)

                // March 2024 against December 2023 becomes January to February 2024: same year,
                // different months, so the start shows only its month. One missing month gets a
                // single title, and a range that crosses a year shows both years.
                val dateString = when {
                    !sameYear -> {
                        formatDate(
                                prevItemCalendar.time,
                                WEIGHT_SECTION_DATE_PATTERN,
                        ) + " - " + formatDate(calendar.time, WEIGHT_SECTION_DATE_PATTERN)
                    }
                    sameYear && calendar.get(Calendar.MONTH) != prevItemCalendar.get(Calendar.MONTH)-> {
                        formatDate(
                                prevItemCalendar.time,
                                DATE_LETTER_PATTERN,
                        ) + " - " + formatDate(calendar.time, WEIGHT_SECTION_DATE_PATTERN)
                    }
                    else -> {
                        formatDate(calendar.time, WEIGHT_SECTION_DATE_PATTERN)
                    }
                }

                sectionsOrder[dateString] = mutableListOf()
            }
        }

        // mutableMapOf keeps insertion order, so sections stay newest first, with each gap section
        // between its two neighbouring months.
        return sectionsOrder.mapValues { it.value.toList() }
    }
}
