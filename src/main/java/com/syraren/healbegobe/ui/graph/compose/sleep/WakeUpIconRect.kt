/*
 * Hands a drawing-library rect to a WakeUpIconViewport, which sizes, rounds, positions and paints
 * the wake-up icon's background. Every captured value is forwarded as is. Nothing changes on the
 * rect until that viewport callback runs.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Bitmap
import com.syraren.drawing.primitives.Rect
import kotlin.jvm.internal.Ref

internal class WakeUpIconRect(
    private val wakeUpIconWidth: Float,
    private val holder: SleepDrawingHolderCompose,
    private val wakeUpIconHeight: Float,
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
        // The rect is passed back into its own viewport callback so the callback can change it.
        // The shared endTextRight and isIntersect references are only read there.
        rect.relative(
            WakeUpIconViewport(
                rect = rect,
                wakeUpIconWidth = wakeUpIconWidth,
                holder = holder,
                wakeUpIconHeight = wakeUpIconHeight,
                endTextRight = endTextRight,
                baseEndBottom = baseEndBottom,
                icon = icon,
                isIntersect = isIntersect,
                moveToTop = moveToTop
            )
        )
    }
}
