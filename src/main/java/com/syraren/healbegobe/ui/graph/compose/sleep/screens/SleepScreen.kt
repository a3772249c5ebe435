/*
 * Renders the sleep graph screen: a scaffold with an app bar, a smart-alarm bottom bar and a
 * tabbed pager in which each page shows one day of sleep data taken from SleepViewModel's state.
 * Clicks go to view-model methods. The events the view model emits come back through reactToEvent,
 * which turns them into navigation, the help activity or the onBack callback. Each page fills a
 * lazy column with four cards (graph, quality, duration, recommendation) for the page index passed
 * to state.viewData.day. Private helpers at the bottom turn view data into localized text: quality
 * bands, no-data explanations, time ranges and awake summaries.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import com.google.accompanist.pager.ExperimentalPagerApi
import android.content.Context
import android.text.format.DateUtils
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.systemGestureExclusion
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Alarm
import androidx.compose.material.icons.rounded.Hotel
import androidx.compose.material.icons.rounded.HourglassBottom
import androidx.compose.material.icons.rounded.HourglassFull
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepDataOk
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepDataOkButSleepRegisteredInTomorrow
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepDataOkButWearingNotEnough
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepNoData
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepNoDataAndHasNoWearing
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepNoDataButHasWearing
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepSomeDataMissing
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepViewData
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
import com.syraren.healbegobe.ui.graph.compose.sleep.SleepDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.navigation.SleepScreensCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep.SleepScreenEvent
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep.SleepState
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep.SleepViewModel
import com.syraren.healbegobe.ui.graph.compose.sleep.widgets.PercentText
import com.syraren.healbegobe.ui.graph.compose.sleep.widgets.SleepIcon
import com.syraren.healbegobe.ui.help.HelpPages
import com.syraren.healbegobe.ui.theme.Black30
import com.syraren.healbegobe.ui.theme.Black60
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import org.koin.androidx.compose.getViewModel
import java.util.concurrent.TimeUnit
import com.syraren.healbegobe.ui.common.formatter.currentLocale
import com.syraren.healbegobe.ui.common.formatter.minutesAnnotatedString
import com.syraren.healbegobe.ui.common.formatter.minutesSpannable

/**
 * Connects the view model to BaseComposeScreen. The bars and content call view-model methods on
 * user actions, and events delivered by the base screen are routed to reactToEvent together with
 * the context captured here. The bottom bar reads the enabled alarm count from whatever state the
 * base screen passes in, so the count updates with the state.
 */
@Composable
fun SleepScreen(
    startPage: Int?,
    navController: NavController,
    drawHolder: SleepDrawingHolderCompose,
    viewModel: SleepViewModel = getViewModel(),
    onBack: () -> Unit
) {
    // Read during composition because reactToEvent runs outside any composable scope but still
    // needs a Context to start the help activity.
    val context = LocalContext.current
    BaseComposeScreen(
        viewModel,
        reactToEvent = { _, event -> reactToEvent(navController, event, context, onBack) },
        bottomBar = {
            AlarmsBottomBar(it.viewData.enabledAlarmsCount, viewModel)
        },
        content = { paddings, state ->
            Content(startPage, paddings, state, drawHolder, viewModel)
        },
        topBar = {
            GraphAppBar(
                R.string.night_header,
                onBackClicked = { viewModel.onBackClicked() },
                onHelpClicked = { viewModel.onHelpClicked() }
            )
        },
    )
}

/**
 * The tab row and the pager share one PagerState, so tapping a tab and swiping a page stay in
 * step. Both take their page count from sleepDayData.size. Each pager index is passed on unchanged
 * as the dayBack of SleepPageContent and is also what startPage scrolls to.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun Content(
    startPage: Int?,
    paddings: PaddingValues,
    state: SleepState,
    drawingHolder: SleepDrawingHolderCompose,
    viewModel: SleepViewModel
) {
    val sleepDayData = state.viewData.sleepDayData
    val pagerState = rememberPagerState()

    Column(
        modifier = Modifier.padding(paddings)
    ) {
        SyrarenGraphTabRow(
            sleepDayData.size,
            pagerState
        )

        SyrarenGraphPager(
            pagerState = pagerState,
            size = sleepDayData.size,
        ) { currentIndex ->
            SleepPageContent(
                state,
                currentIndex,
                drawingHolder,
                pagerState,
                viewModel
            )
        }
    }

    // With a null startPage no effect is added. Keyed on Unit, the effect runs when it enters the
    // composition and not on later recompositions, so the user's own swipes are not pulled back to
    // startPage.
    startPage?.let { page ->
        LaunchedEffect(Unit) {
            pagerState.scrollToPage(page)
        }
    }
}

/**
 * The whole surface is clickable and calls onAlarmsClicked. The end of the row shows itemsCount as
 * a plain number, so zero alarms displays "0".
 */
