/*
 * Loads the wake-up icon into a drawing-library bitmap and places it to the right of the end text.
 * It also grows a shared RectF by the icon's area plus margins. The final move is deferred to
 * WakeUpIconBitmapViewport, which receives the computed x and y.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Bitmap
import android.graphics.RectF
import kotlin.jvm.internal.Ref

internal class WakeUpIconBitmap(
    private val icon: Bitmap,
    private val wakeUpIconWidth: Float,
    private val wakeUpIconHeight: Float,
    private val endTextRight: Ref.FloatRef,
    private val holder: SleepDrawingHolderCompose,
    private val baseEndBottom: Float,
    private val rect: RectF,
    private val isIntersect: Ref.BooleanRef,
    private val moveToTop: Float
) :
    kotlin.Function1<com.syraren.drawing.primitives.Bitmap, kotlin.Unit> {
    operator override fun invoke(
        bitmap: com.syraren.drawing.primitives.Bitmap
    ) {
        bitmap.bitmap = icon
        bitmap.width = wakeUpIconWidth
        bitmap.height = wakeUpIconHeight
        // endTextRight is a shared reference, so the value used is the one it holds when this
        // callback runs.
        val x: Float = endTextRight.element + holder.iconsMargin
        // baseEndBottom 150 and height 20 give y 170, which the viewport turns into a translation
        // of -170.
        val y: Float = baseEndBottom + wakeUpIconHeight
        // A union never shrinks the rect, so bounds accumulate across calls. Horizontal padding
        // uses timestampMargin and vertical padding uses iconsMargin.
        rect.union(
            x - holder.timestampMargin,
            baseEndBottom - holder.iconsMargin,
            x + wakeUpIconWidth + holder.timestampMargin,
            baseEndBottom + wakeUpIconHeight + holder.iconsMargin
        )
        // Positioning is delegated to a viewport callback rather than done immediately.
        bitmap.relative(
            WakeUpIconBitmapViewport(
                bitmap = bitmap,
                x = x,
                y = y,
                isIntersect = isIntersect,
                moveToTop = moveToTop
            )
        )
    }
}
