/*
 * Builds the main weight screen in Jetpack Compose: WeightMainScreen hands a WeightMainViewModel
 * to BaseComposeScreen, and reactToEvent turns the events that view model emits into back
 * navigation, a route change or a snackbar message. Content wraps a LazyColumn in SwipeRefresh and
 * fills it from WeightLazyListContent, whose refresh flag comes from WeightState. The other
 * composables draw parts of the screen from plain values: the graph card, current weight, banners,
 * goal card and a short history list. User actions reach the view model through its on… methods or
 * through click objects built from it. The graph card measures its own width and hands it to
 * WeightDrawingHolderCompose, which draws the chart and level drawables and supplies the offset
 * for a single initial scroll.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.presentation.viewmodel.graph.toWeight
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.common.tools.weight.WeightBanner
import com.syraren.healbegobe.ui.common.tools.weight.occurences.GoalReachedBanner
import com.syraren.healbegobe.ui.common.tools.weight.occurences.TimeToWeightBanner
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.base.SnackBarManager
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenAppBar
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenButton
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenCard
import com.syraren.healbegobe.ui.graph.compose.common.components.CardItem
import com.syraren.healbegobe.ui.graph.compose.common.components.GraphNoData
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenFloatingButton
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenPopupMenu
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenTextButton
import com.syraren.healbegobe.ui.graph.compose.common.navigation.navigate
import com.syraren.healbegobe.ui.graph.compose.weight.WeightDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.weight.navigation.WeightScreensCompose
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main.WeightEvent
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main.WeightMainViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main.WeightState
import com.syraren.healbegobe.ui.graph.compose.weight.widgets.WeightBanner
import com.syraren.healbegobe.ui.graph.compose.weight.widgets.WeightHistoryItemIcon
import com.syraren.healbegobe.ui.graph.compose.weight.widgets.WeightHistoryItemMenu
import com.syraren.healbegobe.ui.graph.compose.weight.widgets.WeightValueText
import com.syraren.healbegobe.ui.graph.weight.adapters.getName
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.utils.dateutil.getDate
import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.formatter.formatDayAndAbbrevMonthWithSlashes
import com.syraren.healbegobe.ui.common.formatter.formatDayAndMonth
import com.syraren.healbegobe.ui.common.formatter.formatTime
import com.syraren.healbegobe.ui.common.formatter.weightSpannable
import com.syraren.healbegobe.ui.common.formatter.weightString

/**
 * Draws the chart in a horizontal scroll, with the levels drawable laid over its start edge, then
 * scrolls once towards the last measurement. Both drawables are requested from drawingHolder again
 * on every recomposition; the chart is sized from graphWidth and the time range, while the levels
 * depend only on data, goal and units.
 */
@Composable
private fun GraphData(
    graphWidth: Int,
    weightData: List<HDWeight>,
    goal: HDWeightGoal,
    units: WeightUnits,
    startTime: Long,
    endTime: Long,
    drawingHolder: WeightDrawingHolderCompose
) {
    val graph: Drawable = drawingHolder
        .getChart(graphWidth, weightData, goal, startTime, endTime)
    val levels: Drawable = drawingHolder
        .createLevels(weightData, goal, units)
    // Becomes true only after the initial scroll has run, so the scroll block below is left out of
    // later recompositions and the user's own scrolling is not overridden.
    var isFirstTimeInstantiated by remember { mutableStateOf(false) }
    val scrollState = rememberScrollState()

    // Only the first Image has horizontalScroll, so the chart moves while the levels Image, drawn
    // later and therefore on top, stays fixed at the start edge.
    Box {
        Image(
            painter = rememberDrawablePainter(graph),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 8.dp)
                .horizontalScroll(scrollState)
        )
        Image(
            painter = rememberDrawablePainter(levels),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(top = 8.dp)
        )
    }

    // Scroll to the latest measurement once, placing it at two thirds of the screen width
    if (!isFirstTimeInstantiated && graphWidth > 0) {
        // A negative offset means there is no point to scroll to, and the initial scroll is
        // skipped. The check graphWidth > 0 above waits for the card to be measured, since its
        // width starts at 0.
        val offset = drawingHolder
            .getLastOffset(0)
        if (offset >= 0) {
            // Converts the screen width to pixels so it is in the same unit as the scroll offset.
            // For example, with offset 3000 px and a 1080 px screen, 1080 * 2 / 3 = 720, so the
            // target is 2280 and the point ends up 720 px from the left edge; ScrollState keeps
            // targets within 0 and its maximum.
            val screenWidth = with(LocalDensity.current) {
                LocalConfiguration.current.screenWidthDp.dp.roundToPx()
            }
            // scrollTo suspends, so it needs a coroutine. Keyed on Unit, the effect runs once
            // while this call site stays in composition, and setting the flag afterwards removes
            // the block.
            LaunchedEffect(Unit) {
                scrollState.scrollTo(offset - screenWidth * 2 / 3)
                isFirstTimeInstantiated = true
            }
        }
    }
}

