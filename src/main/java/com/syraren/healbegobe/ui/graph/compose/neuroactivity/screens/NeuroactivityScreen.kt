/*
 * Builds the neuroactivity day screen in Compose from NeuroViewData: a lazy column whose items
 * come from neuroActivityItems, plus the graph card, legend, maximum-tension card and per-level
 * state list used to fill it. NeuroGraph shows a zoomable chart with a levels overlay when the day
 * has readings and a summary, or a no-data placeholder otherwise, followed by an optional
 * explanation from NoDataDescription. The card width measured after layout is held in state and
 * handed to the placeholder. The private GsrActivityLevel extensions map every level to a title,
 * icon and color resource, shared by the legend, the state rows and the percent bars.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenLegendItem
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbegobe.ui.common.formatter.formatTime
import android.annotation.SuppressLint
import androidx.annotation.ColorRes
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.systemGestureExclusion
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.google.accompanist.flowlayout.FlowRow
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroSummaryData
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.PercentedDuration
import com.syraren.healbegobe.ui.common.NoDataDescription
import com.syraren.healbegobe.ui.graph.compose.common.components.CardItem
import com.syraren.healbegobe.ui.graph.compose.common.components.GraphNoData
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenCard
import com.syraren.healbegobe.ui.graph.compose.common.components.ZoomableGraphImage
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.NeuroDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.NeuroViewModel
import com.syraren.healbegobe.ui.theme.Black60
import com.syraren.healbegobe.ui.theme.SyrarenTheme
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.GsrActivityLevel
import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.formatter.minutesAnnotatedString
import com.syraren.healbegobe.ui.common.formatter.percentString

@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun NeuroactivityScreen(
    data: NeuroViewData,
    daysBack: Int,
    drawingHolderCompose: NeuroDrawingHolderCompose,
    viewModel: NeuroViewModel = getViewModel()
) {
    // The theme wraps the whole list, so every item added below reads its typography and colors
    // from SyrarenTheme.
    SyrarenTheme {
        // Padding is 8dp on three sides and 20dp at the bottom, leaving extra space under the last
        // card when scrolled to the end.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            contentPadding = PaddingValues(8.dp, 8.dp, 8.dp, 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The same view model passed in (by default resolved through Koin's getViewModel) is
            // handed to the items, so the graph card and the screen share one instance.
            neuroActivityItems(data, daysBack, drawingHolderCompose, viewModel)
        }
    }
}

/**
 * Draws one day's graph card: a chart or placeholder, the legend, and a divider and explanation
 * text when NoDataDescription returns one.
 */
