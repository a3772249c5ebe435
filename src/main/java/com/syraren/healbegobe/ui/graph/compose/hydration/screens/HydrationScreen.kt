/*
 * Draws the hydration graph screen as a pager of day pages, each page a list of cards for one day.
 * HydrationScreen hosts everything in BaseComposeScreen with an app bar whose back and help clicks
 * go to the view model, and reactToEvent turns the resulting HydrationEvents into onBack or
 * opening the water help page. Content sizes the tab row and pager from hydrationDayData and
 * passes the page index on as daysBack. Each page stacks the current-hydration card, the zoomable
 * graph or a no-data placeholder with a legend, the per-state durations and the total water loss,
 * and every card gets a visible flag derived from its data.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration.screens

import com.google.accompanist.pager.ExperimentalPagerApi
import android.content.Context
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationSummaryData
import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.PercentedDuration
import com.syraren.healbegobe.ui.common.NoDataDescription
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.components.CardItem
import com.syraren.healbegobe.ui.graph.compose.common.components.GraphAppBar
import com.syraren.healbegobe.ui.graph.compose.common.components.GraphLegend
import com.syraren.healbegobe.ui.graph.compose.common.components.GraphNoData
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenCard
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenGraphPager
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenGraphTabRow
import com.syraren.healbegobe.ui.graph.compose.common.components.LegendItemData
import com.syraren.healbegobe.ui.graph.compose.common.components.ZoomableGraphImage
import com.syraren.healbegobe.ui.graph.compose.help.HelpActivityCompose
import com.syraren.healbegobe.ui.graph.compose.hydration.HydrationDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.hydration.viewmodel.HydrationEvent
import com.syraren.healbegobe.ui.graph.compose.hydration.viewmodel.HydrationScreenState
import com.syraren.healbegobe.ui.graph.compose.hydration.viewmodel.HydrationViewModel
import com.syraren.healbegobe.ui.help.HelpPages
import com.syraren.healbegobe.ui.theme.Black60
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.formatter.capitalize
import com.syraren.healbegobe.ui.common.formatter.hydrationStateString
import com.syraren.healbegobe.ui.common.formatter.minutesAnnotatedString
import com.syraren.healbegobe.ui.common.formatter.waterLossAnnotatedString
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShort

/**
 * Entry composable: the view model defaults to the one Koin provides, and onBack runs only when
 * the view model emits HydrationEvent.GoBack, not directly from the app bar.
 */
@Composable
fun HydrationScreen(
    startPage: Int,
    drawHolder: HydrationDrawingHolderCompose,
    viewModel: HydrationViewModel = getViewModel(),
    onBack: () -> Unit
) {
    // Read here during composition because reactToEvent runs from the event callback, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    BaseComposeScreen(
        viewModel,
        { _, event -> reactToEvent(event, context, onBack) },
        topBar = {
            GraphAppBar(
                R.string.hydration_header,
                onBackClicked = { viewModel.onBackClicked() },
                onHelpClicked = { viewModel.onHelpClicked() }
            )
        }) { paddings, state ->
        Content(startPage, paddings, state, drawHolder, viewModel)
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun Content(
    startPage: Int,
    paddings: PaddingValues,
    state: HydrationScreenState,
    drawHolder: HydrationDrawingHolderCompose,
    viewModel: HydrationViewModel
) {
    // The number of entries sets the page count for both the tab row and the pager, so a day list
    // of 7 gives 7 tabs and 7 pages.
    val hydrationDayData = state.viewData.hydrationDayData
    // One PagerState is shared by the tab row and the pager, which keeps the selected tab and the
    // shown page in step, and it is also passed down so each graph can read the current page.
    val pagerState = rememberPagerState()
    Column(Modifier.padding(paddings)) {
        SyrarenGraphTabRow(hydrationDayData.size, pagerState)
        SyrarenGraphPager(
            pagerState = pagerState,
            size = hydrationDayData.size,
        ) {
            // The page index becomes daysBack, so page 0 is the day that needShowCurrent treats as
            // today.
            HydrationPageContent(it, state.viewData, drawHolder, pagerState, viewModel)
        }
    }

    // Keyed on Unit, this runs once when Content enters composition, so recompositions do not pull
    // the user back to startPage after swiping.
    LaunchedEffect(Unit) {
        pagerState.scrollToPage(startPage)
    }
}

@Composable
internal fun HydrationGraph(
    units: VolumeUnits,
    data: HydrationViewData,
    dayData: HydrationDayViewData,
    compose: HydrationDrawingHolderCompose?,
    state: PagerState,
    model: HydrationViewModel
) {
    // Without a drawing holder the graph card is left out entirely, not replaced by a placeholder.
    if (compose == null) return

    // Both checks must pass: a day with dailyCount 5 but a summary of another type still shows the
    // placeholder.
    val hasData = dayData.run { dailyCount > 0 && hydrationSummary is HydrationSummaryData }

    // measured card width, used to size the "no data" placeholder
    var cardWidth by remember { mutableStateOf(0) }
    // The card reports its laid-out width in pixels; on the first frame cardWidth is still 0, so
    // the placeholder is first composed with width 0 and recomposes once measured.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .onGloballyPositioned { layoutCoordinates ->
                if (cardWidth != layoutCoordinates.size.width) {
                    // Assigning only on change avoids writing state, and so triggering
                    // recomposition, on every layout pass with the same width.
                    cardWidth = layoutCoordinates.size.width
                }
            },
        elevation = 4.dp
    ) {
        // Animates the height change when the content switches between graph and placeholder or
        // when the description appears.
        Column(modifier = Modifier.animateContentSize()) {
            Box(
                modifier = Modifier.background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                if (hasData) {
                    GraphData(units, dayData, compose, model, state)
                } else {
                    GraphNoData(cardWidth, compose)
                }
            }
            Legend(units)
            // The divider and explanatory text appear only when getNoDataDesc returns a
            // description; otherwise the card ends with the legend.
            getNoDataDesc(LocalContext.current, data, dayData)?.let {
                Divider()
                Text(
                    modifier = Modifier.padding(16.dp),
                    text = it.description,
                    style = MaterialTheme.typography.body2.copy(color = Black60)
                )
            }
        }
    }
}

