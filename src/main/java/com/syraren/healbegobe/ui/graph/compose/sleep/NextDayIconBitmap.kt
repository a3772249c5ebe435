/*
 * Puts the icon bitmap on a drawing Bitmap primitive and registers a viewport callback that sizes
 * and positions it.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.primitives.Bitmap

internal class NextDayIconBitmap(
        private val seeNextDayIcon: android.graphics.Bitmap,
        private val holder: SleepDrawingHolderCompose
) : Function1<Bitmap, Unit> {

    override fun invoke(it: Bitmap) {
        it.bitmap = seeNextDayIcon

        it.relative(NextDayIconBitmapViewport(it, seeNextDayIcon, holder))
    }
}
