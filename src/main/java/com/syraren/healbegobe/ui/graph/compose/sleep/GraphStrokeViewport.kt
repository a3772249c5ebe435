/*
 * Viewport callback that records the episode's stroke polyline into the stored Path by giving
 * GraphStrokeCommands the current Viewport for coordinate mapping.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Path

internal class GraphStrokeViewport(
        private val path: Path,
        private val coords: List<SleepChartCoord>
) : Function1<Viewport, Unit> {

    override fun invoke(it: Viewport) {
        path.commands(GraphStrokeCommands(it, coords))
    }
}
