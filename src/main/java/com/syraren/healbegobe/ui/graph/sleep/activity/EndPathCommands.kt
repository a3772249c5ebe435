/*
 * Draws a vertical line at endX from y 0 up to one iconsMargin short of baseEndBottom, with y
 * negated for upward distances.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.graphics.Path

internal class EndPathCommands(
    private val endX: Float,
    private val baseEndBottom: Float,
    private val holder: SleepDrawingHolder,
) : (Path) -> Unit by({ commands: Path ->
    commands.moveTo(endX, 0f)
    commands.lineTo(endX, -(baseEndBottom - holder.iconsMargin))
})
