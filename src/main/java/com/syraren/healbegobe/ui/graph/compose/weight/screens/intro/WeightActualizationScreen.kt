/*
 * Shows a weight-entry screen and turns the user's input into calls on
 * WeightActualizationViewModel. It turns the events that view model emits into navigation. State
 * comes down through BaseComposeScreen's content lambda into Content, which picks a one-field or a
 * two-field layout by the selected unit. Edits, unit choices, confirm and cancel go back up as
 * lambdas that call model methods. The result of saving or cancelling comes back separately as a
 * WeightActualizationEvent, and reactToEvent maps it to a route. Both layouts build the same units
 * dropdown and share the error icon helper.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens.intro

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenButton
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenDropdownTextField
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenTextButton
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenTextField
import com.syraren.healbegobe.ui.graph.compose.common.navigation.navigate
import com.syraren.healbegobe.ui.graph.compose.common.navigation.navigateAndClearBackStack
import com.syraren.healbegobe.ui.graph.compose.weight.navigation.WeightScreensCompose
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.actualization.WeightActualizationEvent
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.actualization.WeightActualizationState
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.actualization.WeightActualizationViewModel
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.resourcehelper.toUnitsComplex
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShort
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShortSmall
import com.syraren.healbegobe.ui.common.resourcehelper.weightUnitsFromString

/**
 * By default the view model comes from Koin's getViewModel. Callers may pass one in explicitly
 * instead.
 */
@Composable
fun WeightActualizationScreen(
    navController: NavController,
    viewModel: WeightActualizationViewModel = getViewModel()
) {
    // The first parameter of both lambdas is ignored. Events go only to navigation, and each new
    // state is redrawn through Content.
    BaseComposeScreen(
        viewModel,
        { _, event ->
            reactToEvent(event, navController)
        },
        content = { _, state ->
            Content(state, viewModel)
        }
    )
}

/**
 * Lays out the headings, the picture and the weight inputs in a centred column, with confirm and
 * cancel below them. The layout of the inputs depends on state.units.
 */
@Composable
private fun Content(
    state: WeightActualizationState,
    model: WeightActualizationViewModel
) {
    // Captured here because onSaveWeightClicked needs a Context, and the onClick lambda runs
    // outside composition.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp, 32.dp, 16.dp, 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            modifier = Modifier.padding(bottom = 16.dp),
            text = stringResource(id = R.string.time_to_track_weight),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h5
        )

        Text(
            modifier = Modifier.padding(horizontal = 50.dp),
            text = stringResource(id = R.string.if_want_control_body_need_measure_it),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle1
        )

        // contentDescription is null, so accessibility services treat the scale picture as
        // decorative and skip it.
        Image(
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 28.dp)
                .height(117.dp)
                .width(124.dp),
            painter = painterResource(id = R.drawable.img_weight_scale),
            contentDescription = null
        )

        Text(
            modifier = Modifier.padding(bottom = 12.dp),
            text = stringResource(id = R.string.it_is_your_weight),
            style = MaterialTheme.typography.subtitle1
        )

        // ST_LBS is the only unit entered as two numbers. For example, 11 st 4 lbs goes into two
        // fields, and every other unit uses a single text field.
        if (state.units == WeightUnits.ST_LBS) {
            TwoWeightField(
                weightSt = state.weightStStr,
                weightLbs = state.weightLbsStr,
                state = state,
                onValueChange = { st, lbs ->
                    model.onWeightChange(st, lbs)
                },
                onUnitsChange = { newUnits ->
                    model.onSelectUnitsClicked(newUnits)
                }
            )
        } else {
            OneWeightField(
                weight = state.weightStr,
                state = state,
                onValueChange = { newStr -> model.onWeightChange(newStr) },
                onUnitsChange = { model.onSelectUnitsClicked(it) }
            )
        }
        // fillMaxHeight with Bottom arrangement takes the remaining height of the outer column.
        // This pushes the two buttons to the bottom of the screen, not directly under the inputs.
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            // Saving returns nothing here. Where the app goes next is decided by the event the
            // view model emits, handled in reactToEvent.
            SyrarenButton(
                text = stringResource(id = R.string.confirm),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    model.onSaveWeightClicked(context)
                }
            )
            SyrarenTextButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(id = R.string.cancel),
                onClick = { model.onCancelClicked() }
            )
        }
    }
}

/**
 * The row is split by weights 2f and 1f, so the number field takes two thirds of the width and the
 * units dropdown one third.
 */
