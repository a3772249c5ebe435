/*
 * Sets up the alarm icon's Bitmap shape: it gets its image and size, the shared RectF is grown to
 * cover the icon plus padding, and an AlarmIconRelative callback is attached to place the shape
 * once a viewport is applied.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.graphics.RectF
import com.syraren.drawing.primitives.Bitmap

internal class AlarmIconBitmap(
    private val icon: android.graphics.Bitmap,
    private val alarmIconWidth: Float,
    private val alarmIconHeight: Float,
    private val rect: RectF,
    private val alarmIconLeft: Float,
    private val holder: SleepDrawingHolder,
    private val alarmIconBottom: Float,
    private val alarmIconRight: Float,
) : (Bitmap) -> Unit by({ shape: Bitmap ->
    shape.bitmap = icon
    shape.width = alarmIconWidth
    shape.height = alarmIconHeight
    /**
     * Mutates the caller's rect in place, padding horizontally by timestampMargin and vertically
     * by iconsMargin.
     */
    rect.union(
        alarmIconLeft - holder.timestampMargin,
        alarmIconBottom - holder.iconsMargin,
        alarmIconRight + holder.timestampMargin,
        alarmIconBottom + alarmIconHeight + holder.iconsMargin
    )
    shape.relative(
        AlarmIconRelative(
            shape = shape, alarmIconLeft = alarmIconLeft,
            alarmIconBottom = alarmIconBottom, alarmIconHeight = alarmIconHeight
        )
    )
})