/**
 * Renders nothing when there is no drawing holder. Otherwise it records the card's measured width
 * in state and passes it to GraphData or GraphNoData, so the first composition runs with width 0
 * and a second one follows after layout.
 */
@Composable
internal fun WeightGraph(
    weightData: List<HDWeight>,
    goal: HDWeightGoal,
    units: WeightUnits,
    startTime: Long,
    endTime: Long,
    drawingHolder: WeightDrawingHolderCompose?
) {
    if (drawingHolder == null) return
    var cardWidth by remember { mutableStateOf(0) }

    SyrarenCard(
        Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .onGloballyPositioned { coordinates ->
                if (cardWidth != coordinates.size.width) cardWidth = coordinates.size.width
            }
    ) {
        // Animates the height change when the content switches between the chart and the no-data
        // placeholder or when the chart is resized.
        Column(Modifier.animateContentSize()) {
            Box(
                Modifier.background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                // An empty measurement list selects the placeholder, which gets the same measured
                // width and a prompt to weigh regularly.
                if (weightData.isNotEmpty()) GraphData(
                    cardWidth, weightData, goal, units, startTime, endTime, drawingHolder
                )
                else GraphNoData(cardWidth, drawingHolder, R.string.weigh_regularly_to_keep_track_our_body_weight)
            }
        }
    }
}

/**
 * Applies the scaffold's start, top and end paddings to the refresh container but sets the bottom
 * to 0, so the list runs to the bottom edge. The refresh indicator state is created from
 * state.isRefreshing, and a pull calls viewModel.onRefresh().
 */
@Composable
private fun Content(
    paddings: PaddingValues, state: WeightState, drawingHolder: WeightDrawingHolderCompose,
    viewModel: WeightMainViewModel
) {
    val layoutDirection = LocalLayoutDirection.current
    val refreshState = rememberSwipeRefreshState(state.isRefreshing)

    SwipeRefresh(
        state = refreshState,
        onRefresh = { viewModel.onRefresh() },
        modifier = Modifier.padding(
            start = paddings.calculateStartPadding(layoutDirection),
            top = paddings.calculateTopPadding(),
            end = paddings.calculateEndPadding(layoutDirection),
            bottom = 0.dp
        ),
        indicator = { s, trigger -> SwipeRefreshIndicator(s, trigger) }
    ) {
        LazyColumn(
            Modifier
                .fillMaxSize()
                .padding(
                    start = 8.dp,
                    top = 0.dp,
                    end = 8.dp,
                    bottom = 0.dp
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // WeightLazyListContent returns a function that takes the LazyListScope; invoking it
            // with this adds the screen's items to this column.
            WeightLazyListContent(state, drawingHolder, viewModel).invoke(this)
        }
    }
}

/**
 * Menu items and callbacks are matched by position. When adding a goal is disabled, only cancel is
 * offered; otherwise the order is new goal, then cancel.
 */
@Composable
private fun GoalCardMenu(isAddingGoalDisable: Boolean, model: WeightMainViewModel) {
    if (isAddingGoalDisable) SyrarenPopupMenu(
        menuItems = listOf(stringResource(R.string.cancel_goal)),
        onClickCallbacks = listOf { model.onCancelGoalClicked() })
    else SyrarenPopupMenu(
        menuItems = listOf(stringResource(R.string.new_goal), stringResource(R.string.cancel_goal)),
        onClickCallbacks = listOf({ model.onNewGoalClicked() }, { model.onCancelGoalClicked() })
    )
}

/**
 * Draws up to four history rows. count is the list size capped at 4, and the row at index count -
 * 1 is treated as the last one: it gets no divider, and the full-history button is placed after it
 * when isShowAllHistory is set. With two entries, count is 2 and index 1 is last; WeightHistory
 * passes at most four entries.
 */
@Composable
private fun WeightHistoryList(
    list: List<Weight>,
    units: WeightUnits,
    isShowAllHistory: Boolean,
    model: WeightMainViewModel
) {
    val context = LocalContext.current
    val count = if (list.size < 4) list.size else 4
    Column {
        list.forEachIndexed { index, weight ->
            val last = index == count - 1
            val date = getDate(weight.measurementTime)
            // The row description has the form "date, time | source name", where the date uses the
            // day and abbreviated month with slashes.
            val period = context.formatDayAndAbbrevMonthWithSlashes(date) + ", " +
                    formatTime(context, date)
            // The edit click object captures this row's weight, while the delete one is built from
            // the model alone.
            CardItem(
                isShowDivider = !last,
                title = weightString(context, weight.weight, units),
                desc = "$period | ${weight.source.getName(context)}",
                contentStart = { WeightHistoryItemIcon(weight) },
                contentEnd = {
                    WeightHistoryItemMenu(
                        weight,
                        EditWeightClick(model, weight),
                        DeleteWeightClick(model)
                    )
                }
            )
            if (isShowAllHistory && last) {
                SyrarenTextButton(
                    Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp),
                    stringResource(R.string.weight_history),
                    onClick = { model.onWeightHistoryClicked() }
                )
            }
        }
    }
}

