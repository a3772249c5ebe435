/*
 * Shows the summary of a chosen weight-loss goal: the target weight, how much weight to lose and
 * over what span, an image, and a start button. StartLoseWeightScreen hands the view model to
 * BaseComposeScreen, which renders Content with the current state and routes view-model events to
 * reactToEvent. The goal values come from the caller's GoalData, while the state supplies only the
 * weight units used for formatting. The button calls the view model's onGoLoseWeightClicked, and a
 * GoLoseWeight event leads to the WeightMain route.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens.intro

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.userdata.storage.entity.WeightIntroEntity
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenButton
import com.syraren.healbegobe.ui.graph.compose.common.navigation.navigateAndClearBackStack
import com.syraren.healbegobe.ui.graph.compose.weight.navigation.WeightScreensCompose
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.loseweight.StartLoseWeightEvent
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.loseweight.StartLoseWeightState
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.loseweight.StartLoseWeightViewModel
import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbegobe.ui.common.formatter.weightTimePeriod

/**
 * The view model defaults to one resolved through Koin's getViewModel, and a caller may pass its
 * own instead.
 */
@Composable
fun StartLoseWeightScreen(
	navController: NavController,
	goal: WeightIntroEntity.GoalData,
	viewModel: StartLoseWeightViewModel = getViewModel()
) {
	BaseComposeScreen(
		viewModel = viewModel,
		reactToEvent = { _, event -> reactToEvent(event, navController) }
	) { _, state -> Content(state = state, data = goal, model = viewModel) }
}

/**
 * The only handled event is GoLoseWeight, which navigates to the WeightMain route through
 * navigateAndClearBackStack.
 */
private fun reactToEvent(event: StartLoseWeightEvent, controller: NavController) {
	when (event) {
		is StartLoseWeightEvent.GoLoseWeight -> controller.navigateAndClearBackStack(WeightScreensCompose.WeightMain.route)
	}
}

@Composable
private fun Content(
	state: StartLoseWeightState,
	data: WeightIntroEntity.GoalData,
	model: StartLoseWeightViewModel
) {
	// The Context is read here because weightString and weightTimePeriod take a Context rather
	// than using composable resource lookups.
	val context = LocalContext.current
	Column(
		modifier = Modifier
			.fillMaxSize()
			.padding(start = 16.dp, end = 16.dp, top = 32.dp, bottom = 16.dp),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		Text(
			text = stringResource(id = R.string.your_weight_goal),
			style = MaterialTheme.typography.h5,
			textAlign = TextAlign.Center,
			modifier = Modifier.padding(bottom = 16.dp)
		)
		Text(
			text = weightString(context, data.goalWeight, state.weightUnits),
			modifier = Modifier.padding(bottom = 48.dp),
			style = MaterialTheme.typography.h4
		)
		// The amount to lose is startWeight minus goalWeight, so a start of 90 and a goal of 80
		// gives 10, formatted in the state's units. The span is goalDate minus startDate,
		// formatted by weightTimePeriod.
		Text(
			text = stringResource(
				id = R.string.way_to_lose_weight,
				weightString(context, data.startWeight - data.goalWeight, state.weightUnits),
				context.weightTimePeriod(data.goalDate - data.startDate)
			),
			modifier = Modifier.padding(horizontal = 70.dp),
			style = MaterialTheme.typography.subtitle1
		)
		Image(
			painter = painterResource(id = R.drawable.img_boot),
			contentDescription = null,
			modifier = Modifier
				.padding(top = 100.dp)
				.height(163.dp)
				.width(225.dp)
		)
		// The inner column fills the remaining height and arranges its content at the bottom, so
		// the button sits at the foot of the screen below the image.
		Column(
			modifier = Modifier.fillMaxHeight(),
			verticalArrangement = Arrangement.Bottom,
			horizontalAlignment = Alignment.Start
		) {
			// The click is forwarded to the view model, and navigation happens only through the
			// resulting event.
			SyrarenButton(
				text = stringResource(id = R.string.start_lose_it),
				modifier = Modifier.fillMaxWidth(),
				onClick = model::onGoLoseWeightClicked
			)
		}
	}
}
