/*
 * Places a bottom box in viewport x coordinates through getVpX. It gets the fixed height
 * holder.boxHeight and is offset by the negated boxHeight.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.healbegobe.presentation.viewmodel.graph.SleepBottomBox
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Rect

class BottomBoxRelative(
    private val rect: Rect,
    private val box: SleepBottomBox,
    private val holder: SleepDrawingHolderCompose,
) : (Viewport) -> Unit {
    override fun invoke(viewport: Viewport) {
        rect.translate(
            x = viewport.getVpX(box.startX),
            y = -holder.boxHeight
        )
        // The box's width in graph units is converted with getVpX, the same method used for
        // startX.
        rect.width = viewport.getVpX(box.width())
        rect.height = holder.boxHeight
    }
}
