/*
 * Helper functions that run view transitions from inflated animator resources or
 * ViewPropertyAnimator: fades of one view or between two views, a two-part flip around a callback,
 * and a deferred horizontal scroll. The fade helpers hide() a view when its fade-out ends and
 * show() it when its fade-in starts. The two-phase helpers run an optional middleDelegate between
 * the phases, so the caller can swap content at the turning point. Each function starts its work
 * at once and returns nothing, so callers get no animator to control.
 */
package com.syraren.healbegobe.ui.common.transition

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.HorizontalScrollView
import androidx.annotation.IntegerRes

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.tools.integer

/**
 * Fades this view out, then back in, through one parent AnimatorSet. middleDelegate runs after
 * hide() and before the fade-in begins, so content changed there appears only as the view fades
 * back in.
 */
fun View.fadeInOut(middleDelegate: (() -> Unit)?) {
    val fadeOut =
            (AnimatorInflater.loadAnimator(context, R.animator.fade_out) as AnimatorSet)
                    .apply {
                        setTarget(this@fadeInOut)
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animator: Animator) {
                            }

                            override fun onAnimationEnd(animator: Animator) {
                                this@fadeInOut.hide()
                                middleDelegate?.invoke()
                            }

                            override fun onAnimationCancel(animator: Animator) {
                            }

                            override fun onAnimationStart(animator: Animator) {
                            }

                        })
                    }
    val fadeIn =
            (AnimatorInflater.loadAnimator(context, R.animator.fade_in) as AnimatorSet)
                    .apply {
                        setTarget(this@fadeInOut)
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animator: Animator) {
                            }

                            override fun onAnimationEnd(animator: Animator) {

                            }

                            override fun onAnimationCancel(animator: Animator) {

                            }

                            // Showing at the start of the fade-in rather than at the end of the
                            // fade-out makes the view visible only once the second phase actually
                            // begins.
                            override fun onAnimationStart(animator: Animator) {
                                this@fadeInOut.show()
                            }
                        })
                    }
    val animator = AnimatorSet().also {
        // playSequentially starts fadeIn only after fadeOut ends, so the two sets never overlap on
        // the same view.
        it.playSequentially(fadeOut, fadeIn)
    }
    animator.start()
}

/**
 * Dims this view to alpha end and back to 1 with ViewPropertyAnimator, and never hides it. Each
 * leg lasts config_shortAnimTime, so the whole dip takes twice that; with the default end of .3f
 * the alpha falls to 0.3, the delegate runs, then it rises to 1.
 */
fun View.valueFadeInOut(end:Float = .3f,
                        middleDelegate: (() -> Unit)?) {
    val duration = context.integer(android.R.integer.config_shortAnimTime).toLong()

    animate()
            .alpha(end)
            .setDuration(duration)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                middleDelegate?.invoke()
                // This second chain is not started explicitly; ViewPropertyAnimator starts it on
                // its own on the next frame.
                animate()
                        .alpha(1f)
                        .setDuration(duration)
                        .setInterpolator(AccelerateInterpolator())
            }
}

fun fadeInOut(out: View, `in`: View) {
    // Enabled state changes before any animation runs, so out stops taking input during its
    // fade-out and in accepts input even before it is shown.
    `in`.isEnabled = true
    out.isEnabled = false
    val fadeOut =
            (AnimatorInflater.loadAnimator(out.context, R.animator.fade_out) as AnimatorSet)
                    .apply {
                        setTarget(out)
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animator: Animator) {
                            }

                            override fun onAnimationEnd(animator: Animator) {
                                out.hide()
                            }

                            override fun onAnimationCancel(animator: Animator) {
                            }

                            override fun onAnimationStart(animator: Animator) {
                            }

                        })
                    }
    val fadeIn =
            (AnimatorInflater.loadAnimator(`in`.context, R.animator.fade_in) as AnimatorSet)
                    .apply {
                        setTarget(`in`)
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animator: Animator) {
                            }

                            override fun onAnimationEnd(animator: Animator) {

                            }

                            override fun onAnimationCancel(animator: Animator) {

                            }

                            override fun onAnimationStart(animator: Animator) {
                                `in`.show()
                            }
                        })
                    }
    val animator = AnimatorSet().also {
        it.playSequentially(fadeOut, fadeIn)
    }
    animator.start()
}

/**
 * animationValue is an integer resource ID, not milliseconds; when given, the value it names
 * becomes the duration of every child in the set. interpolator likewise replaces the children's
 * interpolators. Null for either keeps what fade_out declares.
 */
fun View.fadeOut(@IntegerRes animationValue: Int? = null,
                 interpolator: TimeInterpolator? = null) {
    val fadeOut = (AnimatorInflater.loadAnimator(context, R.animator.fade_out) as AnimatorSet)
            .apply {
                interpolator?.let { this.interpolator = it }
                setTarget(this@fadeOut)
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        this@fadeOut.hide()
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }
                })
            }
    animationValue?.also { fadeOut.duration = context.integer(it).toLong() }
    fadeOut.start()
}

/**
 * Mirror of fadeOut: shows this view when the fade_in set starts and leaves it visible, with the
 * same duration and interpolator overrides.
 */
fun View.fadeIn(@IntegerRes animationValue: Int? = null,
                interpolator: TimeInterpolator? = null) {
    val fadeOut = (AnimatorInflater.loadAnimator(context, R.animator.fade_in) as AnimatorSet)
            .apply {
                interpolator?.let { this.interpolator = it }
                setTarget(this@fadeIn)
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                        this@fadeIn.show()
                    }
                })
            }
    animationValue?.also { fadeOut.duration = context.integer(it).toLong() }
    fadeOut.start()
}

/**
 * Plays flip_to_right on root, runs middleDelegate, then plays flip_from_left, so the view turns
 * away and comes back with new content. The second set is inflated only inside the end callback.
 */
fun rotateForChange(root: View, middleDelegate: (() -> Unit)?, context: Context) {
    val flipToRight =
            (AnimatorInflater.loadAnimator(context, R.animator.flip_to_right) as AnimatorSet)
                    .apply {
                        setTarget(root)
                        addListener(object : AnimatorListenerAdapter() {
                            // AnimatorListenerAdapter also receives onAnimationEnd after a cancel,
                            // so cancelling the first half still runs the delegate and starts the
                            // second half.
                            override fun onAnimationEnd(animation: Animator) {
                                middleDelegate?.invoke()
                                val flipFromLeft =
                                        (AnimatorInflater.loadAnimator(context, R.animator.flip_from_left) as AnimatorSet)
                                                .apply {
                                                    setTarget(root)
                                                }
                                flipFromLeft.start()
                            }
                        })
                    }
    flipToRight.start()
}

/**
 * Scrolls after the next layout pass rather than at once, because HorizontalScrollView clamps
 * scrollTo to its content width, which is unknown before layout. The vertical position is always
 * 0.
 */
fun scrollHorizontallyTo(scrollView: HorizontalScrollView, x: Int) {
    val vto = scrollView.viewTreeObserver
    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Ensure it is called only once
            scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)

            // Posting defers the scroll until the current layout traversal has finished. If no
            // layout pass follows this call, the listener stays registered and no scroll happens.
            scrollView.post {
                scrollView.scrollTo(x, 0)
            }
        }
    })
}
