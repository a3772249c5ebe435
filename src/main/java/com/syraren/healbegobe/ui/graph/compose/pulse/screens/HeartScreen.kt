/*
 * Builds the pulse screen. PulseScreen sends view model events to navigation and passes the screen
 * state to Content, which shows one pager page per entry in heartDayData. Each page stacks the
 * current pulse (only on today's page), the day's graph card, the day's maximum and minimum
 * readings, and then the average and blood pressure items. HeartGraph draws a zoomable chart with
 * a level scale when the day has data, and otherwise a no-data image with an explanation. One
 * PagerState is created in Content and shared by the tab row, the pager and every graph, and the
 * start page is applied once after the first composition.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.screens

import android.content.Context
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.systemGestureExclusion
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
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
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbegobe.presentation.viewmodel.graph.HeartDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.HeartViewData
import com.syraren.healbegobe.ui.common.NoDataDescription
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.components.GraphAppBar
import com.syraren.healbegobe.ui.graph.compose.common.components.GraphNoData
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenCard
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenGraphPager
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenGraphTabRow
import com.syraren.healbegobe.ui.graph.compose.common.components.ZoomableGraphImage
import com.syraren.healbegobe.ui.graph.compose.help.HelpActivityCompose
import com.syraren.healbegobe.ui.graph.compose.pulse.HeartDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.pulse.navigation.HeartScreensCompose
import com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.heart.HeartEvent
import com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.heart.HeartScreenState
import com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.heart.HeartViewModel
import com.syraren.healbegobe.ui.graph.compose.pulse.widgets.PulseBoldBpmText
import com.syraren.healbegobe.ui.help.HelpPages
import com.syraren.healbegobe.ui.theme.Black60
import com.syraren.healbesdk.business_api.healthdata.data.heart.CurrentHeartRate
import com.syraren.healbesdk.utils.dateutil.getDate
import kotlin.math.max
import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.formatter.formatTime

@OptIn(ExperimentalPagerApi::class)
@Composable
fun HeartGraph(
  dayData: HeartDayViewData,
  drawingHolder: HeartDrawingHolderCompose?,
  weeklyMax: Int,
  currentHearRateIsVisible: Boolean,
  lastTimestamp: Long,
  sensorState: SensorStateViewModel,
  viewModel: HeartViewModel,
  pagerState: PagerState,
) {
  // Without a drawing holder the card is not composed at all, so nothing in this card is shown.
  if (drawingHolder == null) return

  // Card width in pixels, taken from layout. It is 0 until the first layout pass, and it only
  // matters for GraphNoData.
  var cardWidth by remember { mutableStateOf(0) }

  // On today's page the exclusion rectangle is moved up by 72 dp; on other days the offset is 0.
  val currentPulseHeight = if (currentHearRateIsVisible) {
    LocalDensity.current.run { 72.dp.roundToPx() }
  } else 0
  // Screen width in pixels, for example 360 dp at density 3 gives 1080 px.
  val screenWidth = LocalDensity.current.run {
    LocalConfiguration.current.screenWidthDp.dp.roundToPx()
  }

  // The exclusion rectangle spans the full screen width, so edge swipes over the graph stay with
  // the graph and are not taken as system gestures. Its top and bottom are shifted up by
  // currentPulseHeight; for example, a card top at 500 px with 216 px of pulse height gives an
  // exclusion top of 284 px.
  val modifier = Modifier
    .fillMaxWidth()
    .systemGestureExclusion { layoutCoordinates ->
      val boundsInRoot = layoutCoordinates.boundsInRoot()
      boundsInRoot.copy(
        left = 0f,
        top = boundsInRoot.top - currentPulseHeight,
        bottom = boundsInRoot.bottom - currentPulseHeight,
        right = screenWidth.toFloat(),
      )
    }

  Card(
    modifier = modifier.onGloballyPositioned { layoutCoordinates ->
      if (cardWidth != layoutCoordinates.size.width) {
        cardWidth = layoutCoordinates.size.width
      }
    },
    elevation = 4.dp,
  ) {
    // animateContentSize smooths the height change when a page switches between the graph and the
    // no-data layout.
    Column(
      modifier = Modifier.animateContentSize(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      // hasData needs both heart points and a non-empty summary; with only one of them the no-data
      // branch is shown.
      val hasData = hasData(dayData)
      // The scale never goes below 110: a weekly maximum of 95 gives 110, and 140 gives 140.
      val absoluteMax = absoluteMax(weeklyMax)

      Box(
        modifier = Modifier.background(Color.White),
        contentAlignment = Alignment.Center,
      ) {
        if (hasData) {
          // The zoomable graph gets the current pager page and this day's daysBack, along with the
          // holder's last offset and current width, so it can relate its zoom state to the visible
          // page.
          ZoomableGraphImage(
            viewModel,
            pagerState.currentPage,
            HeartGraphLastOffset(drawingHolder),
            dayData.daysBack,
            drawingHolder.getCurrentGraphWidth(),
            HeartGraphChart(dayData, drawingHolder, absoluteMax),
          )

          // Drawn after the chart inside the same Box, the level scale overlays the chart's left
          // edge. It uses the same absoluteMax as the chart, so both share the same levels.
          Image(
            painter = rememberDrawablePainter(drawingHolder.createLevels(absoluteMax)),
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterStart)
          )
        } else {
          GraphNoData(cardWidth, drawingHolder)
        }
      }

      if (!hasData) {
        // The explanation below the divider depends on how many days back the page is, on the last
        // timestamp and on the sensor state.
        Divider()
        val description = NoDataDescription.forNonCalculatingDay(
          LocalContext.current, dayData.daysBack, lastTimestamp,
          sensorState
        )
        Text(
          text = description.description,
          modifier = Modifier.padding(16.dp),
          style = MaterialTheme.typography.body2.copy(color = Black60),
        )
      }
    }
  }
}

/**
 * The view model defaults to a Koin lookup. Back and help clicks only call the view model, and the
 * resulting HeartEvent values come back through reactToEvent.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun PulseScreen(
  startPage: Int,
  navController: NavController,
  drawHolder: HeartDrawingHolderCompose,
  viewModel: HeartViewModel = getViewModel(),
  onBack: () -> Unit,
) {
  val context = LocalContext.current

  BaseComposeScreen(
    viewModel,
    { _, event ->
      reactToEvent(event, context, navController, onBack)
    },
    topBar = {
      GraphAppBar(
        title = HeartScreensCompose.PulseScreen.titleResourceId,
        onBackClicked = { viewModel.onBackClicked() },
        onHelpClicked = { viewModel.onHelpClicked() },
      )
    },
  ) { paddings, state ->

    Content(startPage, paddings, state, drawHolder, viewModel)
  }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun Content(
  startPage: Int,
  paddings: PaddingValues,
  state: HeartScreenState,
  drawingHolder: HeartDrawingHolderCompose,
  viewModel: HeartViewModel
) {

  val heartDayData = state.viewData.heartDayData
  // This single pager state is passed to the tab row, the pager and every page, so tab selection,
  // swiping and each graph's currentPage stay in sync.
  val pagerState = rememberPagerState()

  Column(
    modifier = Modifier.padding(paddings),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // The tab row and the pager use the same count, heartDayData.size, so there is one tab per
    // page.
    SyrarenGraphTabRow(heartDayData.size, pagerState)

    SyrarenGraphPager(
      pagerState = pagerState,
      size = heartDayData.size
    ) { dayIndex ->
      PulsePageContent(
        dayIndex,
        state.viewData,
        drawingHolder,
        viewModel,
        pagerState
      )
    }
  }

  // Keyed on Unit, the effect runs once when Content enters composition and jumps to startPage
  // without animation. A startPage that changes later is not applied.
  LaunchedEffect(Unit) {
    pagerState.scrollToPage(startPage)
  }
}

@Composable
fun PulseRow(
  title: String,
  timestamp: Long,
  pulse: Int
) {
  // SpaceBetween keeps the title and time on the left and the bold bpm value on the right.
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .padding(horizontal = 16.dp, vertical = 12.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.Top
  ) {
    Column(
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      Text(
        text = title,
        style = MaterialTheme.typography.subtitle1
      )
      Text(
        text = formatTime(
          LocalContext.current,
          date = getDate(timestamp)
        ),
        modifier = Modifier.padding(top = 4.dp),
        style = MaterialTheme.typography.subtitle2
      )
    }
    PulseBoldBpmText(pulse)
  }
}

private fun reactToEvent(
  event: HeartEvent,
  context: Context,
  navController: NavController,
  onBack: () -> Unit
) {
  // Only GoBack, GoToHelp and GoToBloodPressure lead to an action; every other event is ignored
  // here.
  when (event) {
    is HeartEvent.GoBack -> onBack()
    is HeartEvent.GoToHelp -> {
      HelpActivityCompose.start(context, HelpPages.HEART)
    }
    is HeartEvent.GoToBloodPressure -> {
      // The pressure screen is pushed onto the same NavController, so back returns to this screen.
      navController.navigate(HeartScreensCompose.PressureScreen.route)
    }
    else -> Unit
  }
}

private fun hasData(
  data: HeartDayViewData
) = data.heartData.isNotEmpty() && !data.heartSummaryContainer.isEmpty

/**
 * 110 is the lowest top value of the graph scale, shared by the chart and the level image.
 */
