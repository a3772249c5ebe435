/*
 * Renders the energy screen: a tabbed pager of days, where each page is a scrolling list with a
 * balance card, a graph, and intake, burned, activities and steps cards for one day. EnergyScreen
 * passes the view model to BaseComposeScreen, which supplies state to Content and routes events to
 * reactToEvent. That function turns back, help and nutrients events into the onBack callback, a
 * help activity start, or a navigation call. Content creates one pager state and shares it with
 * the tab row, the pager and each page's graph. Every card reads the same day's summary container,
 * and the private EnergySummary extensions at the end decide which activity rows and dividers
 * appear, based on whether each kcal value is nonzero.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import com.google.accompanist.pager.ExperimentalPagerApi
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.systemGestureExclusion
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyViewData
import com.syraren.healbegobe.ui.common.NoDataDescription
import com.syraren.healbegobe.ui.common.formatter.EnergyFormatter
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.components.GraphAppBar
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenCard
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenGraphPager
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenGraphTabRow
import com.syraren.healbegobe.ui.graph.compose.common.components.ZoomableGraphImage
import com.syraren.healbegobe.ui.graph.compose.common.navigation.navigate
import com.syraren.healbegobe.ui.graph.compose.energy.EnergyDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.energy.navigation.DaysBack
import com.syraren.healbegobe.ui.graph.compose.energy.navigation.EnergyScreensCompose
import com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.energy.EnergyEvent
import com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.energy.EnergyScreenState
import com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.energy.EnergyViewModel
import com.syraren.healbegobe.ui.graph.compose.energy.widgets.KcalText
import com.syraren.healbegobe.ui.graph.compose.energy.widgets.distanceText
import com.syraren.healbegobe.ui.graph.compose.help.HelpActivityCompose
import com.syraren.healbegobe.ui.help.HelpPages
import com.syraren.healbegobe.ui.theme.Black60
import com.syraren.healbegobe.ui.theme.BlackPrimary87
import com.syraren.healbegobe.ui.theme.GrayRaven
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt
import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.formatter.formatSeparateInt
import com.syraren.healbegobe.ui.common.formatter.minutesAnnotatedString

/**
 * Entry composable for the screen; the view model defaults to the Koin-provided one. App-bar
 * clicks go to the view model, and onBack runs only when an EnergyEvent.GoBack reaches
 * reactToEvent.
 */
@Composable
fun EnergyScreen(
    startPage: Int? = null,
    navController: NavController,
    drawHolder: EnergyDrawingHolderCompose,
    viewModel: EnergyViewModel = getViewModel(),
    onBack: () -> Unit
) {
    // Read here, during composition, because reactToEvent runs inside a plain lambda where
    // CompositionLocals such as LocalContext cannot be read.
    val context = LocalContext.current
    BaseComposeScreen(
        viewModel = viewModel,
        reactToEvent = { _, event -> reactToEvent(event, context, navController, onBack) },
        topBar = {
            GraphAppBar(
                title = EnergyScreensCompose.EnergyScreen.titleResourceId,
                onBackClicked = remember(viewModel) { viewModel::onBackClicked },
                onHelpClicked = remember(viewModel) { viewModel::onHelpClicked }
            )
        },
        content = { paddingValues, state -> Content(startPage, paddingValues, state, viewModel, drawHolder) }
    )
}

/**
 * Lays out the tab row above the day pager, using the padding supplied by BaseComposeScreen, and
 * optionally jumps to startPage once.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun Content(startPage: Int?, values: PaddingValues, state: EnergyScreenState, model: EnergyViewModel, compose: EnergyDrawingHolderCompose) {
    val viewData = state.viewData
    val days = viewData.energyDayData

    // Created without an initial page, so the pager starts at page 0; any startPage jump happens
    // in the LaunchedEffect below.
    val pagerState = rememberPagerState()

    Column(
        modifier = Modifier
            .padding(values),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The tab row and pager get the same size and the same pagerState, which keeps tab taps
        // and swipes in sync.
        SyrarenGraphTabRow(
            size = days.size,
            pagerState
        )
        // The page index is passed as daysBack, so it also serves as the lookup key into
        // energyDayData; for example, page 2 shows the entry stored under 2.
        SyrarenGraphPager(pagerState = pagerState, size = days.size) { pageIndex ->
            EnergyPageContent(viewData, pageIndex, compose, model, pagerState)
        }
    }
    // With a null startPage no effect is launched and the pager stays on page 0.
    startPage?.let {
        // Keyed on Unit, so the effect runs once each time Content enters composition; later
        // recompositions do not snap the pager back. scrollToPage jumps without animation.
        LaunchedEffect(Unit) {
            pagerState.scrollToPage(it)
        }
    }
}

/**
 * One pager page: a lazy list of the day's cards. daysBack is the page index from the pager.
 */
