/*
 * Sets up one bottom-box Rect: its id joins idPrefix and index (e.g. "box" and 3 give "box_3"), it
 * gets the shared paint and top-only corners, and BottomBoxRelative fixes its size and position.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.graphics.Paint
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepBottomBox
import com.syraren.drawing.primitives.Rect

internal class BottomBoxRect(
    private val idPrefix: String,
    private val index: Int,
    private val boxPaint: Paint,
    private val box: SleepBottomBox,
    private val holder: SleepDrawingHolder,
) : (Rect) -> Unit by({ rect: Rect ->
    rect.id = "${idPrefix}_$index"
    rect.paint = boxPaint
    rect.roundedCorners(BottomBoxCorners)
    rect.relative(BottomBoxRelative(rect, box, holder))
})
