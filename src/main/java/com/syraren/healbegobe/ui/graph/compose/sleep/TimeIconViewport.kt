/*
 * Builds the rounded background behind a time icon. The rectangle is the icon enlarged by
 * sleepLabelShapePadding on every side, has pill-shaped corners, and is filled with
 * textBackgroundPaint.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Bitmap
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Rect

internal class TimeIconViewport(
    private val rect: Rect,
    private val iconWidth: Float,
    private val compose: SleepDrawingHolderCompose,
    private val icon: Bitmap,
    private val iconStart: Float,
    private val textTop: Float
) : (Viewport) -> Unit {

    override fun invoke(viewport: Viewport) {
        rect.width = iconWidth + compose.sleepLabelShapePadding * 2
        rect.height = icon.height + compose.sleepLabelShapePadding * 2
        rect.roundedCorners(TimeIconRoundedCorners(rect))
        // The offsets match TimeIconBitmapViewport's placement of the icon, moved out by the
        // padding, so the icon sits inside the padded shape.
        rect.translate(
            iconStart - compose.sleepLabelShapePadding,
            -textTop - compose.sleepLabelShapePadding - icon.height - compose.iconsMargin
        )
        rect.paint = compose.textBackgroundPaint
    }
}
