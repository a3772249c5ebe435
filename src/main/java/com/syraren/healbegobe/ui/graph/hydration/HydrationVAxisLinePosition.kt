/*
 * Returns the lower end of a vertical hour line: the viewport height plus the hourly water-loss
 * band.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.common.Viewport

class HydrationVAxisLinePosition(
    private val holder: HydrationDrawingHolder
) : (Viewport) -> Float {
    override operator fun invoke(viewport: Viewport): Float =
        viewport.vpHeight + holder.hourlyWaterLossHeight
}
