/*
 * A full-size spinning loader image in a FrameLayout. At construction it checks the system
 * transition and window animation scales and sets up an endless rotation animator. The animator's
 * lifetime follows window attach and detach. Every layout pass hides the image when the scales
 * disabled animations.
 */
package com.syraren.healbegobe.ui.common.components.widget

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.gone

class HBProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Fixed at construction, so changing the system animation settings later only affects newly
     * created views.
     */
    private var animated = false
    private lateinit var image: ImageView
    private lateinit var spinner: ObjectAnimator

    init {
        setDefaults()
    }

    /**
     * Suppressed because the rotation property is passed to the animator by name as a string.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun setDefaults() {
        // The two scales are multiplied, so one zero disables it: 1 × 0 = 0 gives animated false,
        // while 0.5 × 1 = 0.5 keeps it true. A missing setting counts as 1.
        val animationScale = Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.TRANSITION_ANIMATION_SCALE, 1f
        ) * Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.WINDOW_ANIMATION_SCALE, 1f
        )
        animated = animationScale != 0f
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )

        image = ImageView(context).apply {
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.loader_purple_small))
            layoutParams = params
            scaleType = ImageView.ScaleType.FIT_CENTER
        }

        // Makes one counter-clockwise turn per second and repeats forever. It starts before the
        // view is attached, is cancelled when the view is detached and restarts when it is attached again.
        spinner = ObjectAnimator.ofFloat(image, "rotation", 0f, -360f).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            start()
        }

        addView(image)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The animator started in the constructor is still running at the first attach, so it is
        // not restarted. After a detach has cancelled it, isStarted is false and it starts again.
        if (!spinner.isStarted) spinner.start()
    }

    override fun onDetachedFromWindow() {
        spinner.cancel()
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only the image's visibility depends on animated; the animator is started either way.
        image.gone(!animated)
    }
}
