/*
 * Prepares the rounded background shape behind an alarm icon. The alarm count is measured only
 * when more than one alarm is shown, and that width is added to the shape. All geometry is handed
 * to EndTextBoxIconRelative, which sizes and places the rect against the viewport. The same
 * isIntersect reference is shared with the icon and count callbacks.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.healbegobe.ui.graph.sleep.activity.getTextWidth
import com.syraren.healbegobe.presentation.viewmodel.graph.EndTextBox
import com.syraren.drawing.primitives.Rect
import kotlin.jvm.internal.Ref

class EndTextBoxIconRect(
    private val icons: EndTextBox.Icons,
    private val holder: SleepDrawingHolderCompose,
    private val alarmIconWidth: Float,
    private val alarmIconHeight: Float,
    private val alarmIconLeft: Float,
    private val alarmIconBottom: Float,
    private val isIntersect: Ref.BooleanRef,
    private val moveToTop: Float,
) : (Rect) -> Unit {
    override fun invoke(rect: Rect) {
        // Alarm count width and padding calculation
        var textWidth = 0f
        val alarmsCountStr = icons.alarmsCount.toString()

        // For a count of 1 or less the extra width stays 0. For a count of 3 measuring 12 with
        // margin 8, it is 20.
        if (icons.alarmsCount > 1) {
            // The text is measured with whatever paint the rect has at this point.
            textWidth = getTextWidth(alarmsCountStr, rect.paint) + holder.iconsMargin
        }

        rect.relative(
            EndTextBoxIconRelative(
                rect,
                alarmIconWidth,
                holder,
                textWidth,
                alarmIconHeight,
                alarmIconLeft,
                alarmIconBottom,
                isIntersect,
                moveToTop
            )
        )
    }
}
