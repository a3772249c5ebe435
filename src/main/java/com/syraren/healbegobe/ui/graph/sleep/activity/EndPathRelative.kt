/*
 * On each viewport pass, gives the path its end-marker line through EndPathCommands; the viewport
 * is unused, so the line depends only on endX, baseEndBottom and the holder margin.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Path

internal class EndPathRelative(
    private val path: Path,
    private val endX: Float,
    private val baseEndBottom: Float,
    private val holder: SleepDrawingHolder,
) : (Viewport) -> Unit by({ _: Viewport ->
    path.commands(
        EndPathCommands(
            endX = endX,
            baseEndBottom = baseEndBottom,
            holder = holder
        )
    )
})
