/*
 * Moves the alarm bitmap to alarmIconLeft and lifts it by the icon's top edge plus iconsMargin. It
 * adds moveToTop only while the shared isIntersect flag is set.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Bitmap
import kotlin.jvm.internal.Ref

class AlarmIconRelative(
    private val bitmap: Bitmap,
    private val alarmIconLeft: Float,
    private val alarmIconBottom: Float,
    private val alarmIconHeight: Float,
    private val holder: SleepDrawingHolderCompose,
    private val isIntersect: Ref.BooleanRef,
    private val moveToTop: Float,
) : (Viewport) -> Unit {
    override fun invoke(viewport: Viewport) {
        // Example: bottom 10, height 20 and margin 4 give y = -34. With the flag set and moveToTop
        // 30, y becomes -64.
        bitmap.translate(
            x = alarmIconLeft,
            y = -(alarmIconBottom + alarmIconHeight + holder.iconsMargin + (if (isIntersect.element) moveToTop else 0f))
        )
    }
}