@Composable
private fun AlarmsBottomBar(itemsCount: Int, viewModel: SleepViewModel) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .shadow(8.dp)
            .clickable { viewModel.onAlarmsClicked() },
        elevation = 8.dp
    ) {
        CardItem(
            modifier = Modifier.padding(start = 16.dp, end = 0.dp, top = 12.dp, bottom = 12.dp),
            isShowDivider = false,
            title = stringResource(R.string.smart_alarms),
            contentEndModifier = Modifier.padding(start = 16.dp, end = 12.dp, top = 10.dp, bottom = 10.dp),
            contentStart = {
                Icon(
                    painter = rememberVectorPainter(Icons.Rounded.Alarm),
                    contentDescription = null,
                    tint = Black30
                )
            },
            contentEnd = {
                Text(
                    text = itemsCount.toString(),
                    style = MaterialTheme.typography.subtitle1
                )
            }
        )
    }
}

/**
 * dayBack is the pager page index. The block passed to day receives a SleepDayViewData as its
 * receiver, and the four cards are built from it. The recommendation card instead takes the whole
 * viewData and the index, because recommendations are not stored per day.
 */
@Composable
private fun SleepPageContent(
    state: SleepState,
    dayBack: Int,
    drawingHolder: SleepDrawingHolderCompose,
    pagerState: PagerState,
    viewModel: SleepViewModel
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        contentPadding = PaddingValues(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        state.viewData.day(dayBack) {
            // Inside item { } the receiver is the lazy item scope, so the day data is copied to a
            // local first to keep it reachable in the item lambdas.
            val dayData = this
            item { SleepGraph(dayData, drawingHolder, pagerState, viewModel) }
            item { SleepQuality(dayData) }
            item { SleepDuration(dayData) }
            // Gets dayBack only so that isVisible can limit the card to page 0.
            item { SleepRecommendation(state.viewData, dayBack, viewModel) }
        }
    }
}

/**
 * Returns with nothing drawn when no drawing holder is given. Otherwise it builds a card that does
 * four things: it excludes system gestures over its area, records its own width, shows either the
 * zoomable graph or a no-data placeholder, and then shows the legend and any explanatory text. The
 * pager state is passed in only so the graph knows the current page.
 */
@Composable
internal fun SleepGraph(
    data: SleepDayViewData,
    drawingHolder: SleepDrawingHolderCompose?,
    pagerState: PagerState,
    viewModel: SleepViewModel
) {
    if (drawingHolder == null) return

    val localDensity = LocalDensity.current
    // 72 dp converted to pixels once per composition. It is used to shift the gesture-exclusion
    // rectangle upward.
    val viewBottomPadding = localDensity.run { 72.dp.toPx() }
    val screenWidth = localDensity.run {
        LocalConfiguration.current.screenWidthDp.dp.toPx()
    }

    // Holds the card width in pixels. It starts at 0, so before the first layout GraphNoData
    // receives 0, and it gets the real width after onGloballyPositioned reports it.
    var cardWidth by remember { mutableStateOf(0) }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            // keep system back gestures away from the zoomable graph, across the full screen width
            .systemGestureExclusion {
                // The card's own bounds are widened to the full screen width and moved up by the
                // padding. For example, at density 3 the padding is 216 px, so bounds with top 300
                // and bottom 900 become an exclusion rectangle from 0 to screenWidth horizontally
                // and from 84 to 684 vertically.
                val bounds = it.boundsInRoot()
                bounds.copy(
                    left = 0f,
                    top = bounds.top - viewBottomPadding,
                    right = screenWidth,
                    bottom = bounds.bottom - viewBottomPadding,
                )
            }
            .onGloballyPositioned { coordinates ->
                if(cardWidth != coordinates.size.width) {
                    // Storing a new width recomposes the card, which passes the measured size to
                    // GraphNoData.
                    cardWidth = coordinates.size.width
                }
            },
        elevation = 4.dp
    ) {
        Column(
            modifier = Modifier.animateContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier.background(Color.White)
            ) {
                // The same check as SleepDuration, so the graph and the duration card appear or
                // hide together.
                if (hasData(data)) {
                    // lastOffset is passed as a function reference, so the graph reads the
                    // holder's offset each time it needs it rather than a value frozen at
                    // composition. currentPage comes from the pager state shared with the tab row.
                    ZoomableGraphImage(
                        viewModel = viewModel,
                        currentPage = pagerState.currentPage,
                        lastOffset = drawingHolder::getLastOffset,
                        daysBack = data.daysBack,
                        currentGraphWidth = drawingHolder.currentGraphWidth,
                        getChart = ChartDrawableLambda(drawingHolder, data)
                    )
                } else {
                    GraphNoData(cardWidth, drawingHolder)
                }
            }

            Legend()

            // Recomputed on every composition. An empty result hides the text, and
            // AnimatedVisibility animates it in or out when the text becomes non-empty or empty.
            val noDataText = getNoDataText(LocalContext.current, data.noData)
            AnimatedVisibility(visible = noDataText.isNotEmpty()) {
                Text(
                    text = noDataText,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.body2.copy(color = Black60)
                )
            }
        }
    }
}