@Composable
private fun OneWeightField(
    weight: String,
    state: WeightActualizationState,
    onValueChange: (String) -> Unit,
    onUnitsChange: (WeightUnits) -> Unit
) {
    // Used both to build the dropdown labels and to parse the chosen label back into a WeightUnits
    // value.
    val context = LocalContext.current

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // The Decimal keyboard allows fractional weights such as 72.5. The value is passed on as
        // raw text, and any parsing or validation is left to the view model.
        SyrarenTextField(
            modifier = Modifier
                .weight(2f)
                .padding(start = 0.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
            value = weight,
            onValueChange = { value ->
                onValueChange.invoke(value)
            },
            errorText = state.errorText,
            isError = state.isError,
            label = stringResource(id = R.string.weight),
            trailingIcon = TextFieldTrailingIcon(state.isError),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Decimal
            )
        )

        // The menu holds display strings, not enum values. weightUnitsFromString must turn each
        // string that toUnitsComplex produces back into its unit, or a selection would map to the
        // wrong unit.
        SyrarenDropdownTextField(
            modifier = Modifier.weight(1f),
            menuItems = WeightUnits.values().map {
                // One menu item is made for each WeightUnits constant, in enum declaration order.
                it.toUnitsComplex(context)
            },
            startValue = state.units.toUnitsComplex(context),
            onClickCallback = { newValue ->
                onUnitsChange.invoke(
                    weightUnitsFromString(
                        context,
                        newValue
                    )
                )
            }
        )
    }
}

/**
 * The weights 1.5, 1.5 and 2 add up to 5. So the stones and pounds fields get 30% of the row each,
 * and the dropdown gets 40%.
 */
@Composable
private fun TwoWeightField(
    weightSt: String,
    weightLbs: String,
    state: WeightActualizationState,
    onValueChange: (String, String) -> Unit,
    onUnitsChange: (WeightUnits) -> Unit
) {
    // Shared by the dropdown conversions. The two field labels read LocalContext.current again
    // directly.
    val context = LocalContext.current

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // Each field always reports the full pair. Typing in stones sends the new stones text with
        // the current pounds text unchanged, so the view model never gets a half-update.
        SyrarenTextField(
            modifier = Modifier
                .weight(1.5f)
                .padding(start = 0.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
            value = weightSt,
            onValueChange = { value ->
                onValueChange.invoke(value, weightLbs)
            },
            errorText = state.errorText,
            isError = state.isError,
            label = unitsShort(LocalContext.current, state.units),
            trailingIcon = TextFieldTrailingIcon(state.isError),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number
            )
        )

        // This field receives isError but no errorText. Only the stones field is given the error
        // message text.
        SyrarenTextField(
            modifier = Modifier
                .weight(1.5f)
                .padding(start = 0.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
            value = weightLbs,
            onValueChange = { value ->
                onValueChange.invoke(weightSt, value)
            },
            isError = state.isError,
            label = unitsShortSmall(LocalContext.current, state.units),
            trailingIcon = TextFieldTrailingIcon(state.isError),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Decimal
            )
        )

        // This is the same units menu as in OneWeightField. Choosing a unit other than ST_LBS
        // makes Content switch back to the single field on the next state.
        SyrarenDropdownTextField(
            modifier = Modifier.weight(2f),
            menuItems = WeightUnits.values().map {
                it.toUnitsComplex(context)
            },
            startValue = state.units.toUnitsComplex(context),
            onClickCallback = { newValue ->
                onUnitsChange.invoke(
                    weightUnitsFromString(
                        context,
                        newValue
                    )
                )
            }
        )
    }
}

/**
 * Cancel and SavedAndSetGoalNotPossible both go to WeightMain and clear the back stack. The other
 * two saved outcomes move forward, and they pass the actualization route as a second argument to
 * the project's navigate extension.
 */
private fun reactToEvent(event: WeightActualizationEvent, navController: NavController) {
    when (event) {
        is WeightActualizationEvent.Cancel -> {
            navController.navigateAndClearBackStack(
                WeightScreensCompose.WeightMain.route
            )
        }
        is WeightActualizationEvent.SavedAndSetGoalNotPossible -> {
            navController.navigateAndClearBackStack(
                WeightScreensCompose.WeightMain.route
            )
        }
        is WeightActualizationEvent.SavedAndGooglePlayInstalled -> {
            // Chosen when the view model reports Google Play as installed after saving. It leads
            // to the TrackGoogleFit screen.
            navController.navigate(
                WeightScreensCompose.TrackGoogleFit.route,
                WeightScreensCompose.WeightActualization.route
            )
        }
        is WeightActualizationEvent.SavedAndSetGoalPossible -> {
            // Chosen when setting a goal is possible after saving. The user continues to the
            // WantLoseWeight screen.
            navController.navigate(
                WeightScreensCompose.WantLoseWeight.route,
                WeightScreensCompose.WeightActualization.route
            )
        }
    }
}

// Error icon shown at the end of a weight field, only while the input is invalid
@Composable
private fun TextFieldTrailingIcon(isError: Boolean): (@Composable () -> Unit)? {
    // Returns a composable lambda rather than drawing the icon, so it can be passed into the text
    // field's trailingIcon slot. Null leaves that slot empty.
    return if (isError) {
        {
            Icon(Icons.Filled.Error, "error", tint = MaterialTheme.colors.error)
        }
    } else null
}
