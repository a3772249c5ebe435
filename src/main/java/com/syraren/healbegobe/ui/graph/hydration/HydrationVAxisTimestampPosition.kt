/*
 * Returns the hour label position: the viewport height, plus the hourly water-loss band, plus half
 * a font size.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.common.Viewport

class HydrationVAxisTimestampPosition(
    private val holder: HydrationDrawingHolder
) : (Viewport) -> Float {
    override operator fun invoke(viewport: Viewport): Float =
        viewport.vpHeight + holder.hourlyWaterLossHeight + holder.fontSize * 0.5f
}
