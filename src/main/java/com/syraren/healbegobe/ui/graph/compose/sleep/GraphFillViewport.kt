/*
 * Viewport callback that records the episode's fill outline into the stored Path. It passes the
 * current Viewport to GraphFillCommands so that chart x and y can be mapped to viewport
 * coordinates.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Path

internal class GraphFillViewport(
        private val path: Path,
        private val coords: List<SleepChartCoord>,
        private val holder: SleepDrawingHolderCompose
) : Function1<Viewport, Unit> {

    override fun invoke(it: Viewport) {
        path.commands(GraphFillCommands(it, coords, holder))
    }
}