@Composable
internal fun NeuroGraph(
    dayData: NeuroDayViewData,
    drawingHolder: NeuroDrawingHolderCompose,
    lastTimestamp: Long,
    sensorState: SensorStateViewModel,
    isCurrentValueVisible: Boolean,
    viewModel: NeuroViewModel
) {
    // Starts at 0 and is only set after the first layout pass, so GraphNoData receives 0 on the
    // very first composition.
    var cardWidth by remember { mutableStateOf(0) }
    // When the current value is visible the exclusion area is lifted by 72dp in pixels, e.g. 144px
    // at density 2.0; otherwise it is not shifted.
    val currentPulseHeight = if (isCurrentValueVisible) with(LocalDensity.current) { 72.dp.roundToPx().toFloat() } else 0f
    // Converts the configured screen width from dp to pixels, e.g. 360dp at density 3.0 gives
    // 1080px, so the excluded area spans the full width.
    val screenWidth = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.dp.roundToPx() }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            // Keeps system gestures away from the graph across the whole screen width
            .systemGestureExclusion {
                // The rectangle has the card's root-bounds height, shifted up by
                // currentPulseHeight: a card from 500 to 900px with a 144px shift yields 356 to
                // 756px.
                Rect(
                    0f,
                    it.boundsInRoot().top - currentPulseHeight,
                    screenWidth.toFloat(),
                    it.boundsInRoot().bottom - currentPulseHeight
                )
            }
            .onGloballyPositioned {
                // Writing state only on a real change keeps repeated layout passes from triggering
                // recompositions that would set the same width again.
                if (cardWidth != it.size.width) {
                    cardWidth = it.size.width
                }
            },
        elevation = 4.dp
    ) {
        // animateContentSize smooths the height change when the explanation text appears or the
        // chart is swapped for the placeholder.
        Column(
            modifier = Modifier.animateContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier.background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                if (dayData.hasData()) {
                    // The page index is 6 plus daysBack, so a daysBack of 0 selects page 6; the
                    // offset and chart are computed lazily through the drawing holder's function
                    // objects.
                    ZoomableGraphImage(
                        viewModel = viewModel,
                        currentPage = 6 + dayData.daysBack,
                        lastOffset = LastOffsetFunction(drawingHolder),
                        daysBack = dayData.daysBack,
                        currentGraphWidth = drawingHolder.currentGraphWidth,
                        getChart = ChartDrawableFunction(dayData, drawingHolder)
                    )

                    // Box stacks its children, so this levels drawable is drawn over the chart at
                    // its start edge, 8dp from the top.
                    val levelsDrawn = drawingHolder.createLevels()
                    Image(
                        painter = rememberDrawablePainter(drawable = levelsDrawn),
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .align(Alignment.CenterStart),
                        contentDescription = null
                    )
                } else {
                    GraphNoData(
                        cardWidth = cardWidth,
                        drawingHolder = drawingHolder
                    )
                }
            }
            // The legend is shown whether or not the day has data.
            Legend()
            // A null result means nothing needs explaining, and then neither the divider nor the
            // text is shown. The readings are checked only when isCalculating is invoked.
            NoDataDescription.forCalculatingDay(
                context = LocalContext.current,
                offset = dayData.dailyCount,
                day = dayData.daysBack,
                lastSync = lastTimestamp,
                sensorState = sensorState,
                isCalculating = AllNeuroDataCalculating(dayData)
            )?.let {
                Divider()
                Text(
                    it.description,
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.body2.copy(color = Black60)
                )
            }
        }
    }
}

/**
 * Both conditions are required: readings alone are not enough if the summary is not a
 * NeuroSummaryData, and then the placeholder is shown.
 */
private fun NeuroDayViewData.hasData() = neuroData.isNotEmpty() && neuroSummary is NeuroSummaryData

/**
 * Shows a small colored bar with rounded top corners followed by the level's percentage.
 */
@Composable
private fun PercentIcon(calmValue: UByte, @ColorRes stateColorRes: Int) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Box(
            modifier = Modifier
                .size(4.dp, 11.dp)
                .clip(RoundedCornerShape(topStart = 2.dp, topEnd = 2.dp))
                .background(colorResource(stateColorRes))
        )
        // A zero percentage is not printed as a number; the lower_than_percent string is shown
        // instead.
        val value = if (calmValue > 0u) {
            percentString(calmValue)
        } else {
            stringResource(id = R.string.lower_than_percent)
        }
        Text(
            text = value,
            modifier = Modifier.padding(start = 8.dp),
            style = MaterialTheme.typography.body1.copy(fontSize = 16.sp)
        )
    }
}

/**
 * One legend entry per GsrActivityLevel constant, in declaration order; FlowRow wraps entries onto
 * new lines when the width runs out.
 */
@Composable
private fun Legend() {
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        enumValues<GsrActivityLevel>().forEach { level ->
            SyrarenLegendItem(
                @Composable {
                    Box(
                        modifier = Modifier
                            .padding(2.dp)
                            .size(8.dp)
                            .background(color = colorResource(id = level.toColor()))
                    )
                },
                level.toTitle()
            )
        }
    }
}

/**
 * Shows a duration in minutes as an annotated string styled with subtitle2, in the main purple
 * color.
 */
@Composable
internal fun NeuroStateDuration(minutes: UInt) {
    Text(
        text = minutesAnnotatedString(minutes.toInt(), MaterialTheme.typography.subtitle2.toSpanStyle()),
        modifier = Modifier.padding(top = 4.dp),
        color = colorResource(id = R.color.main_purple)
    )
}