@Composable
fun EnergyPageContent(
    data: EnergyViewData,
    daysBack: Int,
    drawingHolder: EnergyDrawingHolderCompose?,
    viewModel: EnergyViewModel,
    pagerState: PagerState
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // If energyDayData has no entry for this index, the list stays empty and the page shows
        // nothing.
        data.energyDayData[daysBack]?.let { dayData ->
            item { BalanceCard(dayData) }
            item {
                EnergyGraph(
                    dayData,
                    drawingHolder,
                    data.weeklyMin,
                    data.weeklyMax,
                    data.lastTimestamp,
                    data.sensorState,
                    viewModel,
                    pagerState
                )
            }
            // The view model's handler is passed down to the Nutrients row, which calls it with
            // this day's daysBack.
            item { IntakeCard(dayData, viewModel::onNutrientsClicked) }
            item { BurnedCard(dayData) }
            item { ActivitiesCard(dayData) }
            item { StepsCard(dayData, data.distanceUnits) }
        }
    }
}

/**
 * Draws the day's chart inside a card. With data it shows a zoomable image; without data it shows
 * an empty chart with a "no data" label and an explanatory text.
 */
@Composable
fun EnergyGraph(
    dayData: EnergyDayViewData,
    drawingHolder: EnergyDrawingHolderCompose?,
    min: Float,
    max: Float,
    lastTimestamp: Long,
    sensorState: SensorStateViewModel,
    viewModel: EnergyViewModel,
    pagerState: PagerState
) {
    // The holder is nullable in EnergyPageContent's signature; without one, nothing is composed
    // for the graph slot.
    drawingHolder ?: return

    // Card width in pixels. It stays 0 until the first layout, and the empty-chart branch waits
    // for a positive value before drawing.
    val graphWidth = remember { mutableStateOf(0) }
    // Height used to shift the gesture-exclusion rectangle vertically. On a density-2.0 device
    // this is 144 px.
    val balanceHeight = (LocalDensity.current.run { 72.dp.toPx() })

    // Screen width in pixels becomes the right edge of the exclusion rectangle; on a 360 dp screen
    // at density 2.0 that is 720 px.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val screenWidthPx = LocalDensity.current.run { screenWidth.toPx() }
    // Keeps system gestures off the graph area, shifted up by the balance card height
    val modifier = Modifier
        .fillMaxWidth()
        .systemGestureExclusion {
            // The copy sets left to 0 and right to the screen width, and moves top and bottom up
            // by balanceHeight, so the rectangle keeps its height but covers the full screen
            // width.
            it.boundsInRoot().copy(
                0f,
                top = it.boundsInRoot().top - balanceHeight,
                right = screenWidthPx,
                bottom = it.boundsInRoot().bottom - balanceHeight
            )
        }

    // The card records its measured width, so the empty chart can be drawn to match. The state is
    // written only when the width actually changes.
    Card(
        modifier = modifier
            .onGloballyPositioned { coordinates ->
                if (graphWidth.value != coordinates.size.width)
                    graphWidth.value = coordinates.size.width
            },
        elevation = 4.dp
    ) {
        // animateContentSize smooths height changes, such as the no-data description appearing or
        // disappearing.
        Column(
            modifier = Modifier.animateContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Needs both non-empty energyData and a non-empty summary container; if either is
            // missing, the empty-chart branch and the description below are shown.
            val hasData = hasData(dayData)
            Box(
                modifier = Modifier.background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                when {
                    hasData -> {
                        // Receives the pager's current page together with this page's daysBack,
                        // the holder's current graph width, and an offset reference and chart
                        // drawable, both built on drawingHolder; the drawable also uses the weekly
                        // min and max.
                        ZoomableGraphImage(
                            viewModel,
                            pagerState.currentPage,
                            EnergyLastOffsetReference(drawingHolder),
                            dayData.daysBack,
                            drawingHolder.currentGraphWidth,
                            EnergyChartDrawable(dayData, drawingHolder, min, max)
                        )
                    }
                    else -> {
                        // Holds the empty-chart drawable across recompositions; it is null until a
                        // width is known.
                        val image = remember { mutableStateOf<Drawable?>(null) }
                        // Every recomposition with a positive width asks the holder for an empty
                        // chart again and stores the result. Before the first layout the width is
                        // 0, so the painter gets a null drawable.
                        if (graphWidth.value > 0) {
                            image.value = drawingHolder.getEmptyChart(graphWidth.value)
                        }
                        Image(
                            painter = rememberDrawablePainter(drawable = image.value),
                            contentDescription = null,
                            modifier = Modifier.padding(top = 8.dp)
                        )
                        // The "no data" pill appears only after the width is known. It is pushed
                        // down by timelineHeight, which is converted from pixels to dp through the
                        // current density.
                        if (graphWidth.value > 0) {
                            Box(
                                modifier = Modifier
                                    .padding(top = LocalDensity.current.run { drawingHolder.timelineHeight.toDp() })
                                    .border(
                                        1.dp,
                                        colorResource(id = R.color.graph_no_data_border_color),
                                        shape = RoundedCornerShape(36.dp)
                                    )
                                    .background(Color.White, shape = RoundedCornerShape(36.dp))
                                    .padding(horizontal = 8.dp, vertical = 4.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // Lowercased with Locale.ROOT, so the result does not follow the
                                // device locale's casing rules.
                                Text(
                                    text = stringResource(R.string.no_data).lowercase(Locale.ROOT),
                                    fontSize = 12.sp
                                )
                            }
                        }
                    }
                }
            }

            // The legend is shown whether or not the day has data.
            Legend()
            if (!hasData) {
                Divider()
                // The explanation depends on the day offset, the last data timestamp and the
                // sensor state.
                val description = NoDataDescription.forNonCalculatingDay(
                    LocalContext.current,
                    dayData.daysBack,
                    lastTimestamp,
                    sensorState
                )
                Text(
                    text = description.description,
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.body2.copy(color = Black60)
                )
            }
        }
    }
}

/**
 * Intake card: the rounded energyIn value, followed by the nutrients entry. The card is hidden
 * when the summary is null.
 */
@Composable
fun IntakeCard(dayData: EnergyDayViewData, onNutrientsClicked: (daysBack: Int) -> Unit) {
    val summary = dayData.energySummaryContainer.get()
    SyrarenCard(
        modifier = Modifier.padding(top = 8.dp),
        visible = summary != null
    ) {
        // When summary is null, kcalValue is null, and EnergyListItem then passes 0 to KcalText.
        EnergyListItem(
            iconPainter = painterResource(id = R.drawable.ic_intake),
            iconTint = colorResource(id = R.color.alert_pink),
            kcalValue = summary?.energyIn?.roundToInt(),
            title = stringResource(id = R.string.intake)
        )
        Divider(modifier = Modifier.padding(start = 64.dp))
        Nutrients(dayData.daysBack, onNutrientsClicked)
    }
}

/**
 * Burned card: total burned, an optional "remaining" row, and one row per activity that has
 * nonzero kcal.
 */
@Composable
fun BurnedCard(dayData: EnergyDayViewData) {
    val summary = dayData.energySummaryContainer.get()
    SyrarenCard(
        modifier = Modifier.padding(top = 8.dp),
        visible = summary != null
    ) {
        if (summary != null) {
            // Unary minus applies after roundToInt, so an energyOut of 1834.6 becomes 1835 and is
            // shown as -1835.
            EnergyListItem(
                iconPainter = painterResource(id = R.drawable.icon_burned),
                iconTint = colorResource(id = R.color.secondary_purple),
                kcalValue = -summary.energyOut.roundToInt(),
                title = stringResource(id = R.string.burned)
            )

            // The part of the burned energy not covered by the four activity values. For example,
            // energyOut 2000.4 with routine 300, running 0, sitting 900 and walking 400 gives
            // 400.4, shown as 400.
            val remaining = abs(summary.energyOut) - summary.routineKcal - summary.runningKcal - summary.sittingKcal - summary.walkingKcal
            val hasRemaining = remaining > 0
            // This divider is a plain if and appears immediately, while the row below fades in
            // through AnimatedVisibility.
            if (hasRemaining) {
                Divider(modifier = Modifier.padding(start = 64.dp))
            }
            AnimatedVisibility(hasRemaining) {
                EnergyListItem(
                    kcalValue = remaining.roundToInt(),
                    title = stringResource(R.string.remaining)
                )
            }
            // Inside the column, each row's trailing divider is drawn only when a later row in the
            // order routine, walking, running, sedentary is present, so no divider follows the
            // last visible row.
            if (summary.userHasActivities) {
                Divider(modifier = Modifier.padding(start = 64.dp))
            }
            AnimatedVisibility(summary.userHasActivities) {
                Column {
                    // A row appears when its kcal is nonzero, even if its minutes are 0; the bend
                    // row uses the larger icon size.
                    if (summary.userHasBeenRoutine) {
                        EnergyListItem(
                            iconPainter = painterResource(id = R.drawable.ic_bend),
                            kcalValue = summary.routineKcal,
                            title = stringResource(R.string.bendings),
                            duration = summary.routineMins,
                            isLargeIcon = true
                        )
                        if (summary.userHasBeenWalking || summary.userHasBeenRunning || summary.userHasBeenSedentary) {
                            Divider(modifier = Modifier.padding(start = 64.dp))
                        }
                    }
                    if (summary.userHasBeenWalking) {
                        EnergyListItem(
                            iconPainter = painterResource(id = R.drawable.ic_activity_walking),
                            kcalValue = summary.walkingKcal,
                            title = stringResource(R.string.walking),
                            duration = summary.walkingMins
                        )
                        if (summary.userHasBeenRunning || summary.userHasBeenSedentary) {
                            Divider(modifier = Modifier.padding(start = 64.dp))
                        }
                    }
                    if (summary.userHasBeenRunning) {
                        EnergyListItem(
                            iconPainter = painterResource(id = R.drawable.ic_activity_running),
                            kcalValue = summary.runningKcal,
                            title = stringResource(R.string.running),
                            duration = summary.runningMins
                        )
                        if (summary.userHasBeenSedentary) {
                            Divider(modifier = Modifier.padding(start = 64.dp))
                        }
                    }
                    // Unlike the rows above it, the sedentary row is wrapped in AnimatedVisibility
                    // rather than a plain if.
                    AnimatedVisibility(summary.userHasBeenSedentary) {
                        EnergyListItem(
                            iconPainter = painterResource(id = R.drawable.ic_activity_sedentary),
                            kcalValue = summary.sittingKcal,
                            title = stringResource(R.string.sedentary),
                            duration = summary.sittingMins
                        )
                    }
                }
            }
        }
    }
}

/**
 * Activities card listing durations only, in the order sedentary, bendings, walking, running.
 * Nothing is composed when the summary is null.
 */
@Composable
fun ActivitiesCard(dayData: EnergyDayViewData) {
    dayData.energySummaryContainer.get()?.let { summary ->
        SyrarenCard(
            modifier = Modifier.padding(top = 8.dp),
            title = stringResource(id = R.string.activities),
            visible = summary.userHasActivities
        ) {
            // kcalValue is left out of these rows, so EnergyListItem passes 0 to KcalText. A row's
            // visibility comes from its kcal value, not its minutes.
            AnimatedVisibility(summary.userHasBeenSedentary) {
                EnergyListItem(
                    iconPainter = painterResource(id = R.drawable.ic_activity_sedentary),
                    iconTint = colorResource(id = R.color.secondary_purple),
                    title = stringResource(id = R.string.sedentary),
                    duration = summary.sittingMins
                )
            }
            // A divider is drawn only when both neighbouring rows in this fixed order are present.
            if (summary.userHasBeenRoutine && summary.userHasBeenSedentary) {
                Divider(modifier = Modifier.padding(start = 64.dp))
            }
            AnimatedVisibility(summary.userHasBeenRoutine) {
                EnergyListItem(
                    iconPainter = painterResource(id = R.drawable.ic_bend),
                    iconTint = colorResource(id = R.color.secondary_purple),
                    title = stringResource(id = R.string.bendings),
                    duration = summary.routineMins,
                    isLargeIcon = true
                )
            }
            // This checks walking together with bendings, the row directly above, under the same
            // neighbour rule.
            if (summary.userHasBeenWalking && summary.userHasBeenRoutine) {
                Divider(modifier = Modifier.padding(start = 64.dp))
            }
            AnimatedVisibility(summary.userHasBeenWalking) {
                EnergyListItem(
                    iconPainter = painterResource(id = R.drawable.ic_activity_walking),
                    iconTint = colorResource(id = R.color.secondary_purple),
                    title = stringResource(R.string.walking),
                    duration = summary.walkingMins
                )
            }
            // Same neighbour rule, for walking and running.
            if (summary.userHasBeenWalking && summary.userHasBeenRunning) {
                Divider(modifier = Modifier.padding(start = 64.dp))
            }
            AnimatedVisibility(summary.userHasBeenRunning) {
                EnergyListItem(
                    iconPainter = painterResource(id = R.drawable.ic_activity_running),
                    iconTint = colorResource(id = R.color.secondary_purple),
                    title = stringResource(R.string.running),
                    duration = summary.runningMins
                )
            }
        }
    }
}

/**
 * Steps card: the distance under the title and a right-aligned step count. It is shown only when
 * steps is positive.
 */
@Composable
fun StepsCard(dayData: EnergyDayViewData, distanceUnits: DistanceUnits) {
    // Captured outside the let block so that distanceText, which is not composable, can format the
    // distance.
    val context = LocalContext.current
    dayData.energySummaryContainer.get()?.let { summary ->
        SyrarenCard(modifier = Modifier.padding(top = 8.dp), visible = summary.steps > 0) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_steps),
                    contentDescription = null,
                    tint = colorResource(id = R.color.secondary_purple),
                    modifier = Modifier
                        .padding(start = 20.dp)
                )
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier.padding(start = 24.dp)
                ) {
                    Text(text = stringResource(R.string.steps), style = MaterialTheme.typography.subtitle1)
                    Text(
                        text = distanceText(context, summary.distance, distanceUnits),
                        style = MaterialTheme.typography.subtitle2,
                        modifier = Modifier.padding(top = 4.dp)
                    )
                }
                // fillMaxWidth takes the width left in the row, and TextAlign.End pushes the count
                // to its right edge, 16 dp from the card's edge.
                Text(
                    text = formatSeparateInt(summary.steps),
                    style = MaterialTheme.typography.body1,
                    textAlign = TextAlign.End,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 16.dp)
                )
            }
        }
    }
}

