/*
 * Sets both corner radii to half the rect's height, giving fully rounded ends: height 32 gives 16.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.primitives.Rect

class RoundedCornersRadius(
    private val rect: Rect,
) : (Rect.RoundedCorners) -> Unit {
    override fun invoke(corners: Rect.RoundedCorners) {
        corners.apply {
            rx = rect.height / 2f
            ry = rect.height / 2f
        }
    }
}
