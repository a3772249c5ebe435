/*
 * Sets up the water loss legend icon as a square bitmap of waterLossIconSize. Its placement is
 * deferred to a viewport callback that shares the rightX cursor and the ovalsY offset with the
 * other legend items.
 */
package com.syraren.healbegobe.ui.graph.hydration

import android.graphics.Bitmap as ABitmap
import com.syraren.drawing.primitives.Bitmap
import kotlin.jvm.internal.Ref

internal class WaterLossIcon(
        private val icon: ABitmap,
        private val holder: HydrationDrawingHolder,
        private val rightX: Ref.FloatRef,
        private val ovalsY: Float
) : (Bitmap) -> Unit {

    override fun invoke(bitmap: Bitmap): Unit = with(bitmap) {
        this.bitmap = icon
        width = holder.waterLossIconSize
        height = holder.waterLossIconSize
        // The callback both reads and advances the cursor, so this icon must be set up before any
        // item meant to sit to its right.
        relative(WaterLossIconRelative(this, rightX, ovalsY, holder))
    }
}
