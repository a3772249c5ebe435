/*
 * Builds the padded, pill-shaped background behind the turned-off icon when invoked with a
 * viewport. Its x is the same as the one TurnedOffIconBitmap computes, so background and icon line
 * up horizontally. The vertical position is taken from baseEndBottom and the Android bitmap's
 * height.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Bitmap
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Rect
import kotlin.jvm.internal.Ref

internal class TurnedOffIconViewport(
    private val rect: Rect,
    private val turnedOffIconWidth: Float,
    private val holder: SleepDrawingHolderCompose,
    private val turnedOffIconHeight: Float,
    private val endTextRight: Ref.FloatRef,
    private val baseEndBottom: Float,
    private val icon: Bitmap,
    private val isIntersect: Ref.BooleanRef,
    private val moveToTop: Float
) :
    kotlin.Function1<Viewport, kotlin.Unit> {
    operator override fun invoke(
        viewport: Viewport
    ) {
        // Padding goes on each side, so a 24 by 24 icon with padding 6 gives a 36 by 36 rect.
        rect.width = turnedOffIconWidth + 2 * holder.sleepLabelShapePadding
        rect.height = turnedOffIconHeight + 2 * holder.sleepLabelShapePadding
        // This matches TurnedOffIconBitmap's x, and subtracting the padding below centres the icon
        // inside the background.
        val x: Float = endTextRight.element + holder.iconsMargin
        // TurnedOffIconCorners reads rect.height, so the size must be set before this call.
        rect.roundedCorners(TurnedOffIconCorners(rect))
        // background sits behind the icon, lifted further when labels intersect
        rect.translate(
            x - holder.sleepLabelShapePadding,
            -baseEndBottom - holder.sleepLabelShapePadding - icon.height - (if (isIntersect.element) moveToTop else 0f)
        )
        // This uses the same paint as the text label background.
        rect.paint = holder.textBackgroundPaint
    }
}