/**
 * The RowScope receiver is what allows align(Alignment.Top), which pins the icon to the top of the
 * row rather than centering it.
 */
@Composable
internal fun RowScope.NeuroStateIcon(state: GsrActivityLevel) {
    Icon(
        painter = painterResource(id = state.toIcon()),
        contentDescription = null,
        modifier = Modifier
            .align(Alignment.Top)
            .padding(start = 16.dp, top = 8.dp)
            .size(24.dp),
        tint = colorResource(id = R.color.neuro_orange)
    )
}

/**
 * The card is hidden when there is no period; the inner null check is still needed so the range
 * can be used as non-null.
 */
@Composable
internal fun MaxNeuroLevel(maxTensionPeriod: LongRange?) {
    SyrarenCard(visible = maxTensionPeriod != null) {
        if (maxTensionPeriod != null) {
            // Only the start of the range is shown, converted to a date and formatted as a time of
            // day.
            CardItem(
                isShowDivider = false,
                title = stringResource(id = R.string.neuro_maxtension),
                descContent = {
                    Text(
                        text = formatTime(LocalContext.current, getDate(maxTensionPeriod.first)),
                        style = MaterialTheme.typography.body1,
                        color = colorResource(id = R.color.main_purple)
                    )
                },
                contentStart = { NeuroStateIcon(GsrActivityLevel.TENSION) }
            )
        }
    }
}

/**
 * Lists each level with its duration, icon and percent bar; the card is hidden when the map is
 * null or empty.
 */
@Composable
internal fun NeuroStates(levels: Map<GsrActivityLevel, PercentedDuration>?) {
    val title = stringResource(R.string.state_title)
    SyrarenCard(
        title = title,
        visible = !levels.isNullOrEmpty()
    ) {
        if (levels != null) {
            // Rows follow the map's iteration order, and every row but the last gets a divider,
            // e.g. four levels give dividers after indices 0, 1 and 2.
            levels.entries.forEachIndexed { index, (level, data) ->
                CardItem(
                    title = level.toTitle(),
                    isShowDivider = index < levels.size - 1,
                    descContent = { NeuroStateDuration(data.durationInMinutes) },
                    contentStart = { NeuroStateIcon(level) },
                    contentEnd = { PercentIcon(data.percent, level.toColor()) }
                )
            }
        }
    }
}

/**
 * Must be composable because stringResource reads the current resources; the when is exhaustive,
 * so a new enum constant will not compile until it is mapped here.
 */
@Composable
private fun GsrActivityLevel.toTitle(): String {
    return when (this) {
        GsrActivityLevel.CALMNESS -> stringResource(R.string.neuro_calm)
        GsrActivityLevel.EFFICACY -> stringResource(R.string.neuro_effic)
        GsrActivityLevel.TENSION -> stringResource(R.string.neuro_tension)
        GsrActivityLevel.OVERLOAD -> stringResource(R.string.neuro_overload)
    }
}

/**
 * Returns a drawable resource id for the level's icon.
 */
private fun GsrActivityLevel.toIcon(): Int {
    return when (this) {
        GsrActivityLevel.CALMNESS -> R.drawable.ic_neuro_calm
        GsrActivityLevel.EFFICACY -> R.drawable.ic_neuro_effective
        GsrActivityLevel.TENSION -> R.drawable.ic_neuro_tension
        GsrActivityLevel.OVERLOAD -> R.drawable.ic_neuro_overload
    }
}

/**
 * Returns a color resource id, not a color, so callers resolve it with colorResource; it feeds
 * both the legend swatches and the percent bars.
 */
internal fun GsrActivityLevel.toColor(): Int {
    return when (this) {
        GsrActivityLevel.CALMNESS -> R.color.calm_neuro_orange
        GsrActivityLevel.EFFICACY -> R.color.active_neuro_orange
        GsrActivityLevel.TENSION -> R.color.tension_neuro_orange
        GsrActivityLevel.OVERLOAD -> R.color.overload_neuro_orange
    }
}
