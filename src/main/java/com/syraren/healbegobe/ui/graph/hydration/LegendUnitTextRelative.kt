/*
 * Viewport callback that places the unit text one start padding past the shared cursor and shifts
 * it by its own negative height.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Text
import kotlin.jvm.internal.Ref

internal class LegendUnitTextRelative(
        private val text: Text,
        private val rightX: Ref.FloatRef,
        private val holder: HydrationDrawingHolder
) : (Viewport) -> Unit {

    override fun invoke(relative: Viewport) {
        // Reads the cursor without advancing it, so any item placed afterwards starts from the
        // same rightX.
        text.translate(rightX.element + holder.legendTextStartPadding, -text.size.height)
    }
}
