/*
 * Fills one pager page of the energy graph with a single day's figures, chosen by the base class's
 * daysBack. update picks that day from EnergyViewData and shows either the no-data card or the
 * content. For content, init draws the chart and fills the intake, burned and balance numbers,
 * steps and distance, one row per activity and a basal row. The show helpers switch each row's
 * views together, so every view in a row is hidden or shown as one. The energy layout is inflated
 * once, when the holder is built, and each update call rewrites it in place.
 */
package com.syraren.healbegobe.ui.graph.energy

import android.content.Context
import android.view.View
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.PagerFragmentEnergyBinding
import com.syraren.healbegobe.databinding.PagerItemGraphBinding
import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyViewData
import com.syraren.healbegobe.ui.common.NoDataDescription
import com.syraren.healbegobe.ui.common.formatter.DistanceFormatter
import com.syraren.healbegobe.ui.common.formatter.EnergyFormatter
import com.syraren.healbegobe.ui.graph.common.GraphViewHolder
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergyData
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary
import com.syraren.healbesdk.business_api.healthdata.data.energy.MealData
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import kotlin.math.abs
import kotlin.math.roundToInt
import com.syraren.healbegobe.ui.common.formatter.minutesSpannable
import com.syraren.healbegobe.ui.common.gone

class EnergyViewHolder(
    position: Int,
    binding: PagerItemGraphBinding,
    adapter: EnergyPagerAdapter,
    drawingHolder: EnergyDrawingHolder
) : GraphViewHolder<EnergyViewData>(
    position,
    binding,
    adapter,
    drawingHolder
) {

    /**
     * Bound once through the base class's inflate, which is given the layout, an accent color and
     * a background; every later update writes into these same views.
     */
    private val fragmentEnergyBinding = PagerFragmentEnergyBinding.bind(
        inflate(
            R.layout.pager_fragment_energy,
            R.color.secondary_purple,
            R.drawable.background_horizontal_energy
        )
    )

    fun update(energyViewData: EnergyViewData) {
        // When the map has no entry for this page's daysBack, the method returns before any view
        // changes, so the page keeps whatever it showed before.
        val energyDayViewData: EnergyDayViewData = energyViewData.energyDayData[daysBack]
            ?: return
        // Content counts as ready only when the full summary is synced and there is at least one
        // energy sample; an empty list falls through to the no-data card.
        val dataIsReady =
            energyDayViewData.isFullSummarySynced && energyDayViewData.energyData.isNotEmpty()

        fragmentEnergyBinding.noDataCard.root.gone(dataIsReady)
        fragmentEnergyBinding.content.gone(!dataIsReady)

        if (dataIsReady) {
            // The summary may still be null when the day is ready; in that case init is skipped,
            // the content stays visible and it keeps the previous values.
            val energySummary = energyDayViewData.energySummaryContainer.get()
            energySummary?.let {
                init(
                    energyDayViewData.daysBack,
                    energyDayViewData.energyData,
                    energyDayViewData.meals,
                    energyViewData.weeklyMin,
                    energyViewData.weeklyMax,
                    it,
                    energyViewData.distanceUnits
                )
            }
        } else {
            // In the no-data case, the graph gets the holder's no-data drawable, and the card text
            // depends on the day, the last timestamp and the sensor state.
            binding.graph.drawable = drawingHolder.noData
            val description = NoDataDescription.forNonCalculatingDay(
                binding.root.context,
                energyDayViewData.daysBack,
                energyViewData.lastTimestamp,
                energyViewData.sensorState
            )
            fragmentEnergyBinding.noDataCard.noDataTitle.setText(description.title)
            fragmentEnergyBinding.noDataCard.noDataText.setText(description.description)
        }
    }

    private fun init(
        daysBack: Int,
        energyData: List<EnergyData>,
        meals: List<MealData>,
        weeklyMin: Float,
        weeklyMax: Float,
        summary: EnergySummary,
        units: DistanceUnits
    ) {
        val context: Context = fragmentEnergyBinding.root.context

        // The base class keeps drawingHolder under a wider type, so it is cast back to the
        // EnergyDrawingHolder given to the constructor. getChart then builds the chart from the
        // day's samples, meals and the weekly min and max, which keeps the scale the same across
        // pages.
        val chart = (drawingHolder as EnergyDrawingHolder)
            .getChart(daysBack, energyData, meals, weeklyMin, weeklyMax)
        initGraph(chart)

        // A value of zero hides both the label and the value for that figure, and the divider
        // check below depends on this.
        fragmentEnergyBinding.stepsHelper.gone(summary.steps == 0)
        fragmentEnergyBinding.stepsText.gone(summary.steps == 0)

        fragmentEnergyBinding.distText.gone(summary.distance == 0)
        fragmentEnergyBinding.distHelper.gone(summary.distance == 0)

        //Hide divider, if both 'distHelper' and 'stepsText' are not VISIBLE
        fragmentEnergyBinding.divider.gone((fragmentEnergyBinding.distHelper.visibility != View.VISIBLE &&
                    fragmentEnergyBinding.stepsText.visibility != View.VISIBLE))

        // The numbers are rounded before the balance is computed, so the three figures agree. For
        // example, 2150.6 in and 1980.4 out give 2151, -1980 and 171.
        val energyIn = summary.energyIn.roundToInt()
        val energyOut = summary.energyOut.roundToInt()
        fragmentEnergyBinding.intakeHelper.text =
            EnergyFormatter.energyBalance(context, energyIn)
        // Burned energy is passed negated, so it reaches the formatter with the opposite sign from
        // intake.
        fragmentEnergyBinding.burnedHelper.text =
            EnergyFormatter.energyBalance(context, -energyOut)
        fragmentEnergyBinding.balanceHelper.text =
            EnergyFormatter.energyBalance(context, energyIn - energyOut)

        fragmentEnergyBinding.stepsText.text = DistanceFormatter.stepsValue(summary.steps)
        fragmentEnergyBinding.distHelper.text =
            DistanceFormatter.distanceSpannable(context, summary.distance, units)

        // Called on every update, and each call replaces the previous listener.
        configureNutrients()

        val walkingKcal = summary.walkingKcal
        val runningKcal = summary.runningKcal
        val sittingKcal = summary.sittingKcal
        val routineKcal = summary.routineKcal
        fragmentEnergyBinding.walkingHelper.text =
            EnergyFormatter.energyBalance(context, -walkingKcal)
        fragmentEnergyBinding.runningHelper.text =
            EnergyFormatter.energyBalance(context, -runningKcal)
        fragmentEnergyBinding.sedentaryHelper.text =
            EnergyFormatter.energyBalance(context, -sittingKcal)
        fragmentEnergyBinding.routineHelper.text =
            EnergyFormatter.energyBalance(context, -routineKcal)

        val walkingMins = summary.walkingMins
        val runningMins = summary.runningMins
        val sedentaryMins = summary.sittingMins
        val routineMins = summary.routineMins
        fragmentEnergyBinding.walkingTime.text =
            context.minutesSpannable(walkingMins)
        fragmentEnergyBinding.runningTime.text =
            context.minutesSpannable(runningMins)
        fragmentEnergyBinding.sedentaryTime.text =
            context.minutesSpannable(sedentaryMins)
        fragmentEnergyBinding.routineTime.text =
            context.minutesSpannable(routineMins)

        // A row is shown only when its kcal is non-zero; its minutes do not decide this.
        val walking = walkingKcal != 0
        val running = runningKcal != 0
        val sedentary = sittingKcal != 0
        val routine = routineKcal != 0
        showWalking(walking)
        showRunning(running)
        showSedentary(sedentary)
        showRoutine(routine)

        // The activities header and the basal row only appear when at least one activity has kcal.
        val calculated = walking || running || sedentary || routine
        showActivitiesHeader(calculated)

        val basalMinutes = summary.basalMinutes
        val basalTime = calculated && basalMinutes > 0

        // basal kcal is what left after burned is distributed
        val basalKcal = abs(energyOut) - routineKcal - runningKcal - sittingKcal - walkingKcal
        val basal = calculated && basalKcal > 0
        showBasal(basal, basalTime)
        // The texts are set even when the basal row is hidden, so they are ready if a later update
        // shows it.
        fragmentEnergyBinding.basalHelper.text = EnergyFormatter.energyBalance(context, -basalKcal)
        fragmentEnergyBinding.basalTime.text = context.getString(
            R.string.basal_time,
            context.minutesSpannable(basalMinutes)
        )
    }

    private fun configureNutrients() {

        // daysBack is read when the click happens, not when the listener is set.
        fragmentEnergyBinding.nutrientsGroup.setOnClickListener { v: View ->

            NutrientsFragment.start(
                v.context,
                daysBack
            )
        }
    }

    /**
     * The time line needs both flags, so a basal row with no basal minutes still shows its kcal.
     */
    private fun showBasal(show: Boolean, showTime: Boolean) {
        fragmentEnergyBinding.dividerBasal.gone(!show)
        fragmentEnergyBinding.icBasal.gone(!show)
        fragmentEnergyBinding.basalTime.gone(!show || !showTime)
        fragmentEnergyBinding.basalTitle.gone(!show)
        fragmentEnergyBinding.basalHelper.gone(!show)
    }

    private fun showActivitiesHeader(show: Boolean) {
        fragmentEnergyBinding.activitiesHeader.gone(!show)
        fragmentEnergyBinding.divider1.gone(!show)

    }

    /**
     * Each show helper toggles one activity's value, icon, title and time together.
     */
    private fun showRoutine(show: Boolean) {
        fragmentEnergyBinding.routineHelper.gone(!show)
        fragmentEnergyBinding.icRoutine.gone(!show)
        fragmentEnergyBinding.routineTitle.gone(!show)
        fragmentEnergyBinding.routineTime.gone(!show)
    }

    private fun showSedentary(show: Boolean) {
        fragmentEnergyBinding.sedentaryHelper.gone(!show)
        fragmentEnergyBinding.icSedentary.gone(!show)
        fragmentEnergyBinding.sedentaryTitle.gone(!show)
        fragmentEnergyBinding.sedentaryTime.gone(!show)
    }

    private fun showRunning(show: Boolean) {
        fragmentEnergyBinding.runningHelper.gone(!show)
        fragmentEnergyBinding.icRunning.gone(!show)
        fragmentEnergyBinding.runningTitle.gone(!show)
        fragmentEnergyBinding.runningTime.gone(!show)
    }

    private fun showWalking(show: Boolean) {
        fragmentEnergyBinding.walkingHelper.gone(!show)
        fragmentEnergyBinding.icWalking.gone(!show)
        fragmentEnergyBinding.walkingTitle.gone(!show)
        fragmentEnergyBinding.walkingTime.gone(!show)
    }

}
