/*
 * Puts the calibration string and the legend text paint on a text and attaches a
 * CalibrationTextPlacement that shares the caller's running x.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.primitives.Text
import kotlin.jvm.internal.Ref

class CalibrationTextStyle(
    private val holder: HydrationDrawingHolder,
    private val rightX: Ref.FloatRef
) : (Text) -> Unit {

    override operator fun invoke(text: Text) {
        text.text = holder.legendCalibrationText
        text.paint = holder.legendTextPaint
        text.relative(CalibrationTextPlacement(text, rightX, holder))
    }
}