/**
 * Hidden when the quality is 0 or below. Otherwise it shows a capitalized title, a lowercase band
 * description and the percentage. The band and the number both use the value cut to an Int by
 * toInt, so a quality of 75.9 shows 75 and falls in the 61..75 band.
 */
@Composable
fun SleepQuality(data: SleepDayViewData) {
    SyrarenCard(
        visible = data.sleepQuality > 0
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            SleepIcon()
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.padding(start = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Only the first character is uppercased. The rest of the resource string is
                    // kept as written.
                    stringResource(R.string.sleep_quality).replaceFirstChar { it.uppercase() }.let {
                        Text(
                            text = it,
                            style = MaterialTheme.typography.subtitle1,
                        )
                    }
                    Text(
                        text = getQualityText(
                            LocalContext.current,
                            data.sleepQuality.toInt()
                        ),
                        style = MaterialTheme.typography.body2.copy(color = Black60),
                    )
                }
                PercentText(
                    value = data.sleepQuality.toInt(),
                    valueSpanStyle = MaterialTheme.typography.body1.toSpanStyle(),
                    percentSpanStyle = MaterialTheme.typography.body2.toSpanStyle()
                )
            }
        }
    }
}

/**
 * If the container yields no recommendation, the function returns before SyrarenCard is composed,
 * so nothing at all is emitted. Otherwise the card is shown only on page 0 and only while the
 * container is non-empty. The whole row is clickable and reports onRecommendationsClicked to the
 * view model.
 */
@Composable
fun SleepRecommendation(
    data: SleepViewData,
    daysBack: Int,
    viewModel: SleepViewModel
) {
    val recommendation: SleepRecommendations = data.sleepRecommendations.get() ?: return

    SyrarenCard(
        visible = isVisible(data.sleepRecommendations, daysBack)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = { viewModel.onRecommendationsClicked() }
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)
                    .size(24.dp),
                painter = rememberVectorPainter(Icons.Rounded.Hotel),
                contentDescription = null,
                tint = colorResource(id = R.color.main_sleep_blue)
            )

            Row(
                modifier = Modifier
                    .padding(
                        top = 20.dp,
                        end = 16.dp,
                        bottom = 20.dp
                    )
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    stringResource(R.string.sleep_recommendation),
                    style = MaterialTheme.typography.subtitle1,
                )
                // Shows the recommended sleep duration through minutesAnnotatedString with two
                // span styles: a large h6 style and a purple subtitle2 style. The outer color
                // covers any text that a span leaves uncolored. alignByBaseline lines this text up
                // with the label's baseline inside the row.
                Text(
                    minutesAnnotatedString(
                        recommendation.recommendedSleepDuration,
                        MaterialTheme.typography.h6.toSpanStyle(),
                        MaterialTheme.typography.subtitle2.toSpanStyle()
                            .copy(color = colorResource(R.color.main_purple))
                    ),
                    modifier = Modifier.alignByBaseline(),
                    color = colorResource(R.color.main_purple)
                )
            }
        }
    }
}

/**
 * A fixed list of three entries (REM, awake, anxiety). It does not depend on the day's data, so it
 * is shown even under the no-data placeholder.
 */
@Composable
private fun Legend() {
    GraphLegend(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, end = 8.dp, bottom = 8.dp, top = 8.dp),
        items = listOf(
            LegendItemData(
                text = stringResource(R.string.legend_rem),
                color = R.color.main_sleep
            ),
            LegendItemData(
                text = stringResource(id = R.string.awake),
                color = R.color.awake_orange
            ),
            LegendItemData(
                text = stringResource(R.string.legend_anxiety),
                color = R.color.sleep_blue
            )
        )
    )
}

