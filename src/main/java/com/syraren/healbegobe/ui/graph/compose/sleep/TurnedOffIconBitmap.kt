/*
 * Loads the turned-off icon into a drawing-library bitmap and places it to the right of the end
 * text. It also grows a shared RectF by the icon's area plus margins. The final move is deferred
 * to TurnedOffIconBitmapViewport, which receives the computed x and y.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Bitmap
import android.graphics.RectF
import kotlin.jvm.internal.Ref

internal class TurnedOffIconBitmap(
    private val icon: Bitmap,
    private val turnedOffIconWidth: Float,
    private val turnedOffIconHeight: Float,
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
        bitmap.width = turnedOffIconWidth
        bitmap.height = turnedOffIconHeight
        // endTextRight is a shared reference, so this reads whatever value it holds when the
        // callback runs.
        val x: Float = endTextRight.element + holder.iconsMargin
        // With baseEndBottom 200 and height 24, y is 224, and the viewport later translates by
        // -224.
        val y: Float = baseEndBottom + turnedOffIconHeight
        // A union only enlarges the rect, so bounds accumulate across calls. Horizontal padding
        // uses timestampMargin and vertical padding uses iconsMargin.
        rect.union(
            x - holder.timestampMargin,
            baseEndBottom - holder.iconsMargin,
            x + turnedOffIconWidth + holder.timestampMargin,
            baseEndBottom + turnedOffIconHeight + holder.iconsMargin
        )
        // The translation is wrapped in a viewport callback instead of being applied here.
        bitmap.relative(
            TurnedOffIconBitmapViewport(
                bitmap = bitmap,
                x = x,
                y = y,
                isIntersect = isIntersect,
                moveToTop = moveToTop
            )
        )
    }
}
