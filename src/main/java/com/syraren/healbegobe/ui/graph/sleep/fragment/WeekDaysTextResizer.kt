/*
 * Shrinks the text of a group of TextViews one dp at a time until each one's text fits inside its
 * view, then gives every view the smallest size found so they all match. It runs as a pre-draw
 * listener: bindView registers it on a container, and onPreDraw waits until layout has given
 * nonzero heights, resizes all views once, then removes itself.
 */
package com.syraren.healbegobe.ui.graph.sleep.fragment

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.syraren.healbegobe.ui.common.tools.dpFloat

class WeekDaysTextResizer(
        val context: Context,
        private val elements: List<TextView>
) : ViewTreeObserver.OnPreDrawListener {

    private val bounds = Rect()
    private var container: View? = null

    val dp by lazy {
        context.dpFloat()
    }

    fun bindView(container: View) {
        this.container = container
        this.container?.viewTreeObserver?.addOnPreDrawListener(this)
    }

    override fun onPreDraw(): Boolean {
        // Returning true lets the frame draw and keeps the listener registered until heights are
        // known; elements must not be empty, or elements[0] throws.
        if (container?.getHeight() == 0 || elements[0].height == 0)
            return true
        // The first view's height in pixels is the starting upper limit for the shared size.
        var finalSize = elements[0].height.toFloat()
        for (weekDay in elements) {
            bounds[0, weekDay.width, 0] = weekDay.height
            weekDay.paint.getTextBounds(weekDay.text.toString(), 0, weekDay.text.length, bounds)
            // shrink the text by one dp until it fits the view
            while (weekDay.width < bounds.width() + weekDay.paddingStart + weekDay.paddingEnd || weekDay.height < bounds.height() + weekDay.paddingTop + weekDay.paddingBottom || weekDay.textSize < bounds.height()) {
                weekDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekDay.textSize - dp)
                bounds[0, weekDay.width, 0] = weekDay.height
                weekDay.paint.getTextBounds(weekDay.text.toString(), 0, weekDay.text.length, bounds)
            }
            // Keeps the smallest size across all views, so the view whose text is hardest to fit
            // sets the size for all of them.
            finalSize = Math.min(weekDay.textSize, finalSize)
        }
        for (weekDay in elements) {
            weekDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalSize)
        }
        // Removed after one full pass, so each bindView call causes at most one resize.
        container?.viewTreeObserver?.removeOnPreDrawListener(this@WeekDaysTextResizer)
        return true
    }
}
