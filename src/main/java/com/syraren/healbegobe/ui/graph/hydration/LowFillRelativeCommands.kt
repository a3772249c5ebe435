package com.syraren.healbegobe.ui.graph.hydration

import android.graphics.Path as APath
import com.syraren.healbegobe.ui.graph.hydration.HydrationDrawingHolder.ChartCoords
import com.syraren.drawing.common.Viewport

internal class LowFillRelativeCommands(
        private val commands: APath,
        private val coords: List<ChartCoords>
) : (Viewport) -> Unit {

    // Closed outline: from the baseline up to the first point, along the curve, back down to the baseline
    override fun invoke(relative: Viewport) {
        // Requires at least one point: coords[0] throws IndexOutOfBoundsException on an empty
        // list. y 0 is the baseline.
        commands.moveTo(relative.getVpX(coords[0].x), 0f)
        commands.lineTo(relative.getVpX(coords[0].x), relative.getVpY(coords[0].y))
        // Starts at index 1 because the first point was already reached by the line above.
        coords.listIterator(1).forEach { commands.lineTo(relative.getVpX(it.x), relative.getVpY(it.y)) }
        commands.lineTo(relative.getVpX(coords[coords.lastIndex].x), 0f)
        commands.close()
    }
}
