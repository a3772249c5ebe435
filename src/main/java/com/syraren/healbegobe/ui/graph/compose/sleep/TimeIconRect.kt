/*
 * Attaches TimeIconViewport to a rectangle so that its background shape is sized and placed only
 * when the relative viewport is applied, using the icon width, icon bitmap, start x and text top
 * passed in.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Bitmap
import com.syraren.drawing.primitives.Rect

internal class TimeIconRect(
    private val iconWidth: Float,
    private val compose: SleepDrawingHolderCompose,
    private val icon: Bitmap,
    private val iconStart: Float,
    private val textTop: Float
) : (Rect) -> Unit {

    override fun invoke(rect: Rect) {
        rect.relative(
            TimeIconViewport(
                rect,
                iconWidth,
                compose,
                icon,
                iconStart,
                textTop
            )
        )
    }
}
