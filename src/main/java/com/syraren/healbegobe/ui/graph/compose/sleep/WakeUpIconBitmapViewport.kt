/*
 * Moves a bitmap to a precomputed x and y when invoked with a viewport, raising it by moveToTop if
 * the shared intersect flag is set then.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Bitmap
import kotlin.jvm.internal.Ref

internal class WakeUpIconBitmapViewport(
    private val bitmap: Bitmap,
    private val x: Float,
    private val y: Float,
    private val isIntersect: Ref.BooleanRef,
    private val moveToTop: Float
) :
    kotlin.Function1<Viewport, kotlin.Unit> {
    operator override fun invoke(
        viewport: Viewport
    ) {
        // With x 40, y 170 and moveToTop 25, an intersecting icon lands at (40, -195).
        bitmap.translate(
            x,
            -y - (if (isIntersect.element) moveToTop else 0f)
        )
    }
}
