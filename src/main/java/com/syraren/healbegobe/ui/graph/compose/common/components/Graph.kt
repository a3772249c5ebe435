/*
 * Composable building blocks for graph screens: an empty-chart placeholder with a label, a pager
 * of pages, a scrollable row of day tabs, legend rows and an app bar with back and help actions.
 * The pager, the tabs and the tab row share one PagerState. Tapping a tab animates the pager to
 * that tab's page. The pager reports page changes through a snapshotFlow collector, and the tab
 * row works out its selected tab from currentPage. GraphLegend lays out LegendItem rows, and each
 * row can show a color dot, a drawable, both or neither before its text.
 */
package com.syraren.healbegobe.ui.graph.compose.common.components

import android.graphics.drawable.Drawable
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.compose.common.DrawingHolderCompose
import com.syraren.healbegobe.ui.theme.BlackPrimary87
import kotlinx.coroutines.launch
import kotlin.math.max
import com.syraren.healbegobe.ui.common.formatter.formatDateForDayTab

@Composable
fun GraphNoData(
    cardWidth: Int,
    drawingHolder: DrawingHolderCompose,
    @StringRes noDataText: Int = R.string.no_data
) {
    // Holds the empty-chart drawable for the current card width; it stays null until a positive
    // width arrives, so the Image first renders through a painter built from null.
    var noDataBitmap by remember { mutableStateOf<Drawable?>(null) }

    // A width of zero or less is treated as not measured yet. With a positive width, getEmptyChart
    // is called and its result is assigned again on every recomposition.
    if (cardWidth > 0) {
        noDataBitmap = drawingHolder.getEmptyChart(cardWidth)
    }

    Image(
        painter = rememberDrawablePainter(noDataBitmap),
        contentDescription = null,
        modifier = Modifier.padding(top = 8.dp)
    )
    // The label's top padding equals drawingHolder.timelineHeight, treated as pixels and converted
    // to dp with the current density; the border and the white fill share the same 36dp rounded
    // shape.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .padding(top = with(LocalDensity.current) { drawingHolder.timelineHeight.toDp() })
            .border(
                1.dp,
                colorResource(id = R.color.graph_no_data_border_color),
                RoundedCornerShape(36.dp)
            )
            .background(Color.White, RoundedCornerShape(36.dp))
            .padding(start = 8.dp, top = 3.dp, end = 8.dp, bottom = 5.dp),
    ) {
        Text(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            text = stringResource(id = noDataText),
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}

@ExperimentalPagerApi
@Composable
fun SyrarenGraphTab(
    pagerState: PagerState,
    title: String,
    index: Int
) {
    // The scope belongs to this composable and is needed because animateScrollToPage suspends
    // while onClick does not.
    val scope = rememberCoroutineScope()
    // The tab is selected when the pager's current page equals this tab's page index, not its
    // position in the row.
    SyrarenTab(
        selected = pagerState.currentPage == index,
        onClick = {
            scope.launch {
                pagerState.animateScrollToPage(index)
            }
        },
        text = {
            Text(title.uppercase(), style = MaterialTheme.typography.button)
        }
    )
}

@ExperimentalPagerApi
@Composable
fun SyrarenGraphPager(
    modifier: Modifier = Modifier,
    pagerState: PagerState,
    size: Int,
    onPageChange: (Int) -> Unit = {},
    pageContent: @Composable (page: Int) -> Unit
) {
    // With reverseLayout, page 0 sits at the right edge and swiping right moves to higher pages.
    // The tab order in SyrarenGraphTabRow is mirrored to match this.
    HorizontalPager(
        count = size,
        modifier = modifier,
        state = pagerState,
        reverseLayout = true
    ) { page ->
        pageContent(page)
    }

    // Keyed on pagerState, so the collector restarts if a different state is passed in.
    // snapshotFlow emits the current page once and then each distinct change, so onPageChange also
    // runs for the starting page.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            onPageChange(page)
        }
    }
}

/**
 * A legend entry with its own icon before the title.
 */
@Composable
fun SyrarenLegendItem(icon: @Composable () -> Unit, title: String) {
    // Uses the same start padding and caption style as LegendItem, but the caller supplies any
    // composable as the icon.
    Row(
        modifier = Modifier.padding(start = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        icon()
        Text(
            text = title,
            modifier = Modifier.padding(start = 5.dp),
            style = MaterialTheme.typography.caption.copy(color = BlackPrimary87)
        )
    }
}

@Composable
fun LegendItem(data: LegendItemData) {
    Row(
        modifier = Modifier.padding(
            start = 8.dp,
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The color is a color resource id drawn as a 4dp circle; a null color draws nothing here.
        data.color?.let {
            Box(
                Modifier
                    .size(4.dp)
                    .clip(CircleShape)
                    .background(colorResource(id = it))
            )
        }
        // The drawable is a resource id shown at 9 by 9 dp; if both the color and the drawable are
        // set, the dot comes first.
        data.drawable?.let {
            Image(
                modifier = Modifier.height(9.dp).width(9.dp),
                painter = painterResource(id = it),
                contentDescription = null
            )
        }

        Text(
            text = data.text,
            modifier = Modifier.padding(start = 5.dp),
            style = MaterialTheme.typography.caption.copy(color = BlackPrimary87)
        )
    }
}

@ExperimentalPagerApi
@Composable
fun SyrarenGraphTabRow(
    size: Int,
    pagerState: PagerState
) {
    // The context formats each tab's day label. Tabs are emitted from page size-1 down to page 0,
    // so the leftmost tab holds the highest page index.
    val context = LocalContext.current
    // The pager is laid out in reverse, so tab positions are mirrored against page indices.
    SyrarenScrollableTabRow(
        modifier = Modifier.shadow(12.dp),
        selectedTabIndex = size - pagerState.currentPage - 1,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                Modifier.run {
                    // Before the tabs are measured, tabPositions can be empty; the indicator then
                    // keeps the unmodified Modifier.
                    if (tabPositions.isEmpty()) this
                    else {
                        // max keeps the index from going negative. For example, with size 7 and
                        // currentPage 7 the formula gives -1, which becomes 0.
                        tabIndicatorOffset(
                            tabPositions[max(0, size - pagerState.currentPage - 1)]
                        )
                    }
                },
                color = colorResource(id = R.color.main_purple)
            )
        },
        contentColor = colorResource(id = R.color.main_purple),
        tabs = {
            (size - 1 downTo 0).forEach { i ->
                SyrarenGraphTab(pagerState, context.formatDateForDayTab(i)
                    .uppercase(),
                    i)
            }
        }
    )
}

@Composable
fun GraphLegend(
    modifier: Modifier = Modifier,
    items: List<LegendItemData>
) {
    // FlowRow places the items in list order and wraps them onto a new line when the width runs
    // out.
    FlowRow(modifier = modifier) {
        items.forEach { data ->
            LegendItem(data)
        }
    }
}

@Composable
fun GraphAppBar(
    @StringRes title: Int,
    onBackClicked: () -> Unit,
    onHelpClicked: () -> Unit
) {
    // Passes the gray back arrow as the icon that triggers onBackClicked, plus a help IconButton
    // wired to onHelpClicked.
    SyrarenAppBar(
        title,
        ImageVector.vectorResource(id = R.drawable.ic_arrow_back_gray),
        { IconButton(onClick = onHelpClicked, content = { Help() }) },
        0.dp,
        onIconClick = onBackClicked
    )
}
