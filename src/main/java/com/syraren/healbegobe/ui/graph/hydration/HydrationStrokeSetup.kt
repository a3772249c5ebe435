/*
 * Links path.commands to a viewport. Given the android Path to fill, it registers
 * HydrationStrokeCommands on the path so the segments are built against a viewport.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.primitives.Path

internal class HydrationStrokeSetup(
    private val path: Path,
    private val coords: List<HydrationDrawingHolder.ChartCoords>,
) : (android.graphics.Path) -> Unit {
    override fun invoke(commands: android.graphics.Path) {
        path.relative(HydrationStrokeCommands(commands, coords))
    }
}
