/*
 * Builds the stress statistics screen: StressScreen hands a view model to BaseComposeScreen, whose
 * content shows a tab row and a pager with one page per entry of stressDayData, where the page
 * index doubles as daysBack. Each page is a lazy column of cards: current stress, the zoomable day
 * graph with its legend and an optional no-data note, max and min, a per-level breakdown, and
 * accumulated stress. Each card sets SyrarenCard's visible flag from its own data. Chart bitmaps
 * come from StressDrawingHolderCompose, and back and help navigation arrive as StressEvent values
 * handled by reactToEvent.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.screens

import com.syraren.healbegobe.ui.graph.compose.common.components.LevelPercentValueText
import com.google.accompanist.pager.ExperimentalPagerApi
import android.content.Context
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.graph.PercentedDuration
import com.syraren.healbegobe.presentation.viewmodel.graph.StressDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.StressSummaryData
import com.syraren.healbegobe.presentation.viewmodel.graph.StressSummaryInfo
import com.syraren.healbegobe.presentation.viewmodel.graph.StressViewData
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
import com.syraren.healbegobe.ui.graph.compose.stress.StressDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.stress.viewmodel.StressEvent
import com.syraren.healbegobe.ui.graph.compose.stress.viewmodel.StressScreenState
import com.syraren.healbegobe.ui.graph.compose.stress.viewmodel.StressViewModel
import com.syraren.healbegobe.ui.help.HelpPages
import com.syraren.healbegobe.ui.theme.Black60
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import java.util.Locale
import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.formatter.minutesAnnotatedString
import com.syraren.healbegobe.ui.common.formatter.getStressLevelString
import com.syraren.healbegobe.ui.common.formatter.toTitle

/**
 * Entry point: the app bar sends back and help taps to the view model instead of navigating
 * itself, and navigation in this file happens only when reactToEvent receives the matching
 * StressEvent.
 */
@Composable
fun StressScreen(
    startPage: Int = 0,
    drawHolder: StressDrawingHolderCompose,
    viewModel: StressViewModel = getViewModel(),
    onBack: () -> Unit
) {
    // Read here, during composition, so that the non-composable reactToEvent callback can start
    // the help activity with it later.
    val context = LocalContext.current
    BaseComposeScreen(
        viewModel = viewModel,
        reactToEvent = { _, event -> reactToEvent(event, context, onBack) },
        topBar = { _ ->
            GraphAppBar(
                R.string.stress_header,
                { viewModel.onBackClicked() },
                { viewModel.onHelpClicked() }
            )
        }
    ) { paddingValues, viewState ->
        Content(
            startPage,
            paddingValues,
            viewState,
            drawHolder,
            viewModel,
        )
    }
}

/**
 * Draws one day's graph card: the chart or a placeholder, then the legend, then an optional
 * explanatory note under a divider.
 */
@Composable
internal fun StressGraph(
    daysBack: Int,
    drawingHolder: StressDrawingHolderCompose?,
    data: StressViewData,
    dayData: StressDayViewData,
    weeklyMax: Float,
    pagerState: PagerState,
    viewModel: StressViewModel
) {
    // With no drawing holder, the whole card is skipped and nothing at all is drawn for this item.
    if (drawingHolder == null) return

    // Both checks must pass: a positive dailyCount alone is not enough unless the summary is the
    // StressSummaryData variant, otherwise the placeholder is shown.
    val hasGraphData = dayData.dailyCount > 0 && dayData.stressSummary is StressSummaryData
    // Measured card width in pixels, 0 until the first layout pass, and handed to GraphNoData so
    // the placeholder can be sized to the card.
    val cardWidth = remember { mutableStateOf(0) }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .onGloballyPositioned { layoutCoordinates ->
                if (cardWidth.value != layoutCoordinates.size.width)
                    // Writes only when the width actually changes, so repeated layout passes with
                    // the same size do not touch the state and trigger extra recompositions.
                    cardWidth.value = layoutCoordinates.size.width
            },
        elevation = 4.dp
    ) {
        Column(
            modifier = Modifier
                .animateContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                modifier = Modifier.background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                if (hasGraphData) {
                    GraphData(dayData, weeklyMax, drawingHolder, pagerState, viewModel)
                } else {
                    GraphNoData(
                        cardWidth = cardWidth.value,
                        drawingHolder = drawingHolder
                    )
                }
            }

            Legend()

            // getNoDataDesc returns null when there is nothing to explain, in which case neither
            // the divider nor the text is added.
            getNoDataDesc(daysBack, LocalContext.current, data, dayData)?.let {
                Divider()

                Text(
                    text = it.description,
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.body2.copy(color = Black60)
                )
            }
        }
    }

}

