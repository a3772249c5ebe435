/*
 * Moves the low legend oval to the shared running x, raised by ovalsY, and leaves that x
 * unchanged, so the item placed after it starts at the same x.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Oval
import kotlin.jvm.internal.Ref

class LegendLowOvalPlacement(
    private val oval: Oval,
    private val rightX: Ref.FloatRef,
    private val ovalsY: Float
) : (Viewport) -> Unit {

    override operator fun invoke(viewport: Viewport) {
        oval.translate(rightX.element, -ovalsY)

    }
}
