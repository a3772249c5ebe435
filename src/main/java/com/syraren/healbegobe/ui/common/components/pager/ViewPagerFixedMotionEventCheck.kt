/*
 * Wraps ViewPager touch handling so that an IllegalArgumentException thrown by the base class is
 * logged through Timber instead of propagating out of the touch dispatch.
 */
package com.syraren.healbegobe.ui.common.components.pager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import timber.log.Timber

class ViewPagerFixedMotionEventCheck(ctx: Context, attrs: AttributeSet?) : ViewPager(ctx, attrs) {

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            Timber.e(e)
            // Returning false reports the event as not handled or not intercepted.
            return false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            Timber.e(e)
            return false
        }
    }
}
