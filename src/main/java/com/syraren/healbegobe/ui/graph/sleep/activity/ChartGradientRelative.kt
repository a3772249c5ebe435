/*
 * On each viewport pass, shifts the chart group down by the viewport height plus the bottom-box
 * height and rebuilds the fill gradient from y 0 to the viewport y of maxAnxietyLevel.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.graphics.LinearGradient
import android.graphics.Shader
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Group

internal class ChartGradientRelative(
    private val group: Group,
    private val holder: SleepDrawingHolder,
    private val maxAnxietyLevel: Float,
) : (Viewport) -> Unit by({ relative: Viewport ->
    group.translate(x = 0f, y = relative.vpHeight + holder.boxHeight)
    /**
     * Replaces the shader on the shared holder paint, so every shape filled with fillPaint picks
     * up this gradient.
     */
    holder.fillPaint.shader = LinearGradient(
        0f, 0f,
        0f, relative.getVpY(maxAnxietyLevel),
        holder.fillBottomColor, holder.fillTopColor, Shader.TileMode.MIRROR
    )
})
