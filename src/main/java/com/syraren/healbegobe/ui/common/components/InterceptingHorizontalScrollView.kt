/*
 * Keeps a drag inside this horizontal scroll view until it reaches an edge: every touch asks the
 * parent not to intercept, and an overscroll that clamps horizontally withdraws that request so
 * the parent may take over.
 */
package com.syraren.healbegobe.ui.common.components

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView

class InterceptingHorizontalScrollView @JvmOverloads constructor (
      context: Context
    , attrs: AttributeSet? = null
    , defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), View.OnTouchListener {

    init {
        setOnTouchListener(this)
    }

    override fun onTouch(
          v: View
        , event: MotionEvent
    ): Boolean {
        
        v.parent?.requestDisallowInterceptTouchEvent(true)
        
        // Returning false leaves the touch unconsumed, so the normal scroll handling still runs.
        return false
    }

    override fun onOverScrolled(
          scrollX: Int
        , scrollY: Int
        , clampedX: Boolean
        , clampedY: Boolean
    ) {
        super.onOverScrolled(
              scrollX
            , scrollY
            , clampedX
            , clampedY
        )
        if (clampedX) {
            parent.requestDisallowInterceptTouchEvent(false)
        }
    }
}
