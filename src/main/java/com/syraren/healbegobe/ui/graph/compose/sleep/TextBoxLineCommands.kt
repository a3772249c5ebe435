/*
 * Emits a vertical connector from a label box down to y = 0, at the box's horizontal centre. The
 * line starts textHeight plus twice sleepLabelShapePadding past -textTop.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Path

internal class TextBoxLineCommands(
        private val textLeft: Float,
        private val textWidth: Float,
        private val textTop: Float,
        private val textHeight: Float,
        private val holder: SleepDrawingHolderCompose
) : Function1<Path, Unit> {

    override fun invoke(it: android.graphics.Path) {
        // Example: textLeft 10, textWidth 40, textTop 60, textHeight 20 and padding 4 start the
        // line at (30, -32).
        it.moveTo(
                textLeft + textWidth / 2f,
                -textTop + textHeight + (holder.sleepLabelShapePadding * 2f)
        )
        it.lineTo(
                textLeft + textWidth / 2f,
                0f
        )
    }
}
