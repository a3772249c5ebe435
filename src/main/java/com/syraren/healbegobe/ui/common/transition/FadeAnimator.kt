/*
 * Animates a view's layout height: expand grows it from 0 to its measured natural height, and
 * collapseAndHide shrinks it from its current height to 0 and then calls gone(). Each instance
 * holds one animator. Starting either direction first strips the old animator's listeners and then
 * stops it, so an interrupted collapse never reaches its gone() step. Every of() call builds a new
 * instance, so two instances for one view do not cancel each other.
 */
package com.syraren.healbegobe.ui.common.transition

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.textViewWidth
import com.syraren.healbegobe.ui.common.tools.integer

import timber.log.Timber

class FadeAnimator private constructor(private val mView: View) {
    private var mValueAnimator: Animator? = null
    private val mBaseDuration: Int = mView.context.integer(android.R.integer.config_longAnimTime)

    /**
     * Getter with side effects: each read shows the view and may resize its TextViews before
     * measuring, so expand leaves the view visible from the moment its animator is built.
     */
    private val targetHeight: Int
        get() {
            mView.show()
            adjustTextViews(mView)
            mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            return mView.getMeasuredHeight()
        }

    /**
     * delay is used as the animation duration in milliseconds, not as a start delay.
     */
    fun collapseAndHide(delay: Int) {
        cancelAnimation()
        mValueAnimator = collapseAndHideAnimator(delay)
        mValueAnimator?.start()
    }

    fun expand(delay: Int) {
        cancelAnimation()
        mValueAnimator = expandAnimator(delay)
        mValueAnimator?.start()
    }

    private fun cancelAnimation() {
        // Listeners go first so that ending the old animator cannot fire a collapse's gone() after
        // the new direction has begun.
        clearListeners()
        stopAnimation()
    }

    private fun stopAnimation() {
        mValueAnimator?.let {
            // end() jumps the old animator to its final value, and its update listener, which
            // removeAllListeners does not remove, still writes that value into the layout height.
            it.end()
            it.cancel()
        }
    }

    private fun clearListeners() {
        if (mValueAnimator == null) return
        mValueAnimator?.removeAllListeners()
        Timber.d("clear listeners")
    }

    private fun expandAnimator(delay: Int): Animator {
        // Starting at 0 means an expand that interrupts a collapse restarts from zero height, not
        // from the current height.
        val valueAnimator = ValueAnimator.ofInt(0, targetHeight)
        valueAnimator.addUpdateListener { animation ->
            val layoutParams = mView.layoutParams
            layoutParams.height = animation.animatedValue as Int
            mView.requestLayout()
        }
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.duration = delay.toLong()
        return valueAnimator
    }

    private fun collapseAndHideAnimator(delay: Int): Animator {
        val valueAnimator = ValueAnimator.ofInt(mView.height, 0)
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.addUpdateListener { animation ->
            val layoutParams = mView.layoutParams
            layoutParams.height = animation.animatedValue as Int
            mView.requestLayout()
        }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animation.removeListener(this)
                mView.gone()
            }
        })
        valueAnimator.duration = delay.toLong()
        return valueAnimator
    }

    /**
     * Recursively finds TextViews whose textViewWidth() exceeds the screen width minus their start
     * and end margins, then pins each one to that width with the height it measures there, so
     * wrapped lines count toward targetHeight. Example: a 1080 screen with margins of 24 and 24
     * gives 1032, so text wanting 1400 is pinned to 1032 wide.
     */
    private fun adjustTextViews(view: View) {
        var marginEnd: Int
        var marginStart: Int
        if (view is ViewGroup) {
            val viewGroup = view as ViewGroup
            for (i in 0 until viewGroup.childCount) {
                adjustTextViews(viewGroup.getChildAt(i))
            }
        } else if (view is TextView) {
            marginEnd = 0
            marginStart = 0
            val layoutParams = view.getLayoutParams()
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                marginStart = marginLayoutParams.marginStart
                marginEnd = marginLayoutParams.marginEnd
            }
            val cardContentWidth = ActivityWindowManager.screenWidth(view.getContext()) - marginStart - marginEnd
            if (cardContentWidth < view.textViewWidth()) {
                view.measure(View.MeasureSpec.makeMeasureSpec(cardContentWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
                layoutParams.width = cardContentWidth
                layoutParams.height = view.measuredHeight
                view.layoutParams = layoutParams
            }
        }
    }

    companion object {

        fun of(view: View): FadeAnimator {
            return FadeAnimator(view)
        }
    }
}