/**
 * Hosts the tabs and the pager. Both receive the same pagerState, so the tabs and the pager share
 * one current page.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun Content(
    startPage: Int,
    paddingValues: PaddingValues,
    viewState: StressScreenState,
    drawHolder: StressDrawingHolderCompose,
    model: StressViewModel,
) {
    // The state starts at page 0, and the effect below moves it to startPage once, because the
    // scroll must run in a coroutine rather than during composition.
    val pagerState = rememberPagerState(0)
    Column(
        modifier = Modifier.padding(paddingValues),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The tab count and the page count both come from stressDayData.size, so tab i and page i
        // refer to the same day.
        SyrarenGraphTabRow(viewState.viewData.stressDayData.size, pagerState)

        SyrarenGraphPager(
            pagerState = pagerState,
            size = viewState.viewData.stressDayData.size,
        ) { page ->
            StressPageContent(
                daysBack = page,
                data = viewState.viewData,
                dayData = viewState.viewData.stressDayData[page]!!,
                drawHolder = drawHolder,
                pagerState = pagerState,
                viewModel = model
            )
        }
    }

    // Keyed on Unit, so it runs only on first entry into composition. Later recompositions do not
    // jump back to startPage after the user has swiped.
    LaunchedEffect(Unit) {
        pagerState.scrollToPage(startPage)
    }
}


/**
 * Shows a minute count formatted by minutesAnnotatedString, with the numeric parts in body1 style,
 * centred vertically in the full row height.
 */
@Composable
fun AccumulatedValueText(valueInMin: Int) {
    Row(
        modifier = Modifier.fillMaxHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = minutesAnnotatedString(
                valueInMin,
                numbersSpanStyle = MaterialTheme.typography.body1.toSpanStyle()
            )
        )
    }
}

// On date == today - `Current` cards
@Composable
internal fun CurrentStress(daysBack: Int, data: StressViewData) {
    // True only on the today page, for example daysBack 0, with the sensor on the hand and
    // connected, and a state other than NO_DATA.
    val visible = needShowCurrent(daysBack, data)
    val isCalculating = data.stressState == StressState.CALCULATING
    val currentStressValueText =
        getStressLevelString(LocalContext.current, data.stressState)
    // While calculating, the card shows this description and CurrentStressValue shows nothing, so
    // no level text appears next to the "calculating" label.
    val description: String? = if (isCalculating) stringResource(id = R.string.calculating) else null

    SyrarenCard(
        modifier = Modifier.padding(top = 8.dp),
        visible = visible
    ) {
        CardItem(title = stringResource(id = R.string.stress_header_cur),
            desc = description,
            isShowDivider = false,
            contentStart = {
                CurrentStressIcon(state = data.stressState)
            },
            contentEnd = {
                CurrentStressValue(isCalculating, currentStressValueText)
            })
    }
}

/**
 * Only CALCULATING has its own icon. Every other state, including higher stress levels, shows the
 * green icon.
 */
@Composable
internal fun CurrentStressIcon(state: StressState) {
    Image(
        painter = painterResource(
            id = when (state) {
                StressState.CALCULATING -> R.drawable.icon_stress_calibration
                else -> R.drawable.icon_stress_green
            }
        ),
        contentDescription = null,
        modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 12.dp)
    )
}

