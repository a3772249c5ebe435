/*
 * On each viewport pass, converts box.startX and box.width() through getVpX and lifts the box by
 * boxHeight, so it spans from -boxHeight down to the origin.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.healbegobe.presentation.viewmodel.graph.SleepBottomBox
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Rect

internal class BottomBoxRelative(
    private val rect: Rect,
    private val box: SleepBottomBox,
    private val holder: SleepDrawingHolder,
) : (Viewport) -> Unit by({ relative: Viewport ->
    rect.translate(x = relative.getVpX(box.startX), y = -holder.boxHeight)
    rect.width = relative.getVpX(box.width())
    rect.height = holder.boxHeight
})
