/*
 * Sizes a bitmap primitive to the given icon width and the source icon's pixel height. It is
 * placed at x iconStart, and on y it is offset by textTop, iconsMargin and the icon height, all
 * negated.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Bitmap

internal class TimeIconBitmapViewport(
    private val bitmap: Bitmap,
    private val iconWidth: Float,
    private val icon: android.graphics.Bitmap,
    private val iconStart: Float,
    private val textTop: Float,
    private val compose: SleepDrawingHolderCompose
) : (Viewport) -> Unit {

    override fun invoke(relative: Viewport) {
        bitmap.width = iconWidth
        bitmap.height = icon.height.toFloat()
        bitmap.translate(
            iconStart,
            -textTop - compose.iconsMargin - icon.height
        )
    }
}
