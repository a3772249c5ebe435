/*
 * Hands a drawing-library rect to a TurnedOffIconViewport, which does all the sizing, rounding and
 * placement of the turned-off icon's background. Every captured value passes through unchanged.
 * The rect is only altered once that viewport callback runs.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Bitmap
import com.syraren.drawing.primitives.Rect
import kotlin.jvm.internal.Ref

internal class TurnedOffIconRect(
    private val turnedOffIconWidth: Float,
    private val holder: SleepDrawingHolderCompose,
    private val turnedOffIconHeight: Float,
    private val endTextRight: Ref.FloatRef,
    private val baseEndBottom: Float,
    private val icon: Bitmap,
    private val isIntersect: Ref.BooleanRef,
    private val moveToTop: Float
) :
    kotlin.Function1<Rect, kotlin.Unit> {
    operator override fun invoke(
        rect: Rect
    ) {
        // The same rect goes into the viewport callback so the callback can change the rect it
        // belongs to. The shared endTextRight and isIntersect references are read only inside that
        // callback.
        rect.relative(
            TurnedOffIconViewport(
                rect = rect,
                turnedOffIconWidth = turnedOffIconWidth,
                holder = holder,
                turnedOffIconHeight = turnedOffIconHeight,
                endTextRight = endTextRight,
                baseEndBottom = baseEndBottom,
                icon = icon,
                isIntersect = isIntersect,
                moveToTop = moveToTop
            )
        )
    }
}