@Composable
internal fun CurrentHydration(
    daysBack: Int,
    data: HydrationViewData
) {
    // In the calculating state the card adds a "calculating" subtitle, greys the state text and
    // swaps the icon in IconWeightPurple.
    val isCalculating = data.hydrationState == HydrationState.CALCULATING
    val hydrationText = hydrationStateString(LocalContext.current, data.hydrationState)
    val title = if (isCalculating) stringResource(R.string.calculating) else null

    SyrarenCard(
        modifier = Modifier.padding(bottom = 8.dp),
        visible = needShowCurrent(daysBack, data.sensorState, data.hydrationState)
    ) {
        CardItem(
            isShowDivider = false,
            contentStart = { IconWeightPurple(data.hydrationState) },
            descContent = {
                Text(
                    text = hydrationText,
                    style = MaterialTheme.typography.subtitle1,
                    color = if (isCalculating) Black60 else Color.Unspecified
                )
            },
            title = stringResource(R.string.hydration_header_cur),
            desc = title,
        )
    }
}

@Composable
internal fun HydrationLevels(
    levels: Map<HydrationState, PercentedDuration>?
) {
    SyrarenCard(
        modifier = Modifier.padding(bottom = 8.dp),
        title = stringResource(R.string.during_the_day),
        visible = !levels.isNullOrEmpty()
    ) {
        // Builds one row per map entry; the divider is dropped only for the entry whose key equals
        // keys.last(), which in the map's own iteration order is the last row drawn.
        levels?.forEach { entry ->
            val key = entry.key
            val value = entry.value
            CardItem(
                contentEnd = { Text(text = "${value.percent}%") },
                descContent = { HydrationLevelDuration(value.durationInMinutes.toInt()) },
                title = toTitle(key),
                isShowDivider = levels.keys.last() != key
            )
        }
    }
}

@Composable
internal fun HydrationTotalLoss(
    totalWaterLoss: Float?,
    units: VolumeUnits
) {
    SyrarenCard(
        modifier = Modifier.padding(bottom = 8.dp),
        visible = (totalWaterLoss ?: 0f) > 0f
    ) {
        totalWaterLoss?.let {
            // The Float total is truncated by toInt before formatting, so 350.9 is shown as 350 in
            // the chosen units.
            CardItem(
                isShowDivider = false,
                descContent = { WaterLossValueText(it.toInt(), units) },
                title = stringResource(R.string.water_total_loss)
            )
        }
    }
}

@Composable
internal fun IconWeightPurple(
    state: HydrationState,
) {
    // Only CALCULATING gets the calibration icon; every other state, NO_DATA included, gets the
    // blue water icon.
    val blood = when (state) {
        HydrationState.CALCULATING -> R.drawable.icon_water_calibration
        else -> R.drawable.icon_water_blue
    }
    Image(
        painter = painterResource(id = blood),
        contentDescription = null,
        modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 12.dp)
    )
}

