/*
 * Places a start-only label once the viewport is known: it finds the highest chart coordinate
 * under the label's horizontal span and lifts the label above it, up to a cap.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.healbegobe.ui.graph.sleep.activity.getTextWidth
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepTextBoxes
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Text

internal class StartTextBoxViewport(
    private val textBoxes: SleepTextBoxes,
    private val compose: SleepDrawingHolderCompose,
    private val startText: String,
    private val text: Text,
    private val coords: List<SleepChartCoord>,
    private val defaultY: Float,
    private val maxY: Float
) : (Viewport) -> Unit {

    override fun invoke(relative: Viewport) {
        val xStart = textBoxes.start.x
        val x = relative.getVpX(xStart)
        // Pixel margins and the measured text width are divided by vpX to bring them into the
        // units of xStart, so the searched span runs from one icon margin left of the start to the
        // text width plus one margin right of it.
        val textLeft = xStart - compose.iconsMargin / relative.vpX
        val textRight =
            xStart + (getTextWidth(startText, text.paint) +
                compose.iconsMargin) / relative.vpX
        val actualYStart = compose.getMaxYCoordInRange(
            coords,
            textLeft..textRight,
            defaultY
        )
        val y = relative.getVpY(actualYStart) + compose.iconsMargin +
            text.size.height + compose.boxHeight
        // The cap is maxY plus one text height, because y already includes text.size.height.
        val actualY = y.coerceAtMost(maxY + text.size.height)
        text.translate(x, -actualY)
    }
}
