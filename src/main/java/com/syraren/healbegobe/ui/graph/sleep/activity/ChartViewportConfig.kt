/*
 * Sets the chart's logical viewport: x spans the graph's duration in seconds, y spans up to
 * maxAnxietyLevel, and the margins leave room for icons and text.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.drawing.common.DrawingViewport
import java.util.concurrent.TimeUnit

internal class ChartViewportConfig(
    private val graphWidthInMinutes: Short,
    private val maxAnxietyLevel: Float,
    private val holder: SleepDrawingHolder,
) : (DrawingViewport) -> Unit by({ viewport: DrawingViewport ->
    viewport.width = TimeUnit.MINUTES.toSeconds(graphWidthInMinutes.toLong()).toFloat()
    viewport.height = maxAnxietyLevel
    val textHeight = holder.eventTextPaint.textSize
    /**
     * The alarm icon height counts as 0 when there is no icon; both shifts are added into
     * marginTop.
     */
    val topShift = (holder.alarmIcon?.height ?: 0) + holder.iconsMargin + textHeight + holder.iconsMargin
    val bottomShift = textHeight + holder.iconsMargin
    viewport.marginHorizontal = holder.newSideMargin.toFloat()
    viewport.marginTop = topShift + bottomShift
    viewport.marginBottom = holder.marginBottom
})