/**
 * Visible under the same hasData rule as the graph. The title shows the day's total sleepDuration
 * in minutes. Rows are listed longest first, with dividers between them but not after the last
 * one.
 */
@Composable
internal fun SleepDuration(data: SleepDayViewData) {
    SyrarenCard(
        title = stringResource(R.string.duration),
        visible = hasData(data),
        titleValue = {
            Text(
                minutesAnnotatedString(
                    minutes = data.sleepDuration.toInt(),
                    numbersSpanStyle = MaterialTheme.typography.h6.toSpanStyle()
                )
            )
        },
    ) {
        // Null only when sleeps is empty, and in that case the loop below does not run.
        val maxDuration = data.sleeps.maxByOrNull { it.getDuration(TimeUnit.MINUTES) }

        data.sleeps
            .sortedByDescending { it.getDuration(TimeUnit.MINUTES) }
            .forEachIndexed { index, it ->
                val isMaxDuration = maxDuration?.getDuration(TimeUnit.MINUTES) == it.getDuration(TimeUnit.MINUTES)

                // The per-row duration appears only when the day has more than one sleep.
                SleepRow(it, isMaxDuration, data.sleeps.size > 1)

                // The index comes from the sorted copy, but the sort keeps the size of the list,
                // so the last sorted row is the one without a divider.
                if(data.sleeps.size - 1 != index) {
                    Divider(
                        modifier = Modifier.padding(start = 56.dp)
                    )
                }
            }
    }
}

/**
 * Lays out one sleep. The icon is a full hourglass for the longest sleep and an emptying one
 * otherwise. The time range and, when isMultiday is true, this sleep's own duration share the top
 * line. A lowercase summary of awakenings sits beneath them.
 */
@Composable
private fun SleepRow(
    sleep: Sleep,
    isMaxDuration: Boolean,
    isMultiday: Boolean
) {
    val context = LocalContext.current
    val typography = MaterialTheme.typography

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            painter = rememberVectorPainter(
                if (isMaxDuration) {
                    Icons.Rounded.HourglassFull
                } else {
                    Icons.Rounded.HourglassBottom
                }
            ),
            contentDescription = null,
            tint = Black30
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {

                Text(
                    text = toFormattedSleepRange(sleep, context),
                    style = typography.subtitle1
                )

                if (isMultiday) {
                    Text(
                        minutesAnnotatedString(
                            sleep.getDuration(TimeUnit.MINUTES).toInt(),
                            typography.body1.copy(fontSize = 16.sp).toSpanStyle(),
                            typography.body2.copy(
                                color = Black60
                            ).toSpanStyle()
                        )
                    )
                }
            }

            Text(
                text = toDurationSubtitle(sleep, context),
                modifier = Modifier.padding(top = 4.dp),
                style = typography.body2.copy(
                    color = Black60
                ),
            )
        }
    }
}

/**
 * Maps the integer quality to a band. 1 to 45 gives sleep_short, 46 to 60 sleep_deficit, 61 to 75
 * sleep_short_60 and 76 to 90 sleep_continuous. Every other value, including anything above 90 as
 * well as 0 and negatives, gives sleep_optimal. The text is lowercased with the current locale
 * because it follows the capitalized title.
 */
private fun getQualityText(context: Context, quality: Int): String {
    val id: Int = when {
        quality in 1..45 -> {
            R.string.sleep_short
        }
        quality in 46..60 -> {
            R.string.sleep_deficit
        }
        quality in 61..75 -> {
            R.string.sleep_short_60
        }
        quality in 76..90 -> {
            R.string.sleep_continuous
        }
        else -> {
            R.string.sleep_optimal
        }
    }
    return context.getString(id).lowercase(context.currentLocale)
}

/**
 * True only for the first pager page (daysBack 0) while the container holds a recommendation.
 */
private fun isVisible(
    recommendation: Container<SleepRecommendations>,
    daysBack: Int
): Boolean {
    return daysBack == 0 && !recommendation.isEmpty
}

/**
 * Both conditions must hold. A positive total with an empty sleeps list, or sleeps with a total of
 * 0, counts as no data.
 */
private fun hasData(data: SleepDayViewData): Boolean {
    return data.sleepDuration > 0 && !data.sleeps.isEmpty()
}

/**
 * Builds the explanation by appending sentences. When haveErrors is set, the bad-data sentence
 * comes first, followed by a space. SleepDataOk returns at once, giving either an empty string or
 * just that prefix. A subtype not matched below also returns only the prefix.
 */
