package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Path

internal class SleepDrawingHolderComposeDrawGraph1_2_1(
        private val path: Path,
        private val coords: List<SleepChartCoord>,
        private val holder: SleepDrawingHolderCompose
) : Function1<Viewport, Unit> {

    /**
     * holder is passed on so each fill point can be raised by boxHeight against this viewport.
     */
    override fun invoke(it: Viewport) {
        path.commands(SleepDrawingHolderComposeDrawGraph1_2_1_1(it, coords, holder))
    }
}
