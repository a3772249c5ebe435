/*
 * Fills a drawing-library bitmap primitive with the alarm icon at a fixed size and grows a
 * caller-owned RectF to cover the icon plus margins. It then attaches an AlarmIconRelative that
 * positions the icon against the viewport. The same isIntersect reference is passed along, so
 * whether the icon is lifted by moveToTop depends on the flag's value when that relative callback
 * runs.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Bitmap
import android.graphics.RectF
import kotlin.jvm.internal.Ref

class AlarmIconBitmap(
    private val icon: Bitmap?,
    private val alarmIconWidth: Float,
    private val alarmIconHeight: Float,
    private val rect: RectF,
    private val alarmIconLeft: Float,
    private val holder: SleepDrawingHolderCompose,
    private val alarmIconBottom: Float,
    private val alarmIconRight: Float,
    private val isIntersect: Ref.BooleanRef,
    private val moveToTop: Float,
) : (com.syraren.drawing.primitives.Bitmap) -> Unit {
    override fun invoke(bitmap: com.syraren.drawing.primitives.Bitmap) {
        bitmap.apply {
            this.bitmap = icon
            width = alarmIconWidth
            height = alarmIconHeight

            // Grows the shared rect so it also covers the icon, padded by timestampMargin on the
            // sides and iconsMargin above and below. With left 100 and timestampMargin 4, the left
            // bound becomes 96. Because union only enlarges, the rect accumulates bounds across
            // calls.
            rect.union(
                alarmIconLeft - holder.timestampMargin,
                alarmIconBottom - holder.iconsMargin,
                alarmIconRight + holder.timestampMargin,
                alarmIconBottom + alarmIconHeight + holder.iconsMargin
            )

            relative(
                AlarmIconRelative(
                    bitmap,
                    alarmIconLeft,
                    alarmIconBottom,
                    alarmIconHeight,
                    holder,
                    isIntersect,
                    moveToTop
                )
            )
        }
    }
}