@Composable
internal fun CurrentStressValue(isCalculating: Boolean, value: String) {
    if (!isCalculating) {
        Text(
            text = value,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Maps view-model events to navigation: GoBack runs the caller's onBack, and GoToHelp opens the
 * help activity at the stress page.
 */
private fun reactToEvent(event: StressEvent, context: Context, goBack: () -> Unit) {
    when (event) {
        is StressEvent.GoBack -> goBack()
        is StressEvent.GoToHelp -> HelpActivityCompose.start(context, HelpPages.STRESS)
    }
}

/**
 * One pager page. The five items are emitted in a fixed order, and each card decides on its own
 * whether it is visible.
 */
@Composable
private fun StressPageContent(
    daysBack: Int,
    data: StressViewData,
    dayData: StressDayViewData,
    drawHolder: StressDrawingHolderCompose,
    pagerState: PagerState,
    viewModel: StressViewModel
) {
    val contentPadding = PaddingValues(bottom = 16.dp)
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 8.dp),
        contentPadding = contentPadding,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            CurrentStress(daysBack, data)
        }
        item {
            StressGraph(
                daysBack = daysBack,
                drawingHolder = drawHolder,
                data = data,
                dayData = dayData,
                weeklyMax = data.weeklyMax,
                pagerState = pagerState,
                viewModel = viewModel
            )
        }
        item {
            MaxAndMinStress(info = dayData.stressSummary)
        }
        // The safe casts turn any summary that is not StressSummaryData into null, which the
        // levels and accumulated cards treat as having nothing to show.
        item {
            StressLevels((dayData.stressSummary as? StressSummaryData)?.levels)
        }
        item {
            AccumulatedStress((dayData.stressSummary as? StressSummaryData)?.accumulatedMinutes)
        }
    }
}

/**
 * Passes the pager's current page alongside this page's daysBack, so the zoomable image has both.
 * Its content lambda redraws the chart for whatever offset the zoom reports, using
 * drawingHolder.getLastOffset for the last known offset.
 */
@Composable
private fun GraphData(
    dayData: StressDayViewData,
    weeklyMax: Float,
    drawingHolder: StressDrawingHolderCompose,
    pagerState: PagerState,
    viewModel: StressViewModel
) {
    // The same weeklyMax from the shared view data goes to getChart for every page, so all days
    // are drawn against one value rather than each day's own peak.
    ZoomableGraphImage(
        viewModel,
        pagerState.currentPage,
        { drawingHolder.getLastOffset(it) },
        dayData.daysBack,
        drawingHolder.currentGraphWidth
    )
    { offset ->
        drawingHolder.getChart(dayData.daysBack, dayData, weeklyMax, offset)
    }
}

/**
 * Four fixed entries, in the order normal, above normal, danger and calculating, each pairing a
 * string with its colour resource.
 */
@Composable
private fun Legend() {
    GraphLegend(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        items = listOf(
            LegendItemData(stringResource(id = R.string.norm_stress), R.color.stress_normal),
            LegendItemData(stringResource(id = R.string.above_stress), R.color.stress_over_normal),
            LegendItemData(stringResource(id = R.string.danger_legend), R.color.stress_danger),
            LegendItemData(stringResource(id = R.string.calculating), R.color.light_black_100)
        )
    )
}

/**
 * Visible only when the summary is StressSummaryData and both minState and maxState report
 * isValid. If either is invalid, the whole card is hidden.
 */
@Composable
internal fun MaxAndMinStress(info: StressSummaryInfo) {
    val summary = info as? StressSummaryData
    val visible = summary != null && summary.minState.isValid && summary.maxState.isValid

    SyrarenCard(
        modifier = Modifier.padding(top = 8.dp),
        visible = visible
    ) {
        // This repeats the type check so that info is smart-cast and maximum, minimum and the
        // states can be read without casting.
        if (info is StressSummaryData) Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            CardItem(
                title = stringResource(id = R.string.maximum),
                desc =
                getStressLevelString(LocalContext.current, info.maxState.state)
                    .lowercase(Locale.ROOT),
                contentEnd = {
                    AccumulatedValueText(info.maximum.minutes)
                }
            )

            CardItem(
                title = stringResource(id = R.string.minimum),
                desc =
                getStressLevelString(LocalContext.current, info.minState.state)
                    .lowercase(Locale.ROOT),
                isShowDivider = false,
                contentEnd = {
                    AccumulatedValueText(info.minimum.minutes)
                }
            )
        }
    }
}