/**
 * Balance card: rounded intake minus rounded burned energy. It is shown only when a summary exists
 * and at least one of the two values is nonzero.
 */
@Composable
fun BalanceCard(dayData: EnergyDayViewData) {
    val summary = dayData.energySummaryContainer.get()
    SyrarenCard(
        visible = summary != null && (summary.energyIn != 0f || summary.energyOut != 0f)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each side is rounded before subtracting: energyIn 1800.6 becomes 1801 and energyOut
            // 2100.4 becomes 2100, giving -299. The zero fallbacks apply only when there is no
            // summary, which is also when the card is hidden.
            val balance = (summary?.energyIn?.roundToInt() ?: 0) -
                    (summary?.energyOut?.roundToInt() ?: 0)
            Icon(
                painter = painterResource(id = R.drawable.icon_energy),
                contentDescription = null,
                tint = colorResource(id = R.color.secondary_purple),
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .size(40.dp)
            )
            Text(text = stringResource(R.string.balance), style = MaterialTheme.typography.subtitle1)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 10.dp)
                    .fillMaxWidth()
            ) {

                // EnergyFormatter turns the integer balance into the displayed text, with kcal on
                // its own line below.
                Text(text = EnergyFormatter.energyBalanceValue(balance), style = MaterialTheme.typography.body1)
                Text(text = stringResource(R.string.kcal), style = MaterialTheme.typography.subtitle2)
            }
        }
    }
}

