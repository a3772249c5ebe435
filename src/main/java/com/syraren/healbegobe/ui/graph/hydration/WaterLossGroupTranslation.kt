/*
 * Moves the water-loss group vertically to viewport.getVpY(55f) plus hourlyWaterLossHeight, minus
 * one horizontal line thickness.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Group

internal class WaterLossGroupTranslation(
    private val group: Group,
    private val holder: HydrationDrawingHolder,
) : (Viewport) -> Unit {
    override fun invoke(viewport: Viewport) {
        group.translate(
            0f,
            viewport.getVpY(55f) + holder.hourlyWaterLossHeight -
                holder.waterLossHorizontalLinesThickness
        )
    }
}
