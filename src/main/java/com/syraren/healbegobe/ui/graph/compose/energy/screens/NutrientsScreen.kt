/*
 * Shows a day's split of protein, fat and carbohydrates for the day picked by daysBack.
 * NutrientsScreen binds the view model to that day and passes it to BaseComposeScreen with an app
 * bar. BaseComposeScreen hands state to Content to draw and events to reactToEvent to act on.
 * Content draws one NutrientRow per nutrient with a nonzero share, or a no-data message when the
 * view data is not valid.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.components.CardHeaderText
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenAppBar
import com.syraren.healbegobe.ui.graph.compose.energy.navigation.EnergyScreensCompose
import com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.nutrients.NutrientsEvent
import com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.nutrients.NutrientsScreenState
import com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.nutrients.NutrientsViewModel
import com.syraren.healbegobe.ui.theme.Black60

import org.koin.androidx.compose.getViewModel

import kotlin.math.roundToInt
import com.syraren.healbegobe.ui.common.formatter.formatDateForDayTab
import com.syraren.healbegobe.ui.common.formatter.weightGramsSpannable
import com.syraren.healbegobe.ui.common.formatter.percentString

@Composable
fun NutrientsScreen(
    navController: NavController,
    daysBack: Int,
    viewModel: NutrientsViewModel = getViewModel()
) {
    // This runs in the composable body, so it runs again with the current daysBack each time
    // NutrientsScreen recomposes.
    viewModel.subscribe(daysBack)

    // The back icon calls the view model, not the NavController; navigation happens only when a
    // GoBack event comes back through reactToEvent. remember(viewModel) keeps one click lambda per
    // view model, so the app bar gets the same lambda across recompositions.
    BaseComposeScreen(
        viewModel,
        reactToEvent = { _, event -> reactToEvent(event, navController) },
        topBar = {
            SyrarenAppBar(
                EnergyScreensCompose.NutrientsScreen.titleResourceId,
                elevation = 0.dp,
                onIconClick = remember(viewModel) { { viewModel.onBackClicked() } }
            )
        },
        content = { _, state -> Content(state) }
    )
}

/**
 * GoBack pops to the previous destination with navigateUp.
 */
private fun reactToEvent(event: NutrientsEvent, controller: NavController) {
    when (event) {
        is NutrientsEvent.GoBack -> controller.navigateUp()
    }
}

@Composable
private fun Content(state: NutrientsScreenState) {
    val viewData = state.viewData

    Column(
        Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The date header is drawn in both branches below, so the screen always names its day.
        CardHeaderText(
            Modifier.padding(bottom = 12.dp, top = 16.dp),
            text = LocalContext.current.formatDateForDayTab(viewData.daysBack)
        )

        // When isValid is false, the percent and gram fields are not read at all.
        if (viewData.isValid) {
            // Each row animates in or out as its percentage moves to or from zero, so a nutrient
            // at 0 percent takes no space. Grams are rounded to the nearest whole number, e.g.
            // 12.5 becomes 13 and 12.4 becomes 12.
            AnimatedVisibility(visible = viewData.proteinPercent > 0) {
                NutrientRow(
                    text = stringResource(R.string.protein),
                    percent = viewData.proteinPercent,
                    value = viewData.protein.roundToInt()
                )
            }

            AnimatedVisibility(visible = viewData.fatPercent > 0) {
                NutrientRow(
                    text = stringResource(R.string.fat),
                    percent = viewData.fatPercent,
                    value = viewData.fat.roundToInt()
                )
            }

            AnimatedVisibility(visible = viewData.carbohydratesPercent > 0) {
                NutrientRow(
                    text = stringResource(R.string.carbohydrates),
                    percent = viewData.carbohydratesPercent,
                    value = viewData.carbohydrates.roundToInt()
                )
            }

            Text(
                text = stringResource(R.string.test_mode_nutrients),
                Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.caption
            )

        } else {
            Text(
                text = stringResource(R.string.no_data),
                Modifier.padding(end = 24.dp),
                style = MaterialTheme.typography.subtitle1.copy(color = Black60)
            )
        }
    }
}

@Composable
fun NutrientRow(text: String, percent: Int, value: Int) {
    // SpaceBetween puts the name at the left edge and the percent and gram pair at the right edge.
    Row(
        Modifier
            .padding(vertical = 12.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(text, style = MaterialTheme.typography.subtitle1)

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // percentString takes an unsigned byte, so the Int is narrowed through UInt to UByte;
            // a value such as 45 arrives unchanged.
            Text(
                text = percentString(percent.toUInt().toUByte()),
                Modifier.padding(end = 24.dp),
                style = MaterialTheme.typography.subtitle1.copy(color = Black60)
            )

            // toString turns the spannable into plain text, so its spans are dropped. The 40 dp
            // minimum width with end alignment keeps the gram values of all rows lined up on the
            // right.
            Text(
                text = weightGramsSpannable(
                    LocalContext.current,
                    value
                ).toString(),
                Modifier.defaultMinSize(minWidth = 40.dp),
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.body1.copy(fontSize = 16.sp)
            )
        }
    }
}