@Composable
internal fun WaterLossValueText(
    value: Int,
    units: VolumeUnits
) {
    // The formatter gets the body1 span style for part of the annotated text, while the text as a
    // whole is styled subtitle1.
    Text(
        text = waterLossAnnotatedString(
            value,
            units,
            MaterialTheme.typography.body1.toSpanStyle()
        ),
        style = MaterialTheme.typography.subtitle1
    )
}

@Composable
internal fun HydrationLevelDuration(duration: Int) {
    Text(
        text = minutesAnnotatedString(
            duration,
            MaterialTheme.typography.subtitle2.toSpanStyle()
        ),
        modifier = Modifier.padding(top = 4.dp),
        color = colorResource(id = R.color.main_purple)
    )
}

@Composable
private fun HydrationPageContent(
    daysBack: Int,
    data: HydrationViewData,
    drawHolder: HydrationDrawingHolderCompose,
    pagerState: PagerState,
    viewModel: HydrationViewModel
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp),
        contentPadding = PaddingValues(bottom = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Cards are added only inside the block that data.day runs for this daysBack, with the
        // day's data as receiver.
        data.day(daysBack) {
            val dayData = this
            // A safe cast, so a summary of any other type becomes null and both the levels and
            // total loss cards receive null and hide themselves.
            val summary = dayData.hydrationSummary as? HydrationSummaryData
            item { CurrentHydration(daysBack, data) }
            item { HydrationGraph(data.volumeUnits, data, dayData, drawHolder, pagerState, viewModel) }
            item { HydrationLevels(summary?.levels) }
            item { HydrationTotalLoss(summary?.totalWaterLossInMillilitres, data.volumeUnits) }
        }
    }
}

@Composable
private fun Legend(units: VolumeUnits) {
    // Four fixed entries, the first three keyed by fill colour and the last by an icon labelled
    // with the short volume unit name.
    GraphLegend(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        items = listOf(
            LegendItemData(
                stringResource(R.string.normal_fem).capitalize(),
                color = R.color.water_normal_fill
            ),
            LegendItemData(
                stringResource(R.string.low_fem).capitalize(),
                color = R.color.water_low_fill
            ),
            LegendItemData(
                stringResource(R.string.calculating),
                color = R.color.light_black_100
            ),
            LegendItemData(
                unitsShort(LocalContext.current, units),
                drawable = R.drawable.ic_water_blue
            )
        )
    )
}

private fun reactToEvent(
    event: HydrationEvent,
    context: Context,
    onBack: () -> Unit,
) {
    // Only back and help events are handled here; any other HydrationEvent is ignored by this
    // screen.
    when (event) {
        is HydrationEvent.GoBack -> onBack()
        is HydrationEvent.GoToHelp -> HelpActivityCompose.start(context, HelpPages.WATER)
        else -> {}
    }
}

@Composable
private fun GraphData(
    units: VolumeUnits,
    data: HydrationDayViewData,
    compose: HydrationDrawingHolderCompose,
    model: HydrationViewModel, state: PagerState
) {
    // The pager's current page is passed so the zoomable image can tell which page is shown, and
    // getChart hands its argument straight through to the holder along with this day's data and
    // units.
    ZoomableGraphImage(
        viewModel = model,
        currentPage = state.currentPage,
        lastOffset = compose::getLastOffset,
        daysBack = data.daysBack,
        currentGraphWidth = compose.currentGraphWidth,
        getChart = { compose.getChart(data.daysBack, data.hydrationData, units, it) },
    )
}

@Composable
private fun toTitle(state: HydrationState) = when (state) {
    HydrationState.LOW -> stringResource(R.string.low_fem).capitalize()
    HydrationState.NORMAL -> stringResource(R.string.normal_fem).capitalize()
    else -> ""
}

/**
 * All conditions must hold: the first page, a state other than NO_DATA, and a non-null sensor that
 * is both connected and on hand; for example daysBack 1 or a null sensor state hides the card
 * whatever the hydration state.
 */
private fun needShowCurrent(
    daysBack: Int,
    state: SensorStateViewModel?,
    hydrationState: HydrationState
) = daysBack == 0 && hydrationState != HydrationState.NO_DATA &&
        state != null && state.connected && state.onHand

/**
 * The description depends on the point count, the day, the latest timestamp across all data and
 * the sensor state, and the calculating check is passed as a lambda rather than a computed value.
 */
private fun getNoDataDesc(context: Context, data: HydrationViewData, dayData: HydrationDayViewData) =
    NoDataDescription.forCalculatingDay(
        context,
        dayData.hydrationData.size,
        dayData.daysBack,
        data.hydrationDataMaxTimestamp,
        data.sensorState
    ) {
        // True when every point is still calculating; Kotlin's all also returns true for an empty
        // list.
        dayData.hydrationData.all { it.calculating }
    }
