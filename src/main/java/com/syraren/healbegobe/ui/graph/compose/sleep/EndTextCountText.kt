/*
 * Sets the alarm count string and paint on a text primitive and computes a position that puts it
 * beside the icon, vertically centered. It grows the shared RectF to cover the text and attaches
 * EndTextCountRelative for the viewport placement.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.healbegobe.ui.graph.sleep.activity.getTextHeight
import com.syraren.healbegobe.ui.graph.sleep.activity.getTextWidth
import android.graphics.RectF
import com.syraren.healbegobe.presentation.viewmodel.graph.EndTextBox
import com.syraren.drawing.primitives.Text
import kotlin.jvm.internal.Ref

class EndTextCountText(
    private val icons: EndTextBox.Icons,
    private val holder: SleepDrawingHolderCompose,
    private val alarmIconRight: Float,
    private val alarmIconBottom: Float,
    private val alarmIconHeight: Float,
    private val rect: RectF,
    private val isIntersect: Ref.BooleanRef,
    private val moveToTop: Float,
) : (Text) -> Unit {
    override fun invoke(text: Text) {
        val alarmsCountStr = icons.alarmsCount.toString()

        text.apply {
            this.text = alarmsCountStr
            paint = holder.alarmCountTextPaint

            // Measured after the paint is assigned, so the height matches alarmCountTextPaint.
            val textHeight: Float = getTextHeight(alarmsCountStr, text.paint)

            // Example: icon right 80 and margin 9 give x = 83.
            val x: Float = alarmIconRight + (holder.iconsMargin / 3)
            // Centers the text within the icon height: bottom 10, icon height 20, text height 12
            // give 10+12+4 = 26.
            val y: Float = alarmIconBottom + textHeight + (alarmIconHeight - textHeight) / 2f

            // Bounds span from iconsMargin left of the text to timestampMargin past its measured
            // width. Vertically they run from iconsMargin below the icon bottom to iconsMargin
            // beyond y.
            rect.union(
                x - holder.iconsMargin,
                alarmIconBottom - holder.iconsMargin,
                x + getTextWidth(alarmsCountStr, text.paint) + holder.timestampMargin,
                y + holder.iconsMargin
            )

            relative(EndTextCountRelative(text, x, y, holder, isIntersect, moveToTop))
        }
    }
}
