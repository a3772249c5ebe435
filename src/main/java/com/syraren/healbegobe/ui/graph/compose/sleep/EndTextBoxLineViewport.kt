/*
 * Viewport callback that records the end label's vertical line into the stored drawing Path. It
 * does this by handing the Path a new EndTextBoxLineCommands built from the captured geometry,
 * holder and shared intersect flag. The Viewport argument itself is never read.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Path
import kotlin.jvm.internal.Ref

internal class EndTextBoxLineViewport(
        private val path: Path,
        private val endX: Float,
        private val baseEndBottom: Float,
        private val holder: SleepDrawingHolderCompose,
        private val textHeight: Float,
        private val isIntersect: Ref.BooleanRef,
        private val moveToTop: Float
) : Function1<Viewport, Unit> {

    override fun invoke(it: Viewport) {
        path.commands(
                EndTextBoxLineCommands(
                        endX, baseEndBottom, holder, textHeight, isIntersect, moveToTop
                )
        )
    }
}
