/*
 * Shared corner setup for bottom boxes: only the top corners are rounded, at 2 dp.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.drawing.common.dp
import com.syraren.drawing.primitives.Rect

internal val BottomBoxCorners: (Rect.RoundedCorners) -> Unit = {
    it.top = true
    it.bottom = false
    it.rx = 2.dp
    it.ry = 2.dp
}
