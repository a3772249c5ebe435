/*
 * Sets up a Text primitive for the end label: its string and the holder's eventTextPaint. It then
 * registers an EndTextBoxViewport callback that offsets the text by textLeft and textTop, adjusted
 * by moveToTop when isIntersect is set.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.primitives.Text
import kotlin.jvm.internal.Ref

internal class EndTextBoxText(
        private val endText: String,
        private val holder: SleepDrawingHolderCompose,
        private val textLeft: Float,
        private val textTop: Float,
        private val isIntersect: Ref.BooleanRef,
        private val moveToTop: Float
) : Function1<Text, Unit> {

    override fun invoke(it: Text) {
        it.text = endText
        it.paint = holder.eventTextPaint
        it.relative(EndTextBoxViewport(it, textLeft, textTop, isIntersect, moveToTop))
    }
}
