/*
 * Places the calibration text one start padding past the shared running x, raised by its own
 * height, then advances x by both paddings plus the measured width of the calibration string.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Text
import kotlin.jvm.internal.Ref

class CalibrationTextPlacement(
    private val text: Text,
    private val rightX: Ref.FloatRef,
    private val holder: HydrationDrawingHolder
) : (Viewport) -> Unit {

    override operator fun invoke(viewport: Viewport) {
        text.translate(rightX.element + holder.legendTextStartPadding, -text.size.height)
        rightX.element += holder.legendTextStartPadding +
                text.paint.measureText(holder.legendCalibrationText) + holder.legendTextEndPadding
    }
}
