/*
 * Sizes the Bitmap primitive to the icon's pixel width and height. It then moves the bitmap to x =
 * the viewport's vpWidth, vertically centred within graphHeight.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Bitmap

internal class NextDayIconBitmapViewport(
        private val this_relative: Bitmap,
        private val seeNextDayIcon: android.graphics.Bitmap,
        private val holder: SleepDrawingHolderCompose
) : Function1<Viewport, Unit> {

    override fun invoke(it: Viewport) {
        this_relative.width = seeNextDayIcon.width.toFloat()
        this_relative.height = seeNextDayIcon.height.toFloat()

        // Example: graphHeight 200 and an icon 40 high give y = 80, so the icon spans 80 to 120.
        this_relative.translate(
                it.vpWidth,
                (holder.graphHeight / 2f) - (seeNextDayIcon.height / 2f)
        )
    }
}
