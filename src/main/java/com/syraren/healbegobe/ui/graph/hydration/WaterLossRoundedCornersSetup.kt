package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.common.dp
import com.syraren.drawing.primitives.Rect

/**
 * Gives the water-loss bars 2 dp corner radii on both axes. A single stateless object serves every
 * bar.
 */
internal object WaterLossRoundedCornersSetup : (Rect.RoundedCorners) -> Unit {
    override fun invoke(corners: Rect.RoundedCorners) {
        corners.rx = 2.dp
        corners.ry = 2.dp
    }
}
