/*
 * Sets the chart viewport's data size and its margins. Width is the graph span in seconds and
 * height is the maximum anxiety level plus top padding. The top margin reserves room for the alarm
 * icon row and the text rows above the plot.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.common.DrawingViewport
import java.util.concurrent.TimeUnit

class ChartViewportSetup(
    private val graphWidthInMinutes: Short,
    private val maxAnxietyLevel: Float,
    private val holder: SleepDrawingHolderCompose,
) : (DrawingViewport) -> Unit {
    override fun invoke(viewport: DrawingViewport) {
        // The Short minutes value is widened to Long before conversion: 480 minutes gives 28800f.
        viewport.width = TimeUnit.MINUTES.toSeconds(graphWidthInMinutes.toLong()).toFloat()
        viewport.height = maxAnxietyLevel + holder.graphTopPadding

        val textHeight: Float = holder.eventTextPaint.textSize
        // Without an alarm icon this term is 0, so the top margin then covers only the text and
        // padding.
        val alarmHeight: Int = holder.alarmIcon?.height ?: 0
        val alarmPaddingTop = holder.iconsMargin
        val alarmPaddingBottom = holder.iconsMargin
        val textPadding = holder.iconsMargin

        viewport.marginHorizontal = holder.newSideMargin.toFloat()
        // Example: alarm 24, margin 8, text size 30 give (24+8+30+8)+(30+8) = 108.
        viewport.marginTop = (alarmHeight + alarmPaddingTop + textHeight + alarmPaddingBottom) + (textHeight + textPadding)
        viewport.marginBottom = holder.marginBottom
    }
}
