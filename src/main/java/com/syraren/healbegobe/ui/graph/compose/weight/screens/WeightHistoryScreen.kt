/*
 * Shows the user's weight measurements as a scrolling list grouped into sections, each with a
 * header followed by one card per measurement. The screen hands its view model to
 * BaseComposeScreen, which supplies the padding and the current WeightHistoryState to Content and
 * passes view-model events to reactToEvent. The back icon, the add button and each card's menu
 * only call view-model methods, and navigation happens only when an event comes back.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.components.CardItem
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenAppBar
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenFloatingButton
import com.syraren.healbegobe.ui.graph.compose.common.navigation.navigate
import com.syraren.healbegobe.ui.graph.compose.weight.navigation.WeightScreensCompose
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weighthistory.WeightHistoryEvent
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weighthistory.WeightHistoryState
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weighthistory.WeightHistoryViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.widgets.WeightHistoryHeader
import com.syraren.healbegobe.ui.graph.compose.weight.widgets.WeightHistoryItemIcon
import com.syraren.healbegobe.ui.graph.compose.weight.widgets.WeightHistoryItemMenu
import com.syraren.healbegobe.ui.graph.weight.adapters.getName
import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.formatter.formatDayAndAbbrevMonthWithSlashes
import com.syraren.healbegobe.ui.common.formatter.formatTime
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbesdk.utils.dateutil.getDate

@Composable
fun WeightHistoryScreen(
    navController: NavController,
    viewModel: WeightHistoryViewModel = getViewModel()
) = BaseComposeScreen(
    viewModel = viewModel,
    reactToEvent = { _, event -> reactToEvent(event, navController) },
    topBar = {
        SyrarenAppBar(
            WeightScreensCompose.WeightsHistory.titleResourceId,
            onIconClick = { viewModel.onBackClicked() }
        )
    },
    floatingActionButton = {
        SyrarenFloatingButton(
            imageRes = R.drawable.ic_add_white,
            onClick = { viewModel.onAddWeightClicked() }
        )
    }
) { paddings, state ->
    Content(
        paddings = paddings,
        state = state,
        viewModel = viewModel
    )
}

/**
 * Turns each event into one navigation call. Adding and editing open the same AddWeight route, but
 * only an edit passes the chosen weight in a bundle under WEIGHT_TO_EDIT_KEY.
 */
private fun reactToEvent(event: WeightHistoryEvent, controller: NavController) {
    when (event) {
        is WeightHistoryEvent.GoBack -> controller.navigateUp()
        is WeightHistoryEvent.AddWeight -> controller.navigate(
            WeightScreensCompose.AddWeight.route
        )
        is WeightHistoryEvent.EditWeight -> controller.navigate(
            WeightScreensCompose.AddWeight.route,
            bundleOf("WEIGHT_TO_EDIT_KEY" to event.weight)
        )
    }
}

@Composable
private fun Content(paddings: PaddingValues, state: WeightHistoryState, viewModel: WeightHistoryViewModel) {
    // Read here, in the composable scope, because the titles below are built in the LazyColumn
    // builder, which is not composable and cannot read LocalContext.
    val context = LocalContext.current
    val sections = state.weightSections
    LazyColumn(
        Modifier
            .fillMaxSize()
            .padding(top = paddings.calculateTopPadding()),
    ) {
        // Sections come in the map's own entry order, and index counts sections, not cards. It
        // drives both the header flag and the bottom padding on the final card.
        sections.entries.forEachIndexed { index, (key, value) ->

            item {
                // The flag is false only for the first section, so three sections give false,
                // true, true.
                WeightHistoryHeader(key, index != 0)
            }
            // An empty section still shows its header, followed by an 8dp spacer in place of
            // cards.
            if (value.isEmpty()) {

                item { Spacer(modifier = Modifier.height(8.dp)) }
            }
            // Title and value text are formatted while the list is being built, once per weight,
            // not inside the item lambda.
            value.forEachIndexed { valueIndex, weight ->
                val date = getDate(weight.measurementTime)
                // Gives text shaped like "<day/month>, <time> | <source name>", with each part
                // coming from its formatter.
                val title = buildString {
                    append(context.formatDayAndAbbrevMonthWithSlashes(date))
                    append(", ")
                    append(formatTime(context, date))
                    append(" | ")
                    append(weight.source.getName(context))
                }
                // Formatted in state.weightUnits, so a unit change in the state changes the value
                // text on every card.
                val itemValue = weightString(
                    context,
                    weight.weight,
                    state.weightUnits)
                // Each card is its own lazy item, added without a key.
                item {
                    // Edit passes the weight captured by this loop, while delete passes whatever
                    // value the menu hands back.
                    CardItem(
                        modifier =
                        // The last item of the last section leaves room for the floating button
                        if (index == sections.size - 1 && valueIndex == value.size - 1) {
                            // With two sections where the second holds three weights, only that
                            // third card gets 64dp. If the last section is empty, no card gets
                            // this padding.
                            Modifier.padding(bottom = 64.dp)
                        } else {
                            Modifier
                        },
                        false,
                        title = title,
                        desc = itemValue,
                        contentStart = { WeightHistoryItemIcon(weight = weight) },
                        contentEnd = {
                            WeightHistoryItemMenu(weight,
                                { viewModel.onWeightEditClicked(weight) },
                                { viewModel.onDeleteWeightClicked(it) })
                        }
                    )
                }
            }
        }
    }
}
