/*
 * Renders a list of past weight goals grouped under year headers, where each goal shows its target
 * weight, a status icon and the date it ended. BaseComposeScreen ties the screen to
 * WeightGoalHistoryViewModel: state updates feed Content, and emitted events go to reactToEvent,
 * which turns GoBack into a navigation pop. A goal's end date is taken from getGoalEndDate. That
 * date drives both the row's text and the year used to decide where headers go, so rows and
 * headers always agree on which year a goal belongs to.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DoNotDisturb
import androidx.compose.material.icons.rounded.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.format
import com.syraren.healbegobe.ui.common.formatter.formatDayAndAbbrevMonthWithSlashes
import com.syraren.healbegobe.ui.common.formatter.formatYearFull
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.components.CardItem
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenAppBar
import com.syraren.healbegobe.ui.graph.compose.weight.navigation.WeightScreensCompose
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalhistory.WeightGoalHistoryEvent
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalhistory.WeightGoalHistoryState
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalhistory.WeightGoalHistoryViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.widgets.WeightHistoryHeader
import com.syraren.healbegobe.ui.theme.Error
import com.syraren.healbegobe.ui.theme.Gray72
import com.syraren.healbegobe.ui.theme.PrimaryColor
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.utils.dateutil.getDate
import org.koin.androidx.compose.getViewModel

@Composable
fun WeightGoalHistoryScreen(
    navController: NavController,
    viewModel: WeightGoalHistoryViewModel = getViewModel()
) {
    // The app bar's back icon does not navigate directly. It asks the view model, whose GoBack
    // event comes back through reactToEvent.
    BaseComposeScreen<WeightGoalHistoryState, WeightGoalHistoryEvent>(
        viewModel = viewModel,
        reactToEvent = { _, event ->
            reactToEvent(event, navController)
        },
        topBar = {
            SyrarenAppBar(
                title = WeightScreensCompose.WeightGoalsHistory.titleResourceId,
                onIconClick = { viewModel.onBackClicked() }
            )
        },
        content = { values, state ->
            Content(values, state)
        }
    )
}

/**
 * Returns the result of navigateUp, which is false when there is no screen to go back to.
 */
private fun reactToEvent(event: WeightGoalHistoryEvent, navController: NavController): Boolean =
    when (event) {
        is WeightGoalHistoryEvent.GoBack -> navController.navigateUp()
    }

@Composable
internal fun Content(values: PaddingValues, state: WeightGoalHistoryState) {

    val ctx = LocalContext.current

    // The list is taken again only when a state that differs by equality arrives, so
    // recompositions with the same state reuse it.
    val goals = remember(state) { state.goals }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = values.calculateTopPadding()),
        horizontalAlignment = Alignment.Start,
    ) {
        // Headers are added as separate lazy items ahead of the goal row. This relies on goals
        // arriving already ordered by end year, because a header appears only when the year
        // changes from the previous goal.
        goals.forEachIndexed { i, goal ->

            if (i == 0) {
                // Header for the first goal's year
                item { WeightHistoryHeader(getGoalEndYear(ctx, goal), false) }
            } else { // i > 0

                // Years are compared as formatted strings. For example, goals ending in 2023, 2023
                // and 2022 give a header before the first goal and another before the third.
                val prevYear = getGoalEndYear(ctx, state.goals[i - 1])
                val curYear = getGoalEndYear(ctx, goal)

                // Header if years are different
                if (prevYear != curYear) {
                    // The true flag is passed only to headers after the first. The first header at
                    // index 0 passes false.
                    item { WeightHistoryHeader(curYear, true) }
                }
            }

            // Goal item
            item {
                // Each handled status picks its own icon, tint and label text. Any other status
                // still adds a lazy item, but the item draws nothing.
                when (goal.status) {
                    GoalStatus.REACHED ->
                        WeightHistoryItem(
                            goal,
                            state.units,
                            Icons.Rounded.Star,
                            PrimaryColor,
                            R.string.goal_reached
                        )

                    GoalStatus.FAILED ->
                        WeightHistoryItem(
                            goal,
                            state.units,
                            Icons.Default.Close,
                            Error,
                            R.string.goal_not_reached
                        )

                    GoalStatus.CANCELLED ->
                        WeightHistoryItem(
                            goal,
                            state.units,
                            Icons.Default.DoNotDisturb,
                            Gray72,
                            R.string.goal_cancelled
                        )

                    else -> {
                    }
                }
            }
        }
    }
}

/**
 * Shows one goal as a card whose title is the goal weight in the user's units. The status label
 * and end date appear beneath it.
 */
@Composable
private fun WeightHistoryItem(
    goal: HDWeightGoal,
    units: WeightUnits,
    vector: ImageVector,
    tint: Color,
    status: Int,
) {
    val ctx = LocalContext.current

    // The icon has no content description, so the status is conveyed to accessibility only through
    // the label text.
    CardItem(
        Modifier.padding(start = 18.dp, end = 16.dp),
        false,
        title = weightString(ctx, goal.goalWeight, units),
        contentStart = {
            Icon(rememberVectorPainter(vector), null, tint = tint)
        },
        descContent = {
            Text(
                text = goalEndDateString(ctx, goal, status),
                style = MaterialTheme.typography.subtitle1
            )
        },
    )
}

/**
 * Builds the status label followed by a comma and the end date as day and abbreviated month. The
 * year is left out because the section header already shows it.
 */
private fun goalEndDateString(context: Context, goal: HDWeightGoal, stringRes: Int): String {
    val complted =
        context.string(stringRes)
    val date =
        context.formatDayAndAbbrevMonthWithSlashes(getDate(getGoalEndDate(goal)))
    return format(context, "%s, %s", complted, date)
}

// Falls back to the goal date when the status change date is missing or precedes the start date
private fun getGoalEndDate(goal: HDWeightGoal): Long {
    val changeDate: Long = goal.changeStatusDate ?: 0
    // A change date counts only if it is set (null becomes 0) and is not earlier than the start
    // date. For example, with startDate 1000 and changeStatusDate 900, goalDate is used instead.
    return if (changeDate > 0 && changeDate >= goal.startDate) {
        changeDate
    } else {
        goal.goalDate
    }
}

/**
 * Formats the full year of the same end date that the row's text uses, so a goal always sits under
 * the year of its displayed date.
 */
private fun getGoalEndYear(context: Context, goal: HDWeightGoal): String {
    return context.formatYearFull(getDate(getGoalEndDate(goal)))
}
