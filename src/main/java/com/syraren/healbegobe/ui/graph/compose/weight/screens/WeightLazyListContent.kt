/*
 * Fills a lazy column from one WeightState snapshot captured at construction. It adds five items
 * in a fixed order: current weight, graph, banners, goal and weight history. Every item reads
 * weightUnits from the same state, so all sections show one unit system. Banners, goal and history
 * also receive the view model, and only the graph gets the drawing holder.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import androidx.compose.foundation.lazy.LazyListScope
import com.syraren.healbegobe.ui.graph.compose.weight.WeightDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main.WeightMainViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main.WeightState

class WeightLazyListContent(
    private val state: WeightState,
    private val drawingHolder: WeightDrawingHolderCompose,
    private val viewModel: WeightMainViewModel
) : (LazyListScope) -> Unit {

    /**
     * Each item call adds one list entry. The call order is the on-screen order, so moving a block
     * reorders the screen.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            CurrentWeight(
                weight = state.userWeight,
                units = state.weightUnits
            )
        }

        lazyColumn.item {
            // The graph's time span comes from startTime and endTime in the state, and it receives
            // the goal together with graphWeights.
            WeightGraph(
                weightData = state.graphWeights,
                goal = state.weightGoal,
                units = state.weightUnits,
                startTime = state.startTime,
                endTime = state.endTime,
                drawingHolder = drawingHolder
            )
        }

        lazyColumn.item {
            Banners(
                banners = state.banners,
                units = state.weightUnits,
                model = viewModel
            )
        }

        lazyColumn.item {
            // The goal section also gets userWeight and both goal flags.
            Goal(
                goal = state.weightGoal,
                isAddingGoalDisable = state.isAddingGoalDisable,
                userWeight = state.userWeight,
                showGoalsHistory = state.showGoalsHistory,
                units = state.weightUnits,
                model = viewModel
            )
        }

        lazyColumn.item {
            // The history shows lastWeights, and isShowWeightHistory is passed as
            // isShowAllHistory.
            WeightHistory(
                list = state.lastWeights,
                isShowAllHistory = state.isShowWeightHistory,
                units = state.weightUnits,
                model = viewModel
            )
        }
    }
}
