/*
 * Moves the text to a fixed position when the viewport applies, negating y so upward distances
 * move it up.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Text

internal class EndTextRelative(
    private val text: Text,
    private val x: Float,
    private val y: Float,
) : (Viewport) -> Unit by({ _: Viewport ->
    text.translate(x = x, y = -y)
})
