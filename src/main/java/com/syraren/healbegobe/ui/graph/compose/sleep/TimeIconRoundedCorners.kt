/*
 * Sets both corner radii to half the rectangle's current height, which gives fully rounded ends
 * when it is wider than tall.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.primitives.Rect

internal class TimeIconRoundedCorners(
    private val rect: Rect
) : (Rect.RoundedCorners) -> Unit {

    override fun invoke(it: Rect.RoundedCorners) {
        it.rx = rect.height / 2f
        it.ry = rect.height / 2f
    }
}