private fun getNoDataText(context: Context, viewData: SleepNoData): String {
    val res = StringBuilder()
    if (viewData.haveErrors) {
        res.append(context.getString(R.string.graph_bad_data))
        res.append(" ")
    }

    if (viewData is SleepDataOk) return res.toString()

    // The wearing-time sentence comes first. The bad-data sentence is added after it only when it
    // was not already added as the prefix, so it appears once either way.
    if (viewData is SleepDataOkButWearingNotEnough) {
        res.append(context.getString(
            R.string.graph_wearing_for,
            viewData.hoursOfWearing.toString()
        ))

        if (!viewData.haveErrors) {
            res.append(" ")
            res.append(context.getString(R.string.graph_bad_data))
        }
    } else if (viewData is SleepSomeDataMissing) {
        res.append(context.getString(R.string.not_data_for_day))
    } else if (viewData is SleepNoDataAndHasNoWearing) {
        res.append(context.getString(R.string.no_sleep_text))
        res.append(" ")
        res.append(context.getString(R.string.not_wearing))
    } else if (viewData is SleepNoDataButHasWearing) {
        res.append(context.getString(R.string.no_sleep_text))
        res.append(" ")
        res.append(
            context.getString(
                R.string.graph_wearing_for,
                viewData.hoursOfWearing.toString()
            )
        )
    } else if (viewData is SleepDataOkButSleepRegisteredInTomorrow) {
        res.append(context.getString(R.string.multiday_sleep_desc))
    }

    return res.toString()
}

/**
 * Formats the start and end as times of day and joins them through the day_period format string.
 */
private fun toFormattedSleepRange(
    sleep: Sleep,
    context: Context
): String = context.getString(
    R.string.day_period,
    toFormattedTime(sleep.start, context),
    toFormattedTime(sleep.end, context),
)

/**
 * The value is epoch seconds and is turned into milliseconds for DateUtils; for example, 3600
 * becomes 3,600,000. FORMAT_SHOW_TIME prints only the time of day, so a sleep crossing midnight
 * shows no date.
 */
private fun toFormattedTime(fromSeconds: Long, context: Context): String {
    return DateUtils.formatDateTime(
        context,
        TimeUnit.SECONDS.toMillis(fromSeconds),
        DateUtils.FORMAT_SHOW_TIME
    )
}

/**
 * Formats the given text and the total awake time in minutes into the special_sep string. The
 * minutes come from getAwakesDuration cut to an Int.
 */
private fun withAwakesDuration(
    text: String,
    context: Context,
    sleep: Sleep
) = context.getString(
    R.string.special_sep,
    text,
    context.minutesSpannable(sleep.getAwakesDuration(TimeUnit.MINUTES).toInt())
)

/**
 * Picks the text by number of awakenings. 0 gives a fixed no-awakes string. 1 gives the singular
 * awake string plus the awake duration. Any other count, including negatives, uses the plural
 * resource with the count passed as both quantity and argument, so 3 formats the plural form for
 * three with "3", plus the duration. The final result is lowercased with the current locale.
 */
private fun toDurationSubtitle(sleep: Sleep, context: Context): String {
    return when (sleep.awakesCount) {
        0 -> {
            context.getString(R.string.sleeptable_no_awakes)
        }
        1 -> {
            withAwakesDuration(
                context.run { getString(R.string.sleeptable_awake) },
                context,
                sleep
            )
        }
        else -> {
            withAwakesDuration(
                context.resources.getQuantityString(
                    R.plurals.wake_ups_format,
                    sleep.awakesCount,
                    sleep.awakesCount
                ),
                context,
                sleep
            )
        }
    }.lowercase(context.currentLocale)
}

/**
 * Maps each view-model event to one action. Recommendations and alarms navigate inside the
 * NavController graph, help starts a separate activity on the sleep help page, and back calls the
 * onBack lambda supplied by the caller of SleepScreen.
 */
private fun reactToEvent(
    navController: NavController,
    event: SleepScreenEvent,
    context: Context,
    onBack: () -> Unit
) {
    when (event) {
        is SleepScreenEvent.GoToRecommendations ->
            navController.navigate(SleepScreensCompose.RecommendationScreen.route)
        is SleepScreenEvent.GoToHelp ->
            HelpActivityCompose.start(context, HelpPages.SLEEP)
        is SleepScreenEvent.GoToAlarms ->
            navController.navigate(SleepScreensCompose.AlarmListScreen.route)
        is SleepScreenEvent.GoBack ->
            onBack()
    }
}