/**
 * Start icon for the accumulated stress card.
 */
@Composable
internal fun IconStressYellow() {
    Image(
        painter = painterResource(id = R.drawable.icon_stress_yellow),
        contentDescription = null,
        modifier = Modifier.padding(start = 16.dp)
    )
}

/**
 * Lists each stress level with its percent and duration, in the map's iteration order. A null or
 * empty map hides the card.
 */
@Composable
internal fun StressLevels(levels: Map<StressState, PercentedDuration>?) {
    val items = levels?.entries?.toList() ?: listOf()
    SyrarenCard(
        modifier = Modifier.padding(top = 8.dp),
        title = stringResource(id = R.string.stresslevels_title),
        visible = !items.isNullOrEmpty()
    ) {
        // Every row except the last gets a divider. With three levels, indexes 0 and 1 draw one
        // and index 2 does not.
        items.forEachIndexed { index, item ->
            CardItem(title = item.key.toTitle(),
                isShowDivider = index < items.size - 1,
                descContent = {
                    LevelPercentValueText(item.value.percent)
                },
                contentEnd = {
                    StressLevelDuration(item.value.durationInMinutes.toInt())
                })
        }
    }
}

/**
 * Duration in minutes, with the numeric parts in subtitle2 style, in the main purple colour,
 * shifted down 4dp.
 */
@Composable
internal fun StressLevelDuration(duration: Int) {
    Text(
        text = minutesAnnotatedString(
            minutes = duration,
            numbersSpanStyle = MaterialTheme.typography.subtitle2
                .toSpanStyle()
        ),
        modifier = Modifier
            .padding(top = 4.dp),
        color = colorResource(id = R.color.main_purple)
    )
}

/**
 * A null value counts as 0u, so the card is hidden both when there is no summary and when zero
 * minutes have accumulated.
 */
@Composable
internal fun AccumulatedStress(accumulatedMinutes: UInt?) {
    SyrarenCard(
        modifier = Modifier.padding(top = 8.dp),
        visible = (accumulatedMinutes ?: 0u) > 0u
    ) {
        // run executes only for a non-null value. It converts the UInt to Int because the shared
        // text formatter takes Int minutes.
        accumulatedMinutes?.run {
            CardItem(
                title = stringResource(id = R.string.accumulated_stress),
                desc = stringResource(id = R.string.accumulated_1),
                isShowDivider = false,
                contentStart = { IconStressYellow() },
                contentEnd = { AccumulatedValueText(accumulatedMinutes.toInt()) }
            )
        }
    }
}

/**
 * Gate for the current stress card. For example, daysBack 1 returns false whatever the sensor and
 * stress state are.
 */
private fun needShowCurrent(
    daysBack: Int,
    data: StressViewData,
) = daysBack == 0
        && data.sensorState.onHand && data.sensorState.connected
        && data.stressState != StressState.NO_DATA

/**
 * Passes the day's sample count, the day offset, the newest stress timestamp and the sensor state
 * to NoDataDescription, which picks the text or returns null.
 */
private fun getNoDataDesc(
    daysBack: Int,
    context: Context,
    data: StressViewData,
    dayData: StressDayViewData,
) = NoDataDescription.forCalculatingDay(
    context, dayData.stressData.size, daysBack, data.stressDataMaxTimestamp, data.sensorState
) {
    // Reports whether every sample of the day is still calculating. By Kotlin's all, an empty
    // stressData list also yields true.
    dayData.stressData.all { it.calculating }
}
