/*
 * Lays out the start and end time labels for each sleep text box inside a group once the viewport
 * is known. A box without an end goes to TextBoxNoEnd. Otherwise both labels are measured, the end
 * label's height is derived from the coords near the end x, and the end icons are drawn. The code
 * then tests whether the labels fit side by side. If they overlap, the start label is stacked off
 * the end label and one rectangle is recorded. If not, each label is placed and recorded on its
 * own.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.graphics.Paint
import android.graphics.RectF
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepGraphData
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.text
import kotlin.jvm.internal.Ref.FloatRef
import kotlin.math.max

internal class TextBoxesRelative(
    private val maxAnxietyLevel: Float,
    private val holder: SleepDrawingHolder,
    private val sleepGraphData: SleepGraphData,
    private val group: Group,
    private val textPaint: Paint,
    private val coords: List<SleepChartCoord>,
    private val textBoxesRects: MutableList<RectF>,
    private val labelTimeFormat: String
) : (Viewport) -> Unit {

    override fun invoke(relative: Viewport) {

        // Viewport y values for half and full maxAnxietyLevel, each offset by boxHeight. The
        // middle value is passed to the range lookups, and the top value caps label heights.
        val middleBoxTextVpY = with(holder) { relative.getVpY(maxAnxietyLevel / 2) + boxHeight }
        val topBoxTextVpY = with(holder) { relative.getVpY(maxAnxietyLevel) + boxHeight }

        // Boxes are handled in list order, and textBoxesRects grows as they go, so later boxes
        // pass the rectangles added by earlier ones to drawEndTextBoxIcons.
        sleepGraphData.textBoxes.forEachIndexed { index, textBox ->

            if (textBox.end == null) {
                // 1. Only start text box (no end time)
                with(group) { text(TextBoxNoEnd(index, textBox, textPaint, holder, labelTimeFormat, coords, middleBoxTextVpY, topBoxTextVpY, textBoxesRects)) }
            } else {
                // 2. Start and end
                val end = textBox.end!!
                // From here on end is non-null, because the null case took the branch above.
                val start = textBox.start
                var endBoxText = with(holder) { end.toText(labelTimeFormat) }
                var endTextWidth = getTextWidth(endBoxText, textPaint)
                // The end's x in viewport units; drawEndTextBoxIcons receives it as the icons'
                // anchor.
                val endTime = relative.getVpX(end.x)

                // The lookup range runs from the end label's width plus timestampMargin before
                // end.x, converted to data units by dividing by vpX, to timestampMargin after it.
                // E.g. end.x 100, margin 8, width 40 and vpX 2 give 76..104.
                val leaveSpaceFromTop = with(holder) {
                    val minY =
                        relative.getVpY(
                            holder.getMaxYCoordInRange(
                                coords,
                                ((end.x - (timestampMargin + endTextWidth) / relative.vpX)..(end.x + timestampMargin / relative.vpX)),
                                middleBoxTextVpY
                            )
                        ) + iconsMargin + boxHeight
                    // coerceAtMost caps the height at topBoxTextVpY, e.g. a minY of 150 with a top
                    // of 120 yields 120.
                    minY.coerceAtMost(topBoxTextVpY)
                }

                val endTextHeight = getTextHeight(endBoxText, textPaint)

                // The first value becomes the end label's right edge, since the label's left is
                // that value minus endTextWidth; it is a var so the overlap branch can move it.
                var (endIconsPosition, currentBottomY) = with(holder) {
                    group.drawEndTextBoxIcons(
                        end.icons,
                        leaveSpaceFromTop,
                        endTime,
                        endTextHeight,
                        textBoxesRects,
                        topBoxTextVpY
                    )
                }
                // The end label's y is the returned bottom plus its own height, and it is negated
                // when the label is translated.
                val endTextPositionY = currentBottomY + endTextHeight

                var startBoxText = with(holder) { start.toText(labelTimeFormat) }
                val startTextWidth = getTextWidth(startBoxText, textPaint)

                // Both left edges are FloatRefs so the label callbacks built below read the values
                // the overlap handling leaves in them.
                val startTime = FloatRef().apply { element = relative.getVpX(start.x) }
                val startTextTimeNextEnd = startTime.element + startTextWidth
                val endTextTimePrevStart = FloatRef().apply { element = endIconsPosition - endTextWidth }

                // Overlap test: the start label's right edge plus iconsMargin reaches the end
                // label's left. E.g. start 10, width 30 and margin 4 give 44, so an end left of 44
                // or less takes this branch.
                if ((startTextTimeNextEnd + holder.iconsMargin) >= endTextTimePrevStart.element) {
                    // 2.1. Text box is too short. Both text labels (start, end) and top icons will be drawn close to each other

                    val maxTextWidth = max(startTextWidth, endTextWidth)
                    // Icons ending at or past endTime center both labels on the box midpoint by
                    // the wider width, e.g. middle 200 with widths 30 and 50 gives start 175 and
                    // right edge 225.
                    if (endIconsPosition >= endTime) {
                        // Center both labels around the middle of the box
                        val middle = relative.getVpX(start.x + (end.x - start.x) / 2)
                        endIconsPosition = middle + maxTextWidth / 2
                        endTextTimePrevStart.element = endIconsPosition - endTextWidth
                        startTime.element =
                            middle - maxTextWidth / 2
                    } else {
                        // Otherwise the start left sits maxTextWidth before the right edge, which
                        // lines it up with the end label's left when the end label is the wider.
                        startTime.element =
                            endIconsPosition - maxTextWidth
                    }

                    // The end label goes at endTextPositionY, and the start label is stacked from
                    // that same y through TextBoxStartLabel.
                    group.text(
                        TextBoxEndFallback(
                            endBoxText,
                            textPaint,
                            endTextTimePrevStart,
                            endTextPositionY
                        )
                    )
                    group.text(
                        TextBoxStartLabel(
                            startBoxText,
                            textPaint,
                            endTextPositionY,
                            holder,
                            endTextHeight,
                            startTime
                        )
                    )

                    // One rectangle covers both labels, from timestampMargin left of the start
                    // label to iconsMargin past the right edge. Vertically it runs from the icons'
                    // bottom minus one margin to the start label's y plus one margin.
                    textBoxesRects.add(
                        RectF(
                            startTime.element - holder.timestampMargin,
                            endTextPositionY + holder.iconsMargin + endTextHeight + holder.iconsMargin,
                            endIconsPosition + holder.iconsMargin,
                            currentBottomY - holder.iconsMargin
                        )
                    )
                } else {
                    // Text and icons will not interefere

                    val startTextHeight = getTextHeight(startBoxText, textPaint)
                    // The start label's height comes from the coords between iconsMargin before
                    // start.x and iconsMargin plus the label width after it, converted by vpX. It
                    // is capped at topBoxTextVpY plus the label height.
                    val startBoxTextVpY = with(holder) {
                        val minStartY =
                            relative.getVpY(
                                holder.getMaxYCoordInRange(
                                    coords,
                                    ((start.x - iconsMargin / relative.vpX)..(start.x + (iconsMargin + startTextWidth) / relative.vpX)),
                                    middleBoxTextVpY
                                )
                            ) + iconsMargin + startTextHeight + boxHeight
                        minStartY.coerceAtMost(topBoxTextVpY + startTextHeight)
                    }

                    // Here the start label keeps its unshifted viewport x, and the end label keeps
                    // its icons-derived left.
                    group.text(TextBoxStartFallback(startBoxText, textPaint, startTime, startBoxTextVpY))
                    group.text(TextBoxEndFallback(endBoxText, textPaint, endTextTimePrevStart, endTextPositionY))

                    // Separate rectangles are recorded for the two labels through the holder's
                    // addTextBoxRect.
                    with(holder) {
                        textBoxesRects.addTextBoxRect(startTime.element,
                            startBoxTextVpY,
                            startTextWidth,
                            startTextHeight
                        )
                        textBoxesRects.addTextBoxRect(endTextTimePrevStart.element,
                            endTextPositionY,
                            endTextWidth,
                            endTextHeight
                        )
                    }
                }
            }
        }
    }
}
