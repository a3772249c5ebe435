package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Group

class RelativeTranslateToAxis(
    private val group: Group,
    private val holder: SleepDrawingHolderCompose,
) : (Viewport) -> Unit {
    override fun invoke(viewport: Viewport) {
        // Offset the group by the viewport height plus the bottom box height
        group.translate(0f, viewport.vpHeight + holder.boxHeight)

        // Remember the viewport height as the distance from the X axis
        holder.heightFromXAxis = viewport.vpHeight

        // The alarm drawer gets the same distance so alarms line up with this axis.
        holder.alarmDrawer.heightFromXAxis = holder.heightFromXAxis
    }
}
