package com.syraren.healbegobe.ui.graph.sleep.activity

import android.graphics.Paint
import android.graphics.RectF
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepTextBoxes
import com.syraren.drawing.primitives.Text

/**
 * Label of a sleep start that has no end yet: centred on the start, iconsMargin plus boxHeight
 * above the highest curve point under it but never above topBoxTextVpY, and noted in the rects
 * that the labels take.
 */
internal class TextBoxNoEnd(
    private val index: Int,
    private val textBox: SleepTextBoxes,
    private val textPaint: Paint,
    private val holder: SleepDrawingHolder,
    private val labelTimeFormat: String,
    private val coords: List<SleepChartCoord>,
    private val middleBoxTextVpY: Float,
    private val topBoxTextVpY: Float,
    private val textBoxesRects: MutableList<RectF>
) : (Text) -> Unit {
    override fun invoke(text: Text) {
        text.id = "startTextBox$index"
        text.text = with(holder) { textBox.start.toText(labelTimeFormat) }
        text.paint = textPaint
        text.relative {
            val width = text.size.width
            val left = getVpX(textBox.start.x) - width / 2f
            val halfWidth = width / 2f / vpX
            val top = with(holder) {
                val range = (textBox.start.x - halfWidth)..(textBox.start.x + halfWidth)
                (getVpY(getMaxYCoordInRange(coords, range, middleBoxTextVpY)) + iconsMargin + boxHeight)
                    .coerceAtMost(topBoxTextVpY)
            }
            text.translate(left, -top)
            with(holder) { textBoxesRects.addTextBoxRect(left, top, text.size) }
        }
    }
}
