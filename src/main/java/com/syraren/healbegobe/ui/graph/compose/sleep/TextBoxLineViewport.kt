/*
 * Viewport callback that records the label connector into the stored Path. It passes the box's
 * left, width, top and height and the holder to a new TextBoxLineCommands, and never reads the
 * Viewport argument.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Path

internal class TextBoxLineViewport(
        private val path: Path,
        private val textLeft: Float,
        private val textWidth: Float,
        private val textTop: Float,
        private val textHeight: Float,
        private val holder: SleepDrawingHolderCompose
) : Function1<Viewport, Unit> {

    override fun invoke(it: Viewport) {
        path.commands(
                TextBoxLineCommands(
                        textLeft, textWidth, textTop, textHeight, holder
                )
        )
    }
}
