/*
 * Sets up the hydration chart's vertical layout for a viewport. It moves the group down by
 * viewport.getVpY(11f). It then gives the positive and negative fill paints vertical linear
 * gradients that meet at that same y value.
 */
package com.syraren.healbegobe.ui.graph.hydration

import android.graphics.LinearGradient
import android.graphics.Shader
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Group

internal class ChartGradientSetup(
    private val group: Group,
    private val holder: HydrationDrawingHolder,
) : (Viewport) -> Unit {
    override fun invoke(viewport: Viewport) {
        group.translate(0f, viewport.getVpY(11f))

        holder.positiveFillPaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            viewport.getVpY(11f),
            holder.positiveFillTopColor,
            holder.positiveFillBottomColor,
            Shader.TileMode.MIRROR
        )

        // The negative gradient starts where the positive one ends. MIRROR tile mode reflects the
        // colors past either end of each range.
        holder.negativeFillPaint.shader = LinearGradient(
            0f,
            viewport.getVpY(11f),
            0f,
            viewport.getVpY(holder.hydrationLevelsHeight),
            holder.negativeFillTopColor,
            holder.negativeFillBottomColor,
            Shader.TileMode.MIRROR
        )
    }
}
