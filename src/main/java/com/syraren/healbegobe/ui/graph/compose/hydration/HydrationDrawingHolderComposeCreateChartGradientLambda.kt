/*
 * Lays out the chart's fill area whenever the viewport is known. It moves the group down by the
 * viewport Y value for 11 plus the holder's top margin. It then gives the positive and negative
 * fill paints vertical gradients that meet at that same Y value.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import android.graphics.LinearGradient
import android.graphics.Shader
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Group

internal class HydrationDrawingHolderComposeCreateChartGradientLambda(
    private val group: Group,
    private val holder: HydrationDrawingHolderCompose
) : Function1<Viewport, Unit> {

    override fun invoke(viewport: Viewport) {
        // The same viewport Y value is used for this offset, for the end of the positive gradient
        // and for the start of the negative one.
        group.translate(0f, viewport.getVpY(11f) + holder.marginTop)

        holder.positiveFillPaint.shader = LinearGradient(
            0f, 0f,
            0f, viewport.getVpY(11f),
            holder.positiveFillTopColor, holder.positiveFillTopColor, Shader.TileMode.MIRROR)

        holder.negativeFillPaint.shader = LinearGradient(
            0f, viewport.getVpY(11f),
            0f, viewport.getVpY(holder.hydrationLevelsHeight),
            holder.negativeFillTopColor, holder.negativeFillTopColor, Shader.TileMode.MIRROR
        )
    }
}
