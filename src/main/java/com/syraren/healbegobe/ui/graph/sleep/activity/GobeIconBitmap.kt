/*
 * Sets up the turned-off icon bitmap: it gets its image and size and sits one iconsMargin right of
 * the end text's right edge. The shared rect grows to cover it with margins, and GobeIconRelative
 * handles its placement.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.graphics.RectF
import com.syraren.drawing.primitives.Bitmap
import kotlin.jvm.internal.Ref

internal class GobeIconBitmap(
    private val icon: android.graphics.Bitmap,
    private val gobeTurnedOffIconWidth: Float,
    private val gobeTernedOffIconHeight: Float,
    private val endTextRight: Ref.FloatRef,
    private val holder: SleepDrawingHolder,
    private val baseEndBottom: Float,
    private val rect: RectF,
) : (Bitmap) -> Unit by({ shape: Bitmap ->
    shape.bitmap = icon
    shape.width = gobeTurnedOffIconWidth
    shape.height = gobeTernedOffIconHeight
    /**
     * endTextRight is a shared mutable reference read at call time, so the end text's right edge
     * must already be stored in it.
     */
    val startX = endTextRight.element + holder.iconsMargin
    val baseLineY = baseEndBottom + gobeTernedOffIconHeight
    rect.union(
        startX - holder.timestampMargin,
        baseEndBottom - holder.iconsMargin,
        startX + gobeTurnedOffIconWidth + holder.timestampMargin,
        baseEndBottom + gobeTernedOffIconHeight + holder.iconsMargin
    )
    shape.relative(GobeIconRelative(shape, x = startX, y = baseLineY))
})
