/*
 * Builds the padded, pill-shaped background behind the wake-up icon when invoked with a viewport.
 * Its x equals the one WakeUpIconBitmap computes, so background and icon share a left edge apart
 * from the padding. The vertical offset uses baseEndBottom and wakeUpIconHeight.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Bitmap
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Rect
import kotlin.jvm.internal.Ref

internal class WakeUpIconViewport(
    private val rect: Rect,
    private val wakeUpIconWidth: Float,
    private val holder: SleepDrawingHolderCompose,
    private val wakeUpIconHeight: Float,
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
        // Padding on both sides means a 20 by 20 icon with padding 6 gives a 32 by 32 rect.
        rect.width = wakeUpIconWidth + 2 * holder.sleepLabelShapePadding
        rect.height = wakeUpIconHeight + 2 * holder.sleepLabelShapePadding
        // This is the same x as in WakeUpIconBitmap, so subtracting the padding below centres the
        // icon horizontally.
        val x: Float = endTextRight.element + holder.iconsMargin
        // WakeUpIconCorners reads rect.height, so width and height are set before this call.
        rect.roundedCorners(WakeUpIconCorners(rect))
        // background sits behind the icon, lifted further when labels intersect
        rect.translate(
            x - holder.sleepLabelShapePadding,
            -baseEndBottom - holder.sleepLabelShapePadding - wakeUpIconHeight - (if (isIntersect.element) moveToTop else 0f)
        )
        // This uses the same paint as the text label background, so all label shapes share one
        // look.
        rect.paint = holder.textBackgroundPaint
    }
}