/**
 * Entry composable for the screen. The view model defaults to one resolved by Koin's getViewModel.
 * The back icon and the add button do not navigate directly: they hand click objects built from
 * the view model to the app bar and the button, and navigation happens in reactToEvent when an
 * event comes back. The snackbar manager from BaseComposeScreen is forwarded there too.
 */
@Composable
fun WeightMainScreen(
    drawingHolder: WeightDrawingHolderCompose,
    navController: NavController,
    viewModel: WeightMainViewModel = getViewModel(),
    onBack: () -> Unit
) {
    val context = LocalContext.current

    BaseComposeScreen(
        viewModel = viewModel,
        reactToEvent = { sbManager, event -> reactToEvent(event, navController, sbManager, context, onBack) },
        topBar = { SyrarenAppBar(WeightScreensCompose.WeightMain.titleResourceId, onIconClick = BackClick(viewModel)) },
        floatingActionButton = { SyrarenFloatingButton(R.drawable.ic_add_white, onClick = AddWeightClick(viewModel)) },
        content = { p, s -> Content(paddings = p, state = s, drawingHolder = drawingHolder, viewModel = viewModel) }
    )
}

/**
 * Shows two rows: the goal weight with its target date, then progress since the goal's start date.
 * The progress is the current weight minus goal.startWeight; for example, 78.5 - 82.0 gives -3.5,
 * shown in the user's units.
 */
@Composable
private fun GoalData(userWeight: Double, goal: HDWeightGoal, units: WeightUnits) {
    val context = LocalContext.current
    Column {
        val targetDate = context.formatDayAndMonth(getDate(goal.goalDate))
        val startDate = context.formatDayAndMonth(getDate(goal.startDate))
        CardItem(title = context.string(R.string.by_, targetDate), contentStart = { FlagIcon() }) {
            WeightValueText(goal.goalWeight, units)
        }
        CardItem(
            isShowDivider = false,
            title = stringResource(R.string.current_progress),
            desc = context.string(R.string.since_, startDate),
            contentStart = { IconWeightPurple() }
        ) {
            WeightValueText(userWeight - goal.startWeight, units, true)
        }
    }
}

/**
 * Each banner is clickable. A TimeToWeightBanner opens adding a weight, a GoalReachedBanner
 * reports the reached goal to the model, and any other banner type does nothing when tapped. Title
 * and description are built from the context and units.
 */
@Composable
internal fun Banners(banners: List<WeightBanner>, units: WeightUnits, model: WeightMainViewModel) {
    val context = LocalContext.current
    banners.forEach {
        WeightBanner(
            Modifier.clickable {
                when (it) {
                    is TimeToWeightBanner -> model.onAddWeightClicked()
                    is GoalReachedBanner -> model.onGoalReachedClicked()
                }
            },
            it.icRes,
            it.getTitle(context, units),
            it.getDesc(context, units)
        )
    }
}

/**
 * The card is visible only when the weight formats to non-empty text, so a weight that
 * weightSpannable renders as an empty string hides the card entirely.
 */
@Composable
internal fun CurrentWeight(weight: Double, units: WeightUnits) {
    val spannableString = weightSpannable(LocalContext.current, weight, units, true)
    SyrarenCard(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        visible = spannableString.length > 0
    ) {
        CardItem(title = stringResource(R.string.current_weight), contentStart = { IconWeightPurple() }) {
            // CurrentWeightValue returns a composable lambda, which is invoked here at once inside
            // the row's trailing slot.
            CurrentWeightValue(weight, units)()
        }
    }
}

