/*
 * Emits an open polyline through the sleep coordinates. It moves to the first point, then adds a
 * lineTo for each later point in list order, mapping every point with the viewport's getVpX and
 * getVpY.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Path
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.drawing.common.Viewport

internal class GraphStrokeCommands(
        private val this_commands: Viewport,
        private val coords: List<SleepChartCoord>
) : Function1<Path, Unit> {

    override fun invoke(it: android.graphics.Path) {
        // An empty list throws on coords[0]. A single point produces only this moveTo and no
        // segment.
        it.moveTo(
                this_commands.getVpX(coords[0].x),
                this_commands.getVpY(coords[0].y)
        )
        for (i in 1 until coords.size) {
            val coord = coords[i]
            it.lineTo(this_commands.getVpX(coord.x), this_commands.getVpY(coord.y))
        }
    }
}