private fun absoluteMax(weeklyMax: Int) = max(weeklyMax, 110)

@Composable
@OptIn(ExperimentalPagerApi::class)
private fun PulsePageContent(
  daysBack: Int,
  data: HeartViewData,
  drawingHolder: HeartDrawingHolderCompose,
  viewModel: HeartViewModel,
  pagerState: PagerState
) {
  LazyColumn(
    modifier = Modifier.fillMaxSize(),
    horizontalAlignment = Alignment.CenterHorizontally,
    contentPadding = PaddingValues(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 20.dp)
  ) {
    // If there is no entry for this daysBack, the page's list stays empty.
    data.heartDayData[daysBack]?.let { dayData ->

      if (daysBack == 0) {
        item {
          CurrentPulse(data.currentHeartRate)
        }
      }
      item {
        HeartGraph(
          dayData,
          drawingHolder,
          data.weeklyMax,
          daysBack == 0,
          data.lastTimestamp,
          data.sensorState,
          viewModel,
          pagerState
        )
      }
      item {
        MaxAndMinPulse(dayData)
      }
      item {
        // The item is rebuilt on every composition of this list item, and its Content runs with
        // the item as receiver.
        with(PulsePageAverageItem(dayData, daysBack)) { Content() }
      }
      item {
        with(PulsePageBloodPressureItem(dayData, daysBack, viewModel)) { Content() }
      }
    }
  }
}

