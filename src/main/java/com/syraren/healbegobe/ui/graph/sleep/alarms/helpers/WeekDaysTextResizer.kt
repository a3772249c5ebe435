/*
 * Shrinks a row of TextViews to one shared text size that fits every one of them. The size is
 * computed once, on the first pre-draw after the views are laid out.
 */
package com.syraren.healbegobe.ui.graph.sleep.alarms.helpers

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import com.syraren.drawing.common.dpi

import kotlin.math.min

class WeekDaysTextResizer(private val elements: List<TextView>) :
    ViewTreeObserver.OnPreDrawListener {

    private var container: View? = null

    fun bindView(container: View) {
        this.container = container
        // An empty list never registers, since onPreDraw reads the first element.
        if (elements.size > 0)
            this.container?.viewTreeObserver?.addOnPreDrawListener(this)
    }

    fun clean() {
        container?.viewTreeObserver?.removeOnPreDrawListener(this)
        container = null
    }

    override fun onPreDraw(): Boolean {
        // Until layout has given sizes, this lets the frame draw and waits for a later pass.
        if (container?.height == 0 || elements[0].height == 0)
            return true
        val rect = Rect()
        var targetTextSize: Float = elements[0].height.toFloat()
        elements.forEach {
            it.paint.getTextBounds(it.text.toString(), 0, it.text.length, rect)
            // Shrinks in steps of dpi pixels until the text bounds plus padding fit the view and
            // textSize is at least the bounds height. The smallest result is then applied to all
            // views.
            while (it.width < rect.width() + it.paddingStart + it.paddingEnd
                || it.height < rect.height() + it.paddingTop + it.paddingBottom
                || it.textSize < rect.height()
            ) {
                it.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    it.textSize - dpi
                )
                it.paint.getTextBounds(it.text.toString(), 0, it.text.length, rect)
            }
            targetTextSize = min(it.textSize, targetTextSize)
        }

        elements.forEach { it.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize) }

        // Unregistering makes the resize run only once.
        container?.viewTreeObserver?.removeOnPreDrawListener(this)

        return true
    }
}
