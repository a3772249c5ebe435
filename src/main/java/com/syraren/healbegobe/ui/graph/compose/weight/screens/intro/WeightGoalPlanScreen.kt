/*
 * Shows a screen where the user picks one of three weight goal plans and then confirms or cancels.
 * WeightGoalPlanScreen hands its view model to BaseComposeScreen, which feeds state to Content and
 * sends each view model event to reactToEvent for navigation. Content passes the lazy, comfortable
 * and extreme durations and the period units from state into PlansRadioGroup, which formats them
 * and draws one WeightPlanCard per plan. A tap on a card reports the plan to the view model and
 * moves the highlight, while the confirm and cancel buttons only call the view model, whose events
 * then drive navigation.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens.intro

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.navigation.NavController

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.PeriodUnits
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenButton
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenCard
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenTextButton
import com.syraren.healbegobe.ui.graph.compose.common.navigation.navigate
import com.syraren.healbegobe.ui.graph.compose.common.navigation.navigateAndClearBackStack
import com.syraren.healbegobe.ui.graph.compose.weight.navigation.WeightScreensCompose
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalplan.WeightGoalPlanEvent
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalplan.WeightGoalPlanViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalplan.WeightGoalPlansState
import com.syraren.healbegobe.ui.theme.PrimaryColor
import com.syraren.healbesdk.models.healthdata.GoalPlan
import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.formatter.weightTimePeriod

@Composable
fun PlansRadioGroup(
    lazyDuration: Long,
    comfortableDuration: Long,
    extremeDuration: Long,
    units: PeriodUnits,
    onPlanSelect: (GoalPlan) -> Unit
) {
    // The highlighted plan is held here, not read from the view model, so it always starts at
    // COMFORTABLE when this group first enters composition. Because it uses remember rather than
    // rememberSaveable, a configuration change resets it to COMFORTABLE.
    val selectedPlan = remember { mutableStateOf(GoalPlan.COMFORTABLE) }

    // Each duration is formatted in the given units by weightTimePeriod and passed as the format
    // argument of that plan's description string.
    val lazyDesc = stringResource(
        id = R.string.lazy_desc,
        LocalContext.current.weightTimePeriod(lazyDuration, units)
    )

    val comfortableDesc = stringResource(
        id = R.string.comfortable_desc,
        LocalContext.current.weightTimePeriod(comfortableDuration, units)
    )
    val extremeDesc = stringResource(
        id = R.string.extreme_desc,
        LocalContext.current.weightTimePeriod(extremeDuration, units)
    )

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        WeightPlanCard(GoalPlan.LAZY,
            R.drawable.img_lazy_active,
            R.drawable.img_lazy_disabled,
            stringResource(id = R.string.lazy),
            lazyDesc,
            {
                // The view model is told first, then local state changes. Writing the state
                // recomposes all three cards, so only the tapped plan's isSelected check is true
                // and only that card gets the thick border and active icon.
                onPlanSelect(it)
                selectedPlan.value = it
            },
            { plan: GoalPlan -> selectedPlan.value == plan })

        WeightPlanCard(GoalPlan.COMFORTABLE,
            R.drawable.img_comfortable_active,
            R.drawable.img_comfortable_disabled,
            stringResource(id = R.string.comfortable),
            comfortableDesc,
            {
                onPlanSelect(it)
                selectedPlan.value = it
            },
            { plan: GoalPlan -> selectedPlan.value == plan }
        )

        WeightPlanCard(GoalPlan.EXTREME,
            R.drawable.img_extreme_active,
            R.drawable.img_extreme_disabled,
            stringResource(id = R.string.extreme),
            extremeDesc,
            {
                onPlanSelect(it)
                selectedPlan.value = it
            },
            { plan: GoalPlan -> selectedPlan.value == plan }
        )
    }
}


@Composable
private fun WeightPlanCard(
    plan: GoalPlan,
    @DrawableRes iconActive: Int,
    @DrawableRes iconDisable: Int,
    title: String,
    desc: String? = null,
    onSelectedChange: (GoalPlan) -> Unit,
    isSelected: (GoalPlan) -> Boolean,
) {
    // The modifier order matters: the 8dp bottom padding comes before the height and the
    // clickable, so the gap between cards is not part of the tap area and each card's box is
    // exactly 120dp.
    val cardModifier = Modifier
        .fillMaxWidth()
        .padding(bottom = 8.dp)
        .height(120.dp)

    val clickModifier = cardModifier
        .clickable {
            onSelectedChange(plan)
        }

    // A selected card gets a 2dp primary-colour border. Other cards keep a 0dp stroke, so no
    // border shows.
    SyrarenCard(
        modifier = clickModifier,
        border = if (isSelected(plan)) BorderStroke(2.dp, PrimaryColor) else BorderStroke(
            0.dp,
            PrimaryColor
        )
    ) {
        // IntrinsicSize.Max makes the row as tall as its tallest child, the icon or the text
        // column.
        Row(modifier = Modifier.height(IntrinsicSize.Max), verticalAlignment = Alignment.Top) {
            val iconModifier = Modifier.padding(START_PAD, TOP_PAD, 0.dp, 0.dp)
            // isSelected is checked here and again for the border, and both checks read the same
            // state, so the icon and the border always agree. The image has no content
            // description, so accessibility services treat it as decorative.
            if (isSelected(plan)) {
                Image(
                    painter = painterResource(iconActive),
                    contentDescription = null,
                    iconModifier
                )
            } else {
                Image(
                    painter = painterResource(iconDisable),
                    contentDescription = null,
                    iconModifier
                )
            }

            Row(
                modifier = Modifier.padding(PAD),
                verticalAlignment = Alignment.Top
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(text = title, style = MaterialTheme.typography.h6)
                    // desc is optional and only the title shows when it is null. PlansRadioGroup
                    // always passes a formatted description.
                    if (desc != null) {
                        Text(
                            text = desc,
                            modifier = Modifier
                                .padding(top = 4.dp),
                            style = MaterialTheme.typography.subtitle2
                        )
                    }
                }
            }
        }
    }
}

/**
 * Entry point for the plan screen. The view model comes from Koin by default and can be passed in
 * directly instead. This composable renders Content from each state the base screen supplies and
 * forwards every event to reactToEvent with this NavController.
 */