@Composable
fun MaxAndMinPulse(
  dayData: HeartDayViewData
) {

  // The maximum and minimum are picked separately, so they can come from different entries with
  // different timestamps. For example, entries (max 120, min 60) and (max 130, min 55) show 130
  // and 55, both from the second entry. On a tie, maxByOrNull keeps the first match.
  val maxHeartData = dayData.heartData
    .maxByOrNull { it.maximumHeartRate }

  val minHeartData = dayData.heartData
    .minByOrNull { it.minimumHeartRate }

  // Both values must be positive. A zero reading keeps the card composed but passes visible =
  // false.
  val isValid =
    (maxHeartData?.maximumHeartRate ?: 0) > 0 &&
        (minHeartData?.minimumHeartRate ?: 0) > 0

  // An empty heartData makes both picks null, and then no card is composed at all.
  if (maxHeartData != null && minHeartData != null) {
    SyrarenCard(
      modifier = Modifier
        .fillMaxWidth()
        .padding(top = 8.dp),
      visible = isValid
    ) {
      PulseRow(
        stringResource(R.string.maximum),
        maxHeartData.timestamp,
        maxHeartData.maximumHeartRate
      )
      Divider(
        modifier = Modifier.padding(start = 16.dp)
      )
      PulseRow(
        stringResource(R.string.minimum),
        minHeartData.timestamp,
        minHeartData.minimumHeartRate
      )
    }
  }
}

@Composable
fun CurrentPulse(data: CurrentHeartRate) {
  // Card visibility follows data.isValid.
  SyrarenCard(
    visible = data.isValid
  ) {
    Row(
      modifier = Modifier
        .fillMaxWidth(),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      Icon(
        painter = painterResource(R.drawable.icon_heart_red),
        contentDescription = null,
        modifier = Modifier
          .padding(horizontal = 16.dp, vertical = 12.dp),
        tint = colorResource(id = R.color.main_heart_red)
      )
      Text(
        stringResource(R.string.current_pulse),
        style = MaterialTheme.typography.subtitle1
      )
      // The column fills the rest of the row and aligns to the end, which puts the value and its
      // unit at the right edge.
      Column(
        modifier = Modifier
          .padding(horizontal = 16.dp, vertical = 10.dp)
          .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End
      ) {
        // The heart rate is printed as-is. Validity only affects SyrarenCard's isValid and is not
        // checked here.
        Text("${data.heartRate}", style = MaterialTheme.typography.body1)
        Text(
          stringResource(R.string.bpm),
          style = MaterialTheme.typography.subtitle2
        )
      }
    }
  }
}
