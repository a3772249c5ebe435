/*
 * Sets up the next-day icon group: it gets a fixed id, a viewport callback that shifts it up by
 * the top margin, and content drawn by the holder's drawNextDayIcon extension.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.healbegobe.presentation.viewmodel.graph.SleepGraphData
import com.syraren.drawing.Drawing
import com.syraren.drawing.primitives.Group

internal class ChartNextDayIcon(
    private val drawing: Drawing,
    private val holder: SleepDrawingHolder,
    private val sleepGraphData: SleepGraphData,
) : (Group) -> Unit by({ group: Group ->
    group.id = "nextDayIcon"
    drawing.viewport(ChartNextDayViewport(group))
    with(holder) { group.drawNextDayIcon(sleepGraphData) }
})
