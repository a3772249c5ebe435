/*
 * Names the group and registers a viewport callback that shifts it by the top margin. It then has
 * the holder draw the next-day icon content into the group.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.healbegobe.presentation.viewmodel.graph.SleepGraphData
import com.syraren.drawing.Drawing
import com.syraren.drawing.primitives.Group

class NextDayIconGroup(
    private val drawing: Drawing,
    private val holder: SleepDrawingHolderCompose,
    private val sleepGraphData: SleepGraphData,
) : (Group) -> Unit {
    override fun invoke(group: Group) {
        group.apply {
            id = "nextDayIcon"
            drawing.viewport(NextDayIconRelative(group))

            holder.drawNextDayIcon(
                group = group,
                sleepGraphData = sleepGraphData
            )
        }
    }
}
