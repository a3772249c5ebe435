/*
 * Emits a vertical line at endX, from y = 0 to the bottom of the end label's box. The line is
 * lifted by moveToTop when the shared isIntersect flag is set.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Path
import kotlin.jvm.internal.Ref

internal class EndTextBoxLineCommands(
        private val endX: Float,
        private val baseEndBottom: Float,
        private val holder: SleepDrawingHolderCompose,
        private val textHeight: Float,
        private val isIntersect: Ref.BooleanRef,
        private val moveToTop: Float
) : Function1<Path, Unit> {

    override fun invoke(it: Path) {
        it.moveTo(endX, 0f)
        // isIntersect is read each time this runs, not when the object is built. Example:
        // baseEndBottom 100, iconsMargin 4 and textHeight 20 give y = -72, or -82 with moveToTop
        // 10 while the flag is set.
        it.lineTo(
                endX,
                -(baseEndBottom - holder.iconsMargin * 2 - textHeight +
                        if (isIntersect.element) moveToTop else 0f)
        )
    }
}
