/*
 * Tags a rect primitive with an index-based id and the box paint, then leaves its geometry to
 * BottomBoxRelative, which computes it from the viewport.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Paint
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepBottomBox
import com.syraren.drawing.primitives.Rect

class BottomBoxRect(
    private val idPrefix: String,
    private val index: Int,
    private val boxPaint: Paint,
    private val box: SleepBottomBox,
    private val holder: SleepDrawingHolderCompose,
) : (Rect) -> Unit {
    override fun invoke(rect: Rect) {
        rect.apply {
            // The id joins prefix and index with an underscore: prefix "bottom" and index 2 give
            // "bottom_2".
            id = "${idPrefix}_${index}"
            paint = boxPaint
            relative(BottomBoxRelative(rect, box, holder))
        }
    }
}
