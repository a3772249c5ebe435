/*
 * Sets up the text primitive for a text box that has only a start point. It gets an indexed id,
 * the start label built from textBoxes.start with labelTimeFormat, and the given paint. Placement
 * is left to StartTextBoxViewport, which receives the same label string, so it measures exactly
 * the text that is drawn when it works out where the label fits.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Paint
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepTextBoxes
import com.syraren.drawing.primitives.Text

internal class StartTextBoxText(
    private val index: Int,
    private val textBoxes: SleepTextBoxes,
    private val textPaint: Paint,
    private val compose: SleepDrawingHolderCompose,
    private val labelTimeFormat: String,
    private val coords: List<SleepChartCoord>,
    private val defaultY: Float,
    private val maxY: Float
) : (Text) -> Unit {

    override fun invoke(text: Text) {
        text.id = "startTextBox_$index"
        val startText =
            drawTextBoxesToText(
                textBoxes.start,
                compose,
                labelTimeFormat
            )
        text.text = startText
        text.paint = textPaint
        text.relative(
            StartTextBoxViewport(
                textBoxes,
                compose,
                startText,
                text,
                coords,
                defaultY,
                maxY
            )
        )
    }
}