/**
 * Shared by EnergyGraph to choose between the chart and the no-data layout.
 */
private fun hasData(data: EnergyDayViewData): Boolean {
    return data.energyData.isNotEmpty() && !data.energySummaryContainer.isEmpty
}

/**
 * Maps one view-model event to its effect. function is the screen's onBack, and a null event does
 * nothing.
 */
private fun reactToEvent(event: EnergyEvent?, context: Context, controller: NavController, function: () -> Unit) {
    when (event) {
        is EnergyEvent.GoBack -> function()
        is EnergyEvent.GoToHelp -> HelpActivityCompose.start(context, HelpPages.ENERGY)
        is EnergyEvent.GoToNutrients -> controller.navigate(
            EnergyScreensCompose.NutrientsScreen.route,
            bundleOf("DAYS_BACK_KEY" to DaysBack(event.daysBack))
        )
        null -> {}
    }
}

/**
 * Chart legend with three entries. The intake colour, alert_pink, matches the icon tint on
 * IntakeCard.
 */
@Composable
fun Legend() {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
    ) {
        LegendRow(text = stringResource(id = R.string.intake), color = colorResource(id = R.color.alert_pink))
        LegendRow(text = stringResource(id = R.string.intake_in_progress), color = colorResource(id = R.color.lavender_pink_light))
        LegendRow(text = stringResource(id = R.string.burned), color = colorResource(id = R.color.stroke_purple))
    }
}

