/*
 * Renders a blood pressure measurement screen driven by PressureViewModel state and one-off
 * PressureEvent values. BloodPressureScreen passes the view model to BaseComposeScreen, which
 * supplies the current PressureScreenState to Content and a SnackBarManager to reactToEvent.
 * reactToEvent navigates up or shows a long snackbar, depending on the event. Content stacks a
 * progress header, a divider and a fixed disclaimer, with a bottom button that starts measuring
 * through onMeasureClicked. The button's label and color are chosen from isShowProgress and from
 * whether progress has reached 100.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.screens

import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.base.SnackBarManager
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenAppBar
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenButton
import com.syraren.healbegobe.ui.graph.compose.pulse.navigation.HeartScreensCompose
import com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.pressure.PressureEvent
import com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.pressure.PressureScreenState
import com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.pressure.PressureViewModel
import com.syraren.healbegobe.ui.theme.Black30
import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure
import org.koin.androidx.compose.getViewModel

@Composable
fun BloodPressureScreen(
	navController: NavController,
	viewModel: PressureViewModel = getViewModel()
) {
	// The context is read here during composition because reactToEvent is a plain function that
	// cannot read LocalContext, yet it needs a context to resolve the snackbar strings.
	val context = LocalContext.current
	
	BaseComposeScreen(
		viewModel = viewModel,
		reactToEvent = { sbManager, event ->
			reactToEvent(event, sbManager, navController, context)
		},
		topBar = { _ ->
			SyrarenAppBar(
				title = HeartScreensCompose.PressureScreen.titleResourceId,
				elevation = 0.dp,
				onIconClick = { viewModel.onBackClicked() }
			)
		},
		content = { paddings, state ->
			Content(paddings, state, viewModel)
		}
	)
}

@Composable
private fun Content(
	paddings: PaddingValues,
	state: PressureScreenState,
	model: PressureViewModel
) {
	Box(
		modifier = Modifier
			.padding(paddings)
			.background(colorResource(id = R.color.main_white_100)),
		contentAlignment = Alignment.TopStart
	) {
		Column(
			modifier = Modifier
				.padding(horizontal = 16.dp, vertical = 16.dp)
				.fillMaxHeight(),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			// state.progress is treated as a percentage, and dividing by 100 gives the 0..1
			// fraction the indicator expects, so 45 becomes 0.45F.
			PressureHeader(
				text = stringResource(R.string.please_sit_back),
				pressure = state.bloodPressure,
				progress = state.progress/100F,
				inProgress = state.isShowProgress
			)
			
			Divider(modifier = Modifier.padding(top = 24.dp))
			
			DescriptionText()
		}
		
		// The branches are checked in order, so a running measurement always wins. The repeat
		// label appears only when progress equals exactly 100 and nothing is running. Any other
		// value, such as 0 or 60 while idle, falls through to the start label.
		val btnText = when {
			state.isShowProgress -> stringResource(R.string.measurement_in_progress)
			
			(state.progress ==100) && !state.isShowProgress -> stringResource(R.string.repeat_measurement)
			
			else -> stringResource(R.string.start_measurement)
		}
		
		// Only the running state greys the button out, matching the enabled flag passed below.
		val btnColor = when {
			
			state.isShowProgress -> colorResource(R.color.disabled_color)
			
			else -> colorResource(R.color.main_purple)
		}
		
		// The button is disabled while a measurement runs, so taps cannot call onMeasureClicked a
		// second time until isShowProgress turns false.
		SyrarenButton(
			text = btnText,
			modifier = Modifier
				.align(Alignment.BottomCenter)
				.fillMaxWidth()
				.padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
			enabled = !state.isShowProgress,
			border = null,
			backgroundColor = btnColor,
			onClick = model::onMeasureClicked
		)
	}
}

@Composable
fun PressureHeader(
	progress: Float,
	text: String,
	pressure: BloodPressure?,
	inProgress: Boolean
) {
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.padding(top = 16.dp),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		// Animating toward each new target lets the fill move smoothly between progress updates
		// instead of jumping from one step to the next.
		val animatedProgress by animateFloatAsState(
			targetValue = progress,
			animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec
		)
		
		// Clipping the outer box to a circle keeps the square indicator and the image inside the
		// round 108dp area.
		Box(
			modifier = Modifier
				.clip(CircleShape)
				.size(108.dp)
		) {
			// A square linear indicator clipped to a circle becomes a disc that fills as progress
			// grows. Rotating it 270 degrees turns its usual left-to-right fill into a
			// bottom-to-top fill.
			LinearProgressIndicator(
				modifier = Modifier
					.size(108.dp)
					.clip(CircleShape)
					.rotate(270f),
				progress = animatedProgress,
				color = colorResource(R.color.main_heart_red),
				backgroundColor = colorResource(R.color.heart_progress_background),
			)
			
			Image(
				modifier = Modifier
					.size(80.dp, 72.dp)
					.padding(bottom = 2.dp)
					.align(Alignment.Center),
				painter = painterResource(R.drawable.pressure),
				contentDescription = null,
			)
		}
		
		// The reading is shown only when no measurement is running and a value exists. Otherwise
		// the caller's instruction text is shown, so the previous reading is hidden during a
		// repeat measurement.
		if (!inProgress && pressure != null) {
			Column(
				modifier = Modifier,
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				Text(
					text = stringResource(R.string.current_pressure),
					modifier = Modifier.padding(top = 16.dp),
					textAlign = TextAlign.Center,
					style = MaterialTheme.typography.caption.copy(color = Black30)
				)
				// Systolic is passed before diastolic, in the argument order that pressure_pattern
				// formats.
				Text(
					text = LocalContext.current.string(R.string.pressure_pattern,pressure.systolic,pressure.diastolic),
					modifier = Modifier.padding(top = 8.dp),
					textAlign = TextAlign.Center,
					style = MaterialTheme.typography.h5
				)
			}
		} else {
			
			Text(
				modifier = Modifier.padding(top = 16.dp),
				text = text,
				textAlign = TextAlign.Center,
				style = MaterialTheme.typography.body2
			)
		}
	}
}

@Composable
fun DescriptionText() {
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.padding(top = 16.dp),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		Text(
			text = stringResource(R.string.we_do_not_measure_blood_pressure),
			style = MaterialTheme.typography.caption.copy(color = Black30)
		)
	}
}

/**
 * Events are handled outside composition; the controller and context are captured by
 * BloodPressureScreen.
 */
private fun reactToEvent(
	event: PressureEvent,
	manager: SnackBarManager,
	controller: NavController,
	context: Context
) {
	// GoBack pops the back stack with navigateUp. Each of the two error events shows its own
	// message for the long snackbar duration.
	when (event) {
		is PressureEvent.GoBack -> controller.navigateUp()
		is PressureEvent.MeasurementImpossibleError -> {
			manager.show(
				message = context.string(R.string.measurement_impossible),
				duration = SnackbarDuration.Long
			)
		}
		is PressureEvent.MeasureFailedError -> {
			manager.show(
				message = context.string(R.string.measurement_failed),
				duration = SnackbarDuration.Long
			)
		}
	}
}
