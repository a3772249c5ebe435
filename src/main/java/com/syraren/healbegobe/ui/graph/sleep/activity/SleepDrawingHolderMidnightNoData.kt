/*
 * Positions the multi-day message of the midnight placeholder at the viewport's left edge, halfway
 * down.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.MultiLineText

// Centers the text vertically within the viewport
internal fun midnightNoDataRelative(multiLineText: MultiLineText): Viewport.() -> Unit = relativeSelf@ {
    // For example, a 200 px viewport and a 60 px tall text give y = 70.
    multiLineText.translate(
        x = .0f,
        y = (vpHeight - multiLineText.size.height) / 2
    )
}
