/*
 * Lays out each sleep text box inside the group once the viewport is known. Two y limits are
 * computed first: a default at half the maximum anxiety level and a cap at the maximum, both
 * offset by boxHeight. A box with no end gets a single start label through StartTextBoxText. Any
 * other box gets an end label with its icons, plus a start label with a vertical line and the
 * sleep icon. Each label is raised above the highest chart coordinate under its horizontal span
 * and then capped.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.healbegobe.ui.graph.sleep.activity.getTextHeight
import com.syraren.healbegobe.ui.graph.sleep.activity.getTextWidth
import android.graphics.Paint
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepGraphData
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.text

internal class TextBoxesViewport(
    private val maxAnxietyLevel: Float,
    private val compose: SleepDrawingHolderCompose,
    private val sleepGraphData: SleepGraphData,
    private val thisGroup: Group,
    private val textPaint: Paint,
    private val coords: List<SleepChartCoord>,
    private val labelTimeFormat: String
) : (Viewport) -> Unit {

    override fun invoke(viewport: Viewport) {
        // For example, with maxAnxietyLevel 10, defaultY is the viewport y of level 5 plus
        // boxHeight, and maxY is that of level 10 plus boxHeight.
        val defaultY = viewport.getVpY(maxAnxietyLevel / 2f) + compose.boxHeight
        val maxY = viewport.getVpY(maxAnxietyLevel) + compose.boxHeight

        sleepGraphData.textBoxes.forEachIndexed { index, textBox ->
            if (textBox.end == null) {
                thisGroup.text {
                    StartTextBoxText(
                        index,
                        textBox,
                        textPaint,
                        compose,
                        labelTimeFormat,
                        coords,
                        defaultY,
                        maxY
                    ).invoke(this)
                }
                return@forEachIndexed
            }
            val endText =
                drawTextBoxesToText(
                    textBox.end,
                    compose,
                    labelTimeFormat
                )
            val endTextWidth =
                getTextWidth(endText, textPaint)
            val endTextXStart = viewport.getVpX(textBox.end.x)

            // The end label's search range reaches left of the end x by the label width plus
            // timestampMargin, and right of it by timestampMargin. Both amounts are converted
            // through vpX. The label is then lifted by iconsMargin and boxHeight above the result.
            val yEnd = viewport.getVpY(
                compose.getMaxYCoordInRange(
                    coords,
                    (textBox.end.x - (endTextWidth + compose.timestampMargin) / viewport.vpX)..(textBox.end.x + compose.timestampMargin / viewport.vpX),
                    defaultY
                )
            ) + compose.iconsMargin + compose.boxHeight

            // End labels are capped at maxY. Start labels below may go one text height higher
            // because their y already includes startTextHeight.
            val yEndActual = yEnd.coerceAtMost(maxY)

            val startText =
                drawTextBoxesToText(
                    textBox.start,
                    compose,
                    labelTimeFormat
                )
            val startTextWidth =
                getTextWidth(startText, textPaint)
            val startTextXStart = viewport.getVpX(textBox.start.x)
            val startTextHeight = getTextHeight(startText, textPaint)

            val yStart = viewport.getVpY(
                compose.getMaxYCoordInRange(
                    coords,
                    (textBox.start.x - compose.iconsMargin / viewport.vpX)..(textBox.start.x + (startTextWidth + compose.iconsMargin) / viewport.vpX),
                    defaultY
                )
            ) + compose.iconsMargin + startTextHeight + compose.boxHeight

            val yStartActual = yStart.coerceAtMost(maxY + startTextHeight)

            val textHeight = getTextHeight(endText, textPaint)

            // Besides its own position, the end-label drawing receives the start label's right
            // edge, startTextXStart + startTextWidth.
            val (endIconWidth, endIconHeight) = compose.drawEndTextBoxIcons(
                thisGroup,
                textBox.end.icons,
                yEndActual,
                endTextXStart,
                textHeight,
                startTextXStart + startTextWidth,
                maxY,
                endText
            )
            // The vertical line and the time-with-icon are drawn only when sleepIcon is non-null.
            // Both are centred on the start x by shifting it left by half the start label width.
            compose.sleepIcon?.let {
                compose.drawOnlyVerticalLine(
                    thisGroup,
                    startTextXStart - startTextWidth / 2,
                    yStartActual,
                    startTextWidth,
                    startTextHeight
                )
            }
            compose.sleepIcon?.let { icon ->
                compose.drawTimeWithIcon(
                    thisGroup,
                    icon,
                    startTextXStart - startTextWidth / 2,
                    yStartActual,
                    startTextWidth,
                    startTextHeight,
                    startText
                )
            }
        }
    }
}
