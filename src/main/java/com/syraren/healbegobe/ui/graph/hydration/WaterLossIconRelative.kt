/*
 * Viewport callback that places the water loss icon at the shared cursor and moves the cursor past
 * it.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Bitmap
import kotlin.jvm.internal.Ref

internal class WaterLossIconRelative(
        private val bitmap: Bitmap,
        private val rightX: Ref.FloatRef,
        private val ovalsY: Float,
        private val holder: HydrationDrawingHolder
) : (Viewport) -> Unit {

    override fun invoke(relative: Viewport) {
        // No padding is added here, so the icon starts exactly at rightX and at the same y offset
        // as the ovals.
        bitmap.translate(rightX.element, -ovalsY)
        // A cursor at 112 with icon size 24 moves to 136.
        rightX.element += holder.waterLossIconSize
    }
}
