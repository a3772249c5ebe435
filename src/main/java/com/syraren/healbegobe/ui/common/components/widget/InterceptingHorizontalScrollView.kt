/*
 * A HorizontalScrollView that claims each touch from its parent, so horizontal drags scroll here.
 * It gives the touch back once scrolling hits an edge, letting an outer scrolling parent take
 * over.
 */
package com.syraren.healbegobe.ui.common.components.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView

class InterceptingHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), View.OnTouchListener {

    init {
        setOnTouchListener(this)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        view.parent?.requestDisallowInterceptTouchEvent(true)
        // Returning false lets the normal scroll handling still process the event.
        return false
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // clampedX means the scroll is pinned at an edge.
        if (clampedX) {
            parent.requestDisallowInterceptTouchEvent(false)
        }
    }
}