/**
 * A plain function, not a composable, so it takes the Context from the caller to read the error
 * string. Each event maps to one action: GoBack calls onBack, RefreshError shows a snackbar, and
 * the rest navigate to a weight route. EditWeight also passes the event's weight in a Bundle under
 * WEIGHT_TO_EDIT_KEY. RefreshError is matched by equality rather than with is, because it is
 * written as a single value.
 */
private fun reactToEvent(
    event: WeightEvent, controller: NavController, manager: SnackBarManager,
    context: Context, onBack: () -> Unit
) {
    when (event) {
        is WeightEvent.GoBack -> onBack()
        is WeightEvent.AddWeight -> controller.navigate(WeightScreensCompose.AddWeight.route)
        is WeightEvent.GoalReached -> controller.navigate(WeightScreensCompose.WeightGoalReached.route)
        is WeightEvent.SetNewGoal -> controller.navigate(WeightScreensCompose.WeightGoal.route)
        is WeightEvent.GoalHistory -> controller.navigate(WeightScreensCompose.WeightGoalsHistory.route)
        is WeightEvent.EditWeight -> controller.navigate(
            WeightScreensCompose.AddWeight.route,
            bundleOf("WEIGHT_TO_EDIT_KEY" to event.weight)
        )
        is WeightEvent.WeightHistory -> controller.navigate(WeightScreensCompose.WeightsHistory.route)
        WeightEvent.RefreshError -> manager.show(context.getString(R.string.an_error_occurred))
    }
}

@Composable
internal fun FlagIcon() {
    Image(
        painter = painterResource(R.drawable.ic_flag_purple),
        contentDescription = null,
        modifier = Modifier.padding(start = 16.dp)
    )
}

/**
 * The 12 dp top and bottom padding sets the vertical spacing that this icon gives the rows that
 * use it.
 */
@Composable
internal fun IconWeightPurple() {
    Image(
        painter = painterResource(R.drawable.ic_weight_purple),
        contentDescription = null,
        modifier = Modifier.padding(
            start = 16.dp,
            top = 12.dp,
            bottom = 12.dp,
        )
    )
}

/**
 * Sorts by measurement time, newest first, turns each entry into a Weight (keeping it if it
 * already is one, otherwise calling toWeight) and keeps the first four, so only the four latest
 * entries are shown. The card is hidden when there are none, and its 64 dp bottom padding leaves
 * space after the list.
 */
@Composable
internal fun WeightHistory(
    list: List<HDWeight>,
    isShowAllHistory: Boolean,
    units: WeightUnits,
    model: WeightMainViewModel
) {
    val listTyped = list.sortedByDescending { it.measurementTime }.map {
        it as? Weight ?: it.toWeight()
    }.take(4)
    SyrarenCard(
        Modifier
            .fillMaxWidth()
            .padding(bottom = 64.dp),
        title = stringResource(R.string.previous_weights),
        visible = listTyped.isNotEmpty()
    ) { WeightHistoryList(listTyped, units, isShowAllHistory, model) }
}

/**
 * The card title is left out when the goal is empty. A goal that is set shows GoalData. An empty
 * goal with adding allowed shows a button, labelled "set up new goal" when there is goal history
 * and "add goal" otherwise. The goals-history button appears whenever showGoalsHistory is true.
 */
@Composable
internal fun Goal(
    goal: HDWeightGoal, isAddingGoalDisable: Boolean, userWeight: Double,
    showGoalsHistory: Boolean, units: WeightUnits, model: WeightMainViewModel
) {
    SyrarenCard(
        title = if (goal.isEmpty()) null else stringResource(R.string.your_weight_goal),
        titleValue = { GoalCardMenu(isAddingGoalDisable, model) }
    ) {
        if (!goal.isEmpty()) GoalData(userWeight, goal, units)
        // The button's bottom padding drops to 0 when the goals-history button follows it, so the
        // two sit together; otherwise 16 dp closes the card.
        if (goal.isEmpty() && !isAddingGoalDisable) SyrarenButton(
            stringResource(if (showGoalsHistory) R.string.setup_new_goal else R.string.add_goal),
            Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    top = 16.dp,
                    end = 16.dp,
                    bottom = if (showGoalsHistory) 0.dp else 16.dp
                ),
            onClick = NewGoalClick(model)
        )
        if (showGoalsHistory) SyrarenTextButton(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            stringResource(R.string.goals_history),
            onClick = GoalHistoryClick(model)
        )
    }
}
