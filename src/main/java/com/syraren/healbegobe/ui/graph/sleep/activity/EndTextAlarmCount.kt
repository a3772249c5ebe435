/*
 * Builds the alarm-count label just right of the alarm icon and centers it vertically on the icon.
 * It grows the shared bounds rect to cover the label and positions it through EndTextRelative.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.graphics.RectF
import com.syraren.healbegobe.presentation.viewmodel.graph.EndTextBox
import com.syraren.drawing.primitives.Text

internal class EndTextAlarmCount(
    private val icons: EndTextBox.Icons,
    private val holder: SleepDrawingHolder,
    private val alarmIconRight: Float,
    private val alarmIconBottom: Float,
    private val alarmIconHeight: Float,
    private val rect: RectF,
) : (Text) -> Unit by({ text: Text ->
    val alarmsCountText = icons.alarmsCount.toString()
    text.text = alarmsCountText
    text.paint = holder.alarmCountTextPaint
    val textHeight = getTextHeight(alarmsCountText, text.paint)
    val startX = alarmIconRight + holder.iconsMargin
    /**
     * Centers the text within the icon's height: bottom 10, icon height 20 and text height 8 give
     * a baseline of 10 + 8 + 6 = 24.
     */
    val baseLineY = alarmIconBottom + textHeight + (alarmIconHeight - textHeight) / 2f
    rect.union(
        startX - holder.iconsMargin,
        alarmIconBottom - holder.iconsMargin,
        startX + getTextWidth(alarmsCountText, text.paint) + holder.timestampMargin,
        baseLineY + holder.iconsMargin
    )
    text.relative(EndTextRelative(text, x = startX, y = baseLineY))
})
