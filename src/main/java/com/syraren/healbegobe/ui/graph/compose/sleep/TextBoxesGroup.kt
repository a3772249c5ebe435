/*
 * Names the group that holds the sleep text-box labels and hands every constructor argument, along
 * with the group itself, to TextBoxesViewport. That viewport callback fills the group with start
 * and end labels, icons and lines once the viewport is applied, so the group has no label content
 * from this call alone.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Paint
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepGraphData
import com.syraren.drawing.primitives.Group

internal class TextBoxesGroup(
    private val maxAnxietyLevel: Float,
    private val compose: SleepDrawingHolderCompose,
    private val sleepGraphData: SleepGraphData,
    private val textPaint: Paint,
    private val coords: List<SleepChartCoord>,
    private val labelTimeFormat: String
) : (Group) -> Unit {

    override fun invoke(group: Group) {
        group.id = "textBoxes"
        group.relative(
            TextBoxesViewport(
                maxAnxietyLevel,
                compose,
                sleepGraphData,
                group,
                textPaint,
                coords,
                labelTimeFormat
            )
        )
    }
}
