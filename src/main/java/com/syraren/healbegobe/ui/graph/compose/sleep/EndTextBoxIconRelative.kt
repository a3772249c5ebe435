/*
 * Turns the rect into a pill around the alarm icon and optional count text, with
 * sleepLabelShapePadding on every side. It places the rect to line up with the icon and applies
 * the text background paint.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Rect
import kotlin.jvm.internal.Ref

class EndTextBoxIconRelative(
    private val rect: Rect,
    private val alarmIconWidth: Float,
    private val holder: SleepDrawingHolderCompose,
    private val textWidth: Float,
    private val alarmIconHeight: Float,
    private val alarmIconLeft: Float,
    private val alarmIconBottom: Float,
    private val isIntersect: Ref.BooleanRef,
    private val moveToTop: Float,
) : (Viewport) -> Unit {
    override fun invoke(viewport: Viewport) {
        rect.apply {
            width = alarmIconWidth + holder.sleepLabelShapePadding * 2f + textWidth
            height = alarmIconHeight + holder.sleepLabelShapePadding * 2f
            // RoundedCornersRadius reads rect.height when it runs, so height is assigned before
            // this call.
            roundedCorners(RoundedCornersRadius(rect = rect))

            // The shape is offset by the padding on the left and above the icon. Example: left 50,
            // padding 6 give x 44. Bottom 10, height 20, padding 6, margin 4 give y -40, or -70
            // with moveToTop 30 and the flag set.
            translate(
                x = alarmIconLeft - holder.sleepLabelShapePadding,
                y = -(alarmIconBottom + alarmIconHeight +
                        holder.sleepLabelShapePadding + holder.iconsMargin + (if (isIntersect.element) moveToTop else 0f))
            )

            paint = holder.textBackgroundPaint
        }
    }
}
