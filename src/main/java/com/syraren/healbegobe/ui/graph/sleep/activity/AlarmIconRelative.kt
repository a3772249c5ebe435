/*
 * Moves the alarm icon to a fixed spot whenever the viewport applies, ignoring the viewport; y is
 * negated so distances measured upward become upward moves.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Bitmap

internal class AlarmIconRelative(
    private val shape: Bitmap,
    private val alarmIconLeft: Float,
    private val alarmIconBottom: Float,
    private val alarmIconHeight: Float,
) : (Viewport) -> Unit by({ _: Viewport ->
    shape.translate(x = alarmIconLeft, y = -(alarmIconBottom + alarmIconHeight))
})
