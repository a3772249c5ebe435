/*
 * Builds a closed outline under one sleep curve. It starts at the first point's x on y = 0, runs
 * through every point mapped by the viewport and raised by boxHeight, drops to y = 0 at the last
 * point's x, then closes.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Path
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.drawing.common.Viewport

internal class GraphFillCommands(
        private val this_commands: Viewport,
        private val coords: List<SleepChartCoord>,
        private val holder: SleepDrawingHolderCompose
) : Function1<Path, Unit> {

    override fun invoke(it: android.graphics.Path) {
        // coords must hold at least one point; indexing an empty list throws here.
        it.moveTo(this_commands.getVpX(coords[0].x), 0f)

        coords.forEach { coord ->
            it.lineTo(this_commands.getVpX(coord.x), this_commands.getVpY(coord.y) + holder.boxHeight)
        }

        it.lineTo(this_commands.getVpX(coords.last().x), 0f)
        it.close()
    }
}