@Composable
fun WeightGoalPlanScreen(
    navController: NavController,
    viewModel: WeightGoalPlanViewModel = getViewModel()
) {
    BaseComposeScreen(viewModel = viewModel, reactToEvent = { _, event ->
        event.reactToEvent(navController)
    }) { _, state ->
        Content(state, viewModel)
    }
}

@Composable
private fun Content(state: WeightGoalPlansState, viewModel: WeightGoalPlanViewModel) {
    Column(
        modifier = Modifier.fillMaxSize()
            .padding(PAD_16, 32.dp, PAD_16, PAD_16),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.select_a_plan),
            modifier = Modifier.padding(bottom = PAD_16),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5
        )

        PlansRadioGroup(
            state.lazyDuration,
            state.comfortableDuration,
            state.extremeDuration,
            state.periodUnits,
        ) {
            viewModel.onSelectPlan(it)
        }

        // fillMaxHeight makes this inner column take the space left under the cards, and
        // Arrangement.Bottom pins the confirm and cancel buttons to the bottom of the screen.
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            SyrarenButton(text = stringResource(id = R.string.confirm),
                modifier = Modifier.fillMaxWidth()
            ) {
                viewModel.onSavePlanClicked()
            }

            SyrarenTextButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(id = R.string.cancel)
            ) {
                viewModel.onCancelClicked()
            }
        }
    }
}

/**
 * GoToMain and Cancel both return to the weight main screen and clear the back stack. ToGoal and
 * GoToStartLoseWeight use the navigate overload that also takes this screen's route.
 * GoToStartLoseWeight also passes the chosen goal in a bundle under WEIGHT_GOAL_INTRO_KEY, so the
 * destination must read it with that same key.
 */
private fun WeightGoalPlanEvent.reactToEvent(
    controller: NavController
) {
    when (this) {
        is WeightGoalPlanEvent.GoToMain,
        is WeightGoalPlanEvent.Cancel -> controller.navigateAndClearBackStack(WeightScreensCompose.WeightMain.route)
        is WeightGoalPlanEvent.ToGoal -> controller.navigate(
            WeightScreensCompose.WeightGoal.route,
            WeightScreensCompose.WeightGoalPlan.route
        )
        is WeightGoalPlanEvent.GoToStartLoseWeight -> controller.navigate(
            WeightScreensCompose.StartLoseWeight.route,
            WeightScreensCompose.WeightGoalPlan.route,
            bundleOf("WEIGHT_GOAL_INTRO_KEY" to this.goal)
        )
    }
}

/**
 * Every padding constant below is an alias of PAD_16. Changing PAD_16 changes all card, icon and
 * screen padding together.
 */
private val PAD_16 = 16.dp
private val PAD = PAD_16
private val TOP_PAD = PAD_16
private val START_PAD = PAD_16
