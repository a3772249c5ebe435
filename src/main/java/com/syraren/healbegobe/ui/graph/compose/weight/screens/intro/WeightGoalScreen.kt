/*
 * Renders the weight-goal setup screen, where a slider picks a target weight within a range the
 * view model supplies, and text shows the recommended range and the current selection.
 * BaseComposeScreen passes each state to Content and each event to reactToEvent. Slider moves
 * reach the view model as rounded ints through onProgressSelected, and the buttons call
 * onSetGoalClicked or onCancelClicked. Navigation happens only when the view model then emits
 * GoalSelected or Cancel. Content draws nothing until state.initialProgress is positive.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens.intro

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenButton
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenSlider
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenTextButton
import com.syraren.healbegobe.ui.graph.compose.common.navigation.navigate
import com.syraren.healbegobe.ui.graph.compose.common.navigation.navigateAndClearBackStack
import com.syraren.healbegobe.ui.graph.compose.weight.navigation.WeightScreensCompose
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weightgoal.WeightGoalEvent
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weightgoal.WeightGoalState
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weightgoal.WeightGoalViewModel

import java.math.RoundingMode

import kotlin.math.roundToInt

import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.formatter.weightString

/**
 * The view model comes from Koin by default, and BaseComposeScreen turns its state and events into
 * the Content and reactToEvent calls.
 */
@Composable
fun WeightGoalScreen(
    navController: NavController,
    viewModel: WeightGoalViewModel = getViewModel()
) {
    BaseComposeScreen(
        viewModel = viewModel,
        reactToEvent = { _, event -> reactToEvent(event, navController) }
    ) { _, state ->
        Content(state, viewModel)
    }
}

@Composable
private fun Content(
    state: WeightGoalState,
    viewModel: WeightGoalViewModel
) {
    val context = LocalContext.current
    // The whole layout is drawn only when initialProgress is above zero, so at zero or below the
    // screen stays empty.
    if (state.initialProgress > 0) {
        Column(
            modifier = Modifier.fillMaxWidth().fillMaxHeight().padding(16.dp, 32.dp, 16.dp, 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(id = R.string.setup_weight_goal),
                modifier = Modifier.padding(bottom = 16.dp),
                style = MaterialTheme.typography.h5,
                textAlign = TextAlign.Center
            )
            Text(
                text = getRecommendedGoalString(state),
                modifier = Modifier.padding(bottom = 48.dp),
                style = MaterialTheme.typography.subtitle2
            )
            // This shows selectedWeight from state, so the label changes only after the view model
            // handles onProgressSelected and emits a new state.
            Text(
                text = weightString(context, state.selectedWeight, state.weightUnits),
                modifier = Modifier.padding(bottom = 10.dp),
                style = MaterialTheme.typography.h5
            )
            // The warning text is held in local remembered state, not in the view model, and it
            // starts empty, so no warning shows until the slider is moved.
            var commentTextState by remember { mutableStateOf("") }
            SyrarenSlider(
                modifier = Modifier.padding(horizontal = 4.dp),
                startValue = state.initialProgress.toFloat(),
                valueRange = 0f..state.maxProgress.toFloat(),
                onValueChange = { progress ->
                    commentTextState = when {
                        // The ends of the slider are matched by exact float equality. With
                        // maxProgress 100, a value of 100f shows the too-high text, 0f shows the
                        // too-low text, and any value between them clears it.
                        progress == state.maxProgress.toFloat() -> {
                            context.string(resId = R.string.weight_too_high)
                        }
                        progress == 0f -> {
                            // The too-low message is filled in with recommendedBottomWeight,
                            // formatted in the current weight units.
                            context.string(resId = R.string.weight_too_low,
                                weightString(context, state.recommendedBottomWeight, state.weightUnits)
                            )
                        }
                        else -> ""
                    }
                    viewModel.onProgressSelected(progress.roundToInt())
                }
            )
            // The warning animates in while the text is non-empty, and it animates out when a
            // middle value resets it to an empty string.
            AnimatedVisibility(visible = commentTextState.isNotEmpty()) {
                Text(
                    text = commentTextState,
                    style = MaterialTheme.typography.subtitle1
                )
            }
            // This inner column fills the remaining height and arranges its children at the
            // bottom, which keeps the confirm and cancel buttons pinned to the bottom of the
            // screen.
            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start,
            ) {
                // Confirm only informs the view model. Moving to the plan screen waits for the
                // GoalSelected event.
                SyrarenButton(
                    text = stringResource(id = R.string.confirm),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { viewModel.onSetGoalClicked() }
                )
                SyrarenTextButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.cancel),
                    onClick = { viewModel.onCancelClicked() }
                )
            }
        }
    }
}

/**
 * Only GoalSelected and Cancel lead to navigation, and any other event type is ignored.
 */
private fun reactToEvent(event: WeightGoalEvent, navController: NavController) {
    when (event) {
        is WeightGoalEvent.GoalSelected -> {
            with(navController) {
                // This goes to the goal-plan route and passes the goal screen's own route as
                // popUpTo.
                navigate(
                    route = WeightScreensCompose.WeightGoalPlan.route,
                    popUpTo = WeightScreensCompose.WeightGoal.route
                )
            }
        }
        is WeightGoalEvent.Cancel -> {
            with(navController) {
                // Cancel returns to the weight main route through navigateAndClearBackStack.
                navigateAndClearBackStack(route = WeightScreensCompose.WeightMain.route)
            }
        }
        else -> {
            // Ignore
        }
    }
}

/**
 * The bottom bound is rounded up and the top bound is rounded down, so the displayed range never
 * goes past the recommended one. For example, if weights are shown to whole units, 60.4 to 79.6
 * appears as 61 to 79.
 */
@Composable
private fun getRecommendedGoalString(state: WeightGoalState): String =
    stringResource(
        id = R.string.recommended_goal,
        weightString(
            LocalContext.current,
            state.recommendedBottomWeight,
            state.weightUnits,
            RoundingMode.CEILING
        ),
        weightString(
            LocalContext.current,
            state.recommendedTopWeight,
            state.weightUnits,
            RoundingMode.FLOOR
        )
    )
