/*
 * Gives a rectangle corners of 2 dp on both axes; being a stateless object, it is shared by every
 * bar.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.drawing.common.getDp
import com.syraren.drawing.primitives.Rect

internal object HydrationDrawingHolderComposeWaterLossRoundedCornersLambda:
    Function1<Rect.RoundedCorners, Unit> {
    override fun invoke(roundedCorners: Rect.RoundedCorners) {
        roundedCorners.rx = getDp(2)
        roundedCorners.ry = getDp(2)
    }
}
