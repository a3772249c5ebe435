/*
 * Shows a chart drawable in a horizontally scrollable image, zoomed by the view model's graph
 * scale, and rebuilds the drawable through getChart on each recomposition. On first composition,
 * and while currentPage differs from daysBack, it scrolls so lastOffset(daysBack) sits two thirds
 * across the screen. A tap toggles the scale between 3 and one third, stores a scroll target from
 * calculateScrollTargetX, then updates the view model. An effect keyed on the scroll flag applies
 * that target after zooming in.
 */
package com.syraren.healbegobe.ui.graph.compose.common.components

import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.syraren.healbegobe.ui.graph.compose.common.base.Event
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState
import com.syraren.healbegobe.ui.graph.compose.common.base.ZoomableViewModel
import com.syraren.drawing.common.dpi
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

@Composable
fun <S : UiState, E : Event> ZoomableGraphImage(
    viewModel: ZoomableViewModel<S, E>,
    currentPage: Int,
    lastOffset: (Int) -> Int,
    daysBack: Int,
    currentGraphWidth: Int,
    getChart: (scale: Float) -> Drawable
) {
    val scale = viewModel.lastGraphScale.collectAsState()

    val density = LocalDensity.current
    val configuration = LocalConfiguration.current

    val screenWidth = with(density) { configuration.screenWidthDp.dp.roundToPx() }
    // Screen width minus 16dp, passed to calculateScrollTargetX, which subtracts a further margin
    // itself.
    val screenWidthPure = with(density) { configuration.screenWidthDp.dp.toPx() - 16.dp.toPx() }

    val enableScroll = remember { mutableStateOf(false) }
    var rememberedScrollTarget by remember { mutableStateOf(0f) }
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    val chart = getChart(scale.value)

    // Stays false until the first initial scroll finishes; after that, the scroll repeats only
    // while currentPage differs from daysBack.
    var isFirstTimeInstantiated by remember { mutableStateOf(false) }

    // Scroll so the last point sits at two thirds of the screen width
    if (!isFirstTimeInstantiated || currentPage != daysBack) {
        // A negative offset skips the initial scroll.
        if (lastOffset(daysBack) >= 0) {
            // Keyed on scale, so a zoom change while the condition holds scrolls back to the last
            // point.
            LaunchedEffect(scale.value) {
                scrollState.scrollTo(lastOffset(daysBack) - screenWidth * 2 / 3)
                isFirstTimeInstantiated = true
            }
        }
    }

    Image(
        painter = rememberDrawablePainter(chart),
        contentDescription = null,
        modifier = Modifier
            .padding(top = 8.dp)
            .pointerInput(Unit) {
                detectTapGestures(
                    onTap = {
                        coroutineScope.launch {
                            // Any scale other than exactly 3, including the starting one, zooms in
                            // to 3; only 3 zooms out.
                            var newScale = 1 / 3f
                            if (scale.value == 3f) {
                                enableScroll.value = false
                            } else {
                                newScale = 3f
                                enableScroll.value = true
                            }

                            // Set before the scale update, so the effect keyed on enableScroll
                            // reads this target when it reruns.
                            rememberedScrollTarget = calculateScrollTargetX(
                                pixels = it.x,
                                graphWidth = currentGraphWidth,
                                scale = newScale,
                                screenWidth = screenWidthPure
                            )

                            viewModel.updateGraphScale(newScale)
                        }
                    }
                )
            }
            .horizontalScroll(scrollState)
    )

    // Reruns only when enableScroll changes, so the stored target is applied on zooming in and
    // ignored on zooming out.
    LaunchedEffect(enableScroll.value) {
        if (enableScroll.value) {
            scrollState.scrollTo(rememberedScrollTarget.toInt())
        }
    }
}

/**
 * With screenWidth 1064 and dpi 2, chartWidthPx is 1000 and daysOnScreen rounds 41.67 to 42. A tap
 * at x 420 then gives gap 10, and graphWidth 2400 at scale 3 returns 300 × 10 − 42 × 10 = 2580.
 */
fun calculateScrollTargetX(
    pixels: Float,
    graphWidth: Int,
    scale: Float,
    screenWidth: Float
): Float {
    val chartWidthPx = screenWidth - 16 * dpi * 2
    val daysOnScreen = (chartWidthPx / 24f).roundToInt().toFloat()
    val gap = pixels / daysOnScreen
    return (graphWidth * scale / 24f).roundToInt() * gap - daysOnScreen * gap
}