/**
 * A 4 dp coloured dot followed by a caption; the 8 dp end padding separates entries placed side by
 * side.
 */
@Composable
fun LegendRow(text: String, color: Color) {
    Row(
        Modifier.padding(end = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(4.dp)
                .clip(CircleShape)
                .background(color)
        )
        Text(text, style = MaterialTheme.typography.caption.copy(color = BlackPrimary87), modifier = Modifier.padding(start = 4.dp))
    }
}

/**
 * Clickable entry that opens the nutrient view for the day; the whole row's width is the tap
 * target.
 */
@Composable
fun Nutrients(daysBack: Int, onNutrientsClicked: (daysBack: Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onNutrientsClicked(daysBack) },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 64 dp start padding lines this text up with EnergyListItem titles and with dividers
        // that also start at 64 dp.
        Text(
            stringResource(R.string.nutrients_intake),
            style = MaterialTheme.typography.subtitle1.copy(color = GrayRaven),
            modifier = Modifier.padding(start = 64.dp, top = 13.dp, bottom = 14.dp),
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .border(1.dp, Black60.copy(alpha = 0.6f), RoundedCornerShape(36.dp))
                    .padding(horizontal = 6.dp, vertical = 2.dp)
            ) {
                Text(
                    stringResource(R.string.beta).uppercase(Locale.ROOT),
                    color = Black60.copy(alpha = 0.6f),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.W500,
                    letterSpacing = 2.sp
                )
            }
            Icon(
                painterResource(R.drawable.ic_arrow_right), null,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                tint = colorResource(R.color.main_purple)
            )
        }
    }
}

