/*
 * Shows the screen for a reached weight goal. WeightGoalReachedScreen passes the view model to
 * BaseComposeScreen, which renders Content from each GoalReachedState and hands each
 * GoalReachedEvent to reactToEvent. Content draws a heading, a description built by getDesc, a cup
 * image and two buttons whose clicks call the view model. The view model then emits the events
 * that reactToEvent turns into navigation, so the screen never navigates directly from a click.
 * Nothing is drawn while the state's goal is null.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens.banner

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.quantityString
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenButton
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenTextButton
import com.syraren.healbegobe.ui.graph.compose.common.navigation.navigate
import com.syraren.healbegobe.ui.graph.compose.weight.navigation.WeightScreensCompose
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalreached.GoalReachedEvent
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalreached.GoalReachedState
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalreached.WeightGoalReachedViewModel
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import kotlin.math.roundToInt
import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbesdk.utils.dateutil.currentTimestamp

/**
 * When no model is passed, Koin supplies it through getViewModel, so callers normally pass only
 * the NavController.
 */
@Composable
fun WeightGoalReachedScreen(
    navController: NavController,
    model: WeightGoalReachedViewModel = getViewModel()
) {
    BaseComposeScreen(
        viewModel = model,
        reactToEvent = { _, event -> reactToEvent(event, navController) },
    ) { _, state ->
        Content(state, model)
    }
}

@Composable
private fun Content(state: GoalReachedState, model: WeightGoalReachedViewModel) {

    // The context is read during composition because getDesc needs it outside a composable to
    // resolve plurals and format weights.
    val context = LocalContext.current

    // An empty goal leaves nothing to show, so the screen is closed
    if (state.goal?.isEmpty() == true) LaunchedEffect(model) { model.onBack() }

    // A null goal composes nothing, but an empty non-null goal still passes this let, so its
    // layout is composed while the onBack effect above runs.
    state.goal?.let { goal ->
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(16.dp, 32.dp, 16.dp, 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = stringResource(id = R.string.сongratulations),
                modifier = Modifier.padding(bottom = 28.dp),
                style = MaterialTheme.typography.h4,
                textAlign = TextAlign.Center)
            Text(text = getDesc(context, goal, state.units),
                modifier = Modifier.padding(bottom = 56.dp),
                style = MaterialTheme.typography.h5,
                textAlign = TextAlign.Center)
            Image(painter = painterResource(id = R.drawable.img_goal_reached_cup),
                contentDescription = null)
            // fillMaxHeight lets this column take the height left below the image, and
            // Arrangement.Bottom pins both buttons to the bottom edge.
            Column(modifier = Modifier
                .fillMaxHeight(),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start
            ) {
                // remember(model) keeps one click lambda across recompositions and makes a new one
                // only when the model instance changes.
                SyrarenButton(text = stringResource(id = R.string.hooray),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = remember(model) {{ model.onBack() }})
                SyrarenTextButton(modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.setup_new_goal),
                    onClick = remember(model) {{ model.onSetupNewGoal() }})
            }
        }
    }
}

/**
 * GoBack pops the current destination, while SetupNewGoal hands both the goal setup route and this
 * screen's route to the project's navigate helper.
 */
private fun reactToEvent (event: GoalReachedEvent, controller: NavController) {
    when (event) {
        is GoalReachedEvent.GoBack -> controller.navigateUp()
        is GoalReachedEvent.SetupNewGoal -> controller.navigate(
            WeightScreensCompose.WeightGoal.route,
            WeightScreensCompose.WeightGoalReached.route)
    }
}

private fun getDesc(context: Context, goal: HDWeightGoal, units: WeightUnits): String {
    // The difference is divided by 86400 as a Float rather than as a Long, so partial days are
    // kept until roundToInt. For example, 129600 gives 1.5, which rounds to 2.
    val durationDays = (currentTimestamp - goal.startDate)
        .toFloat() / 86400L

    // The rounded day count picks the plural form. The two weight strings are the lost amount,
    // startWeight minus goalWeight, and the goal weight itself. For example, a start of 80 and a
    // goal of 72 pass 8 and 72, each formatted in the user's units.
    return context.quantityString(
        R.plurals.occurrence_goal_reached_desc,
        durationDays.roundToInt(),
        weightString(context, goal.startWeight - goal.goalWeight, units),
        weightString(context, goal.goalWeight, units)
    )
}
