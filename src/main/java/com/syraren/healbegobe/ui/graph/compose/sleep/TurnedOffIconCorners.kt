/*
 * Sets both corner radii of the given rect from its height at the moment it is invoked.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.primitives.Rect
import com.syraren.drawing.primitives.Rect.RoundedCorners

internal class TurnedOffIconCorners(
    private val rect: Rect
) :
    kotlin.Function1<RoundedCorners, kotlin.Unit> {
    operator override fun invoke(
        corners: RoundedCorners
    ) {
        // pill shape: corner radius is half the height
        corners.rx = rect.height / 2
        // Both radii come from height, so height 36 gives rx 18 and ry 18.
        corners.ry = rect.height / 2
    }
}
