/*
 * Moves the icon shape to its precomputed x and top y when the viewport applies; the viewport
 * itself is unused.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Bitmap

internal class GobeIconRelative(
    private val shape: Bitmap,
    private val x: Float,
    private val y: Float,
) : (Viewport) -> Unit by({ _: Viewport ->
    shape.translate(x = x, y = -y)
})
