/*
 * Names the group that holds the sleep text boxes and passes all of its inputs to
 * TextBoxesRelative, which lays out the labels once the group's viewport is available.
 * textBoxesRects is a mutable list shared with that layout, which appends the rectangles its
 * labels occupy.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.graphics.Paint
import android.graphics.RectF
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepGraphData
import com.syraren.drawing.primitives.Group

internal class TextBoxesGroup(
    private val maxAnxietyLevel: Float,
    private val holder: SleepDrawingHolder,
    private val sleepGraphData: SleepGraphData,
    private val textPaint: Paint,
    private val coords: List<SleepChartCoord>,
    private val textBoxesRects: MutableList<RectF>,
    private val labelTimeFormat: String
) : (Group) -> Unit {

    override fun invoke(group: Group) {
        with(group) {
            // The id is fixed, so every group built here carries the same "textBoxes" id.
            id = "textBoxes"
            relative(
                TextBoxesRelative(
                    maxAnxietyLevel,
                    holder,
                    sleepGraphData,
                    group,
                    textPaint,
                    coords,
                    textBoxesRects,
                    labelTimeFormat
                )
            )
        }
    }
}