/**
 * An activity counts as present when its kcal value is nonzero; minutes are not checked.
 */
private val EnergySummary.userHasBeenWalking: Boolean
    get() = walkingKcal != 0

private val EnergySummary.userHasBeenRunning: Boolean
    get() = runningKcal != 0

private val EnergySummary.userHasBeenSedentary: Boolean
    get() = sittingKcal != 0

private val EnergySummary.userHasBeenRoutine: Boolean
    get() = routineKcal != 0

/**
 * True when any one of the four activity kcal values is nonzero. It controls the Activities card
 * and the activity block in BurnedCard.
 */
private val EnergySummary.userHasActivities: Boolean
    get() = userHasBeenWalking || userHasBeenRunning || userHasBeenSedentary || userHasBeenRoutine

/**
 * Shared list row: an icon or spacer, then a title with kcal on the right, with an optional
 * minutes line under it. A null title shows as empty text and a null kcalValue as 0.
 */
@Composable
fun EnergyListItem(
    iconPainter: Painter? = null,
    iconTint: Color = colorResource(R.color.secondary_purple),
    isLargeIcon: Boolean = false,
    kcalValue: Int? = null,
    title: String? = null,
    duration: Int? = null,
    fontSize: TextUnit = 18.sp
) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (iconPainter != null) {
            // Regular icons take 20 + 24 + 20 = 64 dp of width, and large icons 18 + 30 + 18 = 66
            // dp. When a duration line follows, the 32 dp bottom padding makes the row tall enough
            // for it.
            Icon(
                painter = iconPainter,
                tint = iconTint,
                modifier = Modifier
                    .padding(
                        start = if (isLargeIcon) 18.dp else 20.dp,
                        end = if (isLargeIcon) 18.dp else 20.dp,
                        top = if (duration != null) 14.dp else 12.dp,
                        bottom = if (duration != null) 32.dp else 12.dp
                    )
                    .size(if (isLargeIcon) 30.dp else 24.dp),
                contentDescription = null
            )
        } else {
            // Without an icon, a 64 by 48 dp spacer keeps the title at the same 64 dp start as
            // rows that have a regular icon.
            Spacer(Modifier.size(64.dp, 48.dp))
        }
        Column(
            Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(title ?: "", style = MaterialTheme.typography.subtitle1)
                KcalText(kcalValue ?: 0, Modifier.padding(end = 16.dp), fontSize = fontSize)
            }
            if (duration != null) {
                // The same body2 span style is passed for both styled parts of the minutes text.
                val bodySpanStyle = MaterialTheme.typography.body2.toSpanStyle()
                val text = minutesAnnotatedString(duration, bodySpanStyle, bodySpanStyle)
                Text(text)
            }
        }
    }
}
