/*
 * Draws a ring-shaped progress indicator. It paints an optional full background circle under an
 * arc whose sweep follows progress out of maxProgress; in indeterminate mode the arc instead
 * grows, shrinks and spins in an endless loop. Property setters and the init block write shared
 * state (paints, angle, startAngle, circleRect) and call invalidate, and onDraw only reads that
 * state. Size flows from onMeasure to onSizeChanged, which sets diameter, and then to updateRect,
 * which insets the drawing rectangle by padding and stroke width. Determinate changes animate
 * angle with a ValueAnimator, while indeterminate mode runs an AnimatorSet that is paused and
 * resumed with attachment and visibility.
 */
package com.syraren.healbegobe.ui.common.components.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.syraren.healbegobe.R
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class CircularProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0

) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Duration of determinate progress animations, taken from the platform's long animation time.
     */
    private val animationDuration =
            resources.getInteger(android.R.integer.config_longAnimTime).toLong()

    /**
     * Paints the full background ring; its stroke width is set together with progressPaint in
     * setProgressThickness.
     */
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    /**
     * Paints the progress arc; its strokeCap backs isRounded and its color backs progressColor.
     */
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * Bounds passed to drawArc; when empty, onDraw draws nothing.
     */
    private val circleRect = RectF()

    /**
     * Kept only when the progress color is stateful, so setEnabled can pick a new color for the
     * current drawable state; setProgressColor clears it.
     */
    private var progressColorStateList: ColorStateList? = null

    /**
     * When no stateful list is stored, the getter wraps the current paint color in a single-color
     * list.
     */
    var progressColor: ColorStateList
        get() = progressColorStateList
                ?: ColorStateList.valueOf(progressPaint.color)
        set(value) {
            progressColorStateList = value
            // A stateful list yields the color for the current drawable state, falling back to the
            // current paint color.
            progressPaint.color = if (value.isStateful) {
                value.getColorForState(drawableState, progressPaint.color)
            } else {
                value.defaultColor
            }
            invalidate()
        }

    var maxProgress = 100
        set(value) {
            // Lowering the maximum below progress first clamps progress through its setter, which
            // jumps without animation because the value decreases. For example, with progress 80
            // and maxProgress set to 50, progress becomes 50 and angle becomes 360.
            if (field != value) {
                field = value
                if (progress > value) progress = value
                angle = calculateAngle()
                invalidate()
            }
        }
    var progress: Int = 0
        set(value) {
            // Clamps into 0..maxProgress; for example, maxProgress 100 and value 130 stores 100.
            val updatedValue = when {
                value < 0 -> 0
                value > maxProgress -> maxProgress
                else -> value
            }
            val oldValue = field
            field = updatedValue

            // In indeterminate mode the value is stored but angle belongs to the indeterminate
            // animation; leaving that mode recomputes angle from the stored progress.
            if (isIndeterminate) {
                return
            }

            // Only increases animate, and only while attached; decreases, equal values and
            // detached views jump straight to the new angle.
            if (oldValue < updatedValue && animationSkipsCount < 3 && isAttachedToWindow) {
                // animationSkipsCount counts increases that interrupted a running animation. In a
                // burst of fast updates, the second, third and fourth each cancel the running
                // animation and raise the count to 1, 2 and 3. The fifth fails the count check,
                // jumps directly and resets the count to 0.
                progressAnimation?.run {
                    if (isRunning) {
                        cancel()
                        animationSkipsCount++
                    } else {
                        animationSkipsCount = 0
                    }
                }

                // Animates from the current, possibly mid-animation, angle so an interrupted
                // animation continues without a jump.
                progressAnimation = ValueAnimator.ofFloat(angle, calculateAngle()).apply {
                    addUpdateListener {
                        angle = it.animatedValue as Float
                        invalidate()
                    }
                    duration = animationDuration
                    start()
                }
            } else {
                progressAnimation?.cancel()
                animationSkipsCount = 0
                angle = calculateAngle()
                invalidate()
            }
        }
    var isRounded: Boolean
        get() {
            return progressPaint.strokeCap == Paint.Cap.ROUND
        }
        set(value) {
            progressPaint.strokeCap = if (value) {
                Paint.Cap.ROUND
            } else {
                Paint.Cap.BUTT
            }
            invalidate()
        }
    var isIndeterminate = false
        set(value) {
            // The same value returns early, so setting true twice does not build a second animator
            // set.
            if (field == value) {
                return
            }
            // field is written before the set is cancelled, because the end listener also fires on
            // cancel; it then sees false and does not restart the cycle.
            field = value
            if (!value) {
                indeterminateAnimation?.cancel()
                indeterminateAnimation = null
                angle = calculateAngle()
                // Restores the determinate start at the top of the circle and undoes the view
                // rotation applied by the spin animator.
                startAngle = -90F
                rotation = 0F
            } else {
                // A running determinate animation would also write angle, so it is cancelled and
                // dropped.
                progressAnimation?.cancel()
                progressAnimation = null
                indeterminateStartAngle = 0F
                startAngle = 0F
                // First phase: the sweep grows from 20 to 270 degrees while the start stays put.
                val sweepAngleAnimator = ValueAnimator.ofFloat(
                    MIN_SWEEP_ANGLE,
                    MAX_SWEEP_ANGLE
                ).apply {
                    addUpdateListener {
                        angle = it.animatedValue as Float
                        invalidate()
                    }
                    duration = ANIMATION_DURATION
                    interpolator = FAST_OUT_SLOW_IN_INTERPOLATOR
                }
                // Second phase: the start advances by 250 degrees while the sweep shrinks from 270
                // to 20. The arc's leading end therefore stays at indeterminateStartAngle + 270
                // and the tail catches up.
                val startAngleAnimator = ValueAnimator.ofFloat(0F, 1F).apply {
                    addUpdateListener {
                        startAngle =
                                indeterminateStartAngle + MAX_SWEEP_ANGLE_EXTENDED * (it.animatedValue as Float)
                        angle =
                                MAX_SWEEP_ANGLE_EXTENDED - MAX_SWEEP_ANGLE_EXTENDED * (it.animatedValue as Float) + MIN_SWEEP_ANGLE
                        invalidate()
                    }
                    duration = ANIMATION_DURATION
                    interpolator = FAST_OUT_SLOW_IN_INTERPOLATOR
                }
                // Spins the whole view through the View rotation property, one full turn per 1333
                // ms at constant speed.
                val rotationAnimator =
                        ObjectAnimator.ofFloat(this, "rotation", 0F, MAX_DEGREES).apply {
                            duration = ROTATION_DURATION
                            interpolator = LINEAR_INTERPOLATOR
                        }
                // The two phases take 666 ms each, 1332 ms in all, and the spin plays alongside
                // them from the start, so one cycle of the set lasts about 1333 ms.
                val animatorSet = AnimatorSet().apply {
                    playSequentially(sweepAngleAnimator, startAngleAnimator)
                    playTogether(rotationAnimator)
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animator: Animator) {
                            // Restart the cycle from where the previous one stopped
                            if (isIndeterminate) {
                                // Each cycle starts 250 degrees further on than the last; start()
                                // here restarts this animator set.
                                indeterminateStartAngle = startAngle
                                start()
                            }
                        }

                        override fun onAnimationCancel(animator: Animator) {
                        }

                        override fun onAnimationStart(animator: Animator) {
                        }

                        override fun onAnimationRepeat(animator: Animator) {
                        }
                    })
                }
                // The set starts only when it can be seen; otherwise onAttachedToWindow or
                // setVisibility starts or resumes it later.
                if (isAttachedToWindow && visibility == VISIBLE) {
                    animatorSet.start()
                } else {
                    animatorSet.pause()
                }
                indeterminateAnimation = animatorSet
            }
            invalidate()
        }

    private var progressAnimation: ValueAnimator? = null
    private var indeterminateAnimation: Animator? = null
    /**
     * Degrees where the arc begins, measured by drawArc clockwise from the 3 o'clock position; -90
     * is the top.
     */
    private var startAngle = START_ANGLE
    /**
     * Sweep of the progress arc in degrees; in determinate mode it equals calculateAngle() once
     * any animation has finished.
     */
    private var angle = 0F
    /**
     * Side of the largest square that fits the view, set by onSizeChanged and read by updateRect.
     */
    private var diameter = 0F
    private var animationSkipsCount = 0
    /**
     * Start angle at which the current indeterminate cycle began; it advances by 250 at the end of
     * every cycle.
     */
    private var indeterminateStartAngle = 0F
    /**
     * Whether onDraw paints the full background ring.
     */
    private var progressBackgroundColorHasSet = false

    /**
     * Order matters here. maxProgress is set before progress so the clamp uses the styled maximum.
     * Setting isIndeterminate builds the animator set, which stays unstarted because the view is
     * not yet attached.
     */
    init {
        val attributes = context.theme.obtainStyledAttributes(
            attrs, R.styleable.CircularProgressBar,
            defStyleAttr, defStyleRes
        )
        try {
            maxProgress = attributes.getInt(R.styleable.CircularProgressBar_maxProgress, 100)
            progress = attributes.getInt(R.styleable.CircularProgressBar_circularProgress, progress)
            isRounded = attributes.getBoolean(R.styleable.CircularProgressBar_roundedStrokeCap,
                    isRounded)
            isIndeterminate = attributes.getBoolean(R.styleable.CircularProgressBar_indeterminate,
                    isIndeterminate)
            initProgressColor(attributes)
            initProgressBackgroundColor(attributes)
            initThickness(attributes)
        } finally {
            // The recycle call sits in finally so the TypedArray is returned even when a step
            // throws, such as a negative thickness rejected by setProgressThickness.
            attributes.recycle()
        }
    }

    /**
     * Priority: a literal color value, else a color resource loaded as a ColorStateList, else the
     * theme's colorPrimary when the attribute is absent.
     */
    private fun initProgressColor(attributes: TypedArray) = with(progressPaint) {
        color = when {
            attributes.hasValue(R.styleable.CircularProgressBar_progressColor) -> {
                val primaryColor = getAttrColorValue(R.attr.colorPrimary)
                // getResourceId returns the -1 default when the attribute holds a literal color
                // rather than a reference, which selects the getColor branch.
                val progressColorResId =
                        attributes.getResourceId(R.styleable.CircularProgressBar_progressColor, -1)
                when {
                    // Falls back to colorPrimary if the value cannot be read as a color.
                    progressColorResId < 0 -> try {
                        attributes.getColor(R.styleable.CircularProgressBar_progressColor,
                            primaryColor)
                    } catch (e: RuntimeException) {
                        primaryColor

                    }
                    else -> {
                        val progressColorStateList =
                                AppCompatResources.getColorStateList(context,
                                    progressColorResId)
                        // Only a stateful list is remembered for later state changes; a plain one
                        // just yields its default color.
                        if (progressColorStateList.isStateful) {
                            this@CircularProgressBar.progressColorStateList =
                                    progressColorStateList
                            progressColorStateList.getColorForState(drawableState,
                                progressColorStateList.defaultColor)
                        } else {
                            progressColorStateList.defaultColor

                        }
                    }
                }
            }
            else -> getAttrColorValue(R.attr.colorPrimary)
        }
    }

    /**
     * Runs only when the attribute is present; otherwise the background ring stays off.
     */
    private fun initProgressBackgroundColor(attributes: TypedArray) {
        if (attributes.hasValue(R.styleable.CircularProgressBar_progressBackgroundColor)) {
            val defaultSurfaceColor = getAttrColorValue(R.attr.colorSurface)
            val progressBackgroundColor =
                    attributes.getColor(R.styleable.CircularProgressBar_progressBackgroundColor,
                        defaultSurfaceColor)
            backgroundPaint.color = progressBackgroundColor
            val background = background
            // A color equal to the theme's colorSurface leaves the ring off; for example, a white
            // surface and a white attribute draws no ring.
            if (progressBackgroundColor != defaultSurfaceColor) {
                var drawBackground = true
                (background as? ColorDrawable)?.apply {
                    if (color == progressBackgroundColor || colorFilter != null || backgroundTintMode != null) {
                        drawBackground = false
                    }
                }
                progressBackgroundColorHasSet = drawBackground
            }
        }
    }

    private fun initThickness(attributes: TypedArray) {
        // Default of 2 dp converted to pixels, for example 4 px at a density of 2.
        val thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F,
            resources.displayMetrics)
        try {
            setProgressThickness(attributes.getDimension(R.styleable.CircularProgressBar_thickness,
                thickness))
        } catch (e: UnsupportedOperationException) {
            setProgressThickness(thickness)
        }
    }

    /**
     * Sets the color of the progress bar.
     *
     * @param colorResId The identifier of the color to set
     */
    fun setProgressColorRes(@ColorRes colorResId: Int) {
        setProgressColor(ContextCompat.getColor(context, colorResId))
    }

    /**
     * Sets the color of the progress bar.
     *
     * @param color The ARGB value of the color.
     */
    fun setProgressColor(@ColorInt color: Int) {
        // Clearing the stored list stops setEnabled from overriding this fixed color.
        progressColorStateList = null
        if (color != progressPaint.color) {
            progressPaint.color = color
            invalidate()
        }
    }

    /**
     * Sets the color of the progress bar's background.
     *
     * @param colorResId The identifier of the color to set
     */
    fun setProgressBackgroundColorRes(@ColorRes colorResId: Int) {
        setProgressBackgroundColor(ContextCompat.getColor(context, colorResId))
    }

    /**
     * Sets the color of the progress bar's background.
     *
     * @param color The ARGB value of the color.
     */
    fun setProgressBackgroundColor(@ColorInt color: Int) {
        // The ring turns on when the color changes, unless the view background is a ColorDrawable
        // still showing the previous ring color; every other path turns it off. For example,
        // changing red to blue turns it off over a red ColorDrawable background and on with no
        // background.
        val backgroundColor = backgroundPaint.color
        backgroundPaint.color = color
        if (color != backgroundColor) {
            val colorDrawable = background as? ColorDrawable
            if (colorDrawable == null || colorDrawable.color != backgroundColor) {
                progressBackgroundColorHasSet = true
                invalidate()
                return
            }
        }
        progressBackgroundColorHasSet = false
        invalidate()
    }

    /**
     * Sets the thickness of the progress bar.
     *
     * @param thickness The identifier of the dimension to set
     */
    fun setProgressThickness(@DimenRes thickness: Int) {
        // Converts a dimension resource to whole pixels before delegating.
        setProgressThickness(context.resources.getDimensionPixelSize(thickness).toFloat())
    }

    /**
     * Sets the thickness of the progress bar.
     *
     * @param thickness The thickness
     */
    fun setProgressThickness(thickness: Float) {
        // A negative thickness throws IllegalArgumentException.
        require(thickness >= 0) {
            "thickness should be zero or positive but $thickness passed"
        }
        progressPaint.strokeWidth = thickness
        backgroundPaint.strokeWidth = thickness
        // The stroke width sets the inset of circleRect, so the rect is rebuilt.
        updateRect()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // An empty rect, from a view too small for padding plus twice the stroke, draws nothing.
        if (canvas != null && !circleRect.isEmpty) {
            if (progressBackgroundColorHasSet) {
                // The full circle is drawn first so the progress arc paints over it.
                canvas.drawArc(circleRect, START_ANGLE, 360F, false, backgroundPaint)
            }
            // In RTL the arc is mirrored so it ends at startAngle instead of beginning there. For
            // example, startAngle -90 and angle 90 give 180, an arc from 9 o'clock to 12 o'clock,
            // while LTR draws from 12 to 3 o'clock.
            val drawingStartAngle = if (isRTL) MAX_DEGREES - angle + startAngle else {
                startAngle
            }
            canvas.drawArc(circleRect, drawingStartAngle, angle, false, progressPaint)
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Takes the smaller of width and height after subtracting the view's padding offsets; for
        // example, 100 by 60 with zero offsets gives 60.
        diameter = min(w - leftPaddingOffset - rightPaddingOffset,
            h - topPaddingOffset - bottomPaddingOffset).toFloat()
        updateRect()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Minimum content size is three stroke widths, rounded up, or the view's minimum width or
        // height if larger. For example, a 4 px stroke with no minimums gives 12 px before
        // padding.
        val minMeasuredDimension = max(ceil(progressPaint.strokeWidth).toInt() * 3,
            max(minimumWidth, minimumHeight))
        setMeasuredDimension(
            resolveMaxSizeAndState(
                paddingLeft + paddingRight + minMeasuredDimension,
                widthMeasureSpec
            ),
            resolveMaxSizeAndState(
                paddingTop + paddingBottom + minMeasuredDimension,
                heightMeasureSpec
            )
        )
    }

    @SuppressLint("RestrictedApi")
    private fun resolveMaxSizeAndState(dimension: Int, measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        // If AT_MOST is smaller than needed, the given size is returned with
        // MEASURED_STATE_TOO_SMALL set; otherwise the whole available size is taken. UNSPECIFIED
        // returns the larger of the two values and EXACTLY the given size.
        return when (mode) {
            MeasureSpec.AT_MOST -> {
                when {
                    size < dimension -> View.MEASURED_STATE_TOO_SMALL or size
                    else -> max(dimension, size)
                }
            }
            MeasureSpec.UNSPECIFIED -> {
                max(dimension, size)
            }
            MeasureSpec.EXACTLY -> size
            else -> dimension
        }
    }

    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        // The text direction may have changed, so isRTL is recomputed.
        initIsRtl()
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        // Padding shifts the circle, so the rect is rebuilt.
        updateRect()
        invalidate()
    }

    override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
        super.setPaddingRelative(start, top, end, bottom)
        // Relative padding shifts the circle the same way, so the rect is rebuilt.
        updateRect()
        invalidate()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Only a stateful color list reacts; a fixed color stays as set.
        progressColorStateList?.let {
            progressPaint.color = it.getColorForState(drawableState, it.defaultColor)
            invalidate()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes a paused cycle, or starts one never started, such as the set built during init
        // before attachment.
        indeterminateAnimation?.let {
            if (visibility == VISIBLE) {
                if (it.isPaused) {
                    it.resume()
                } else {
                    it.start()
                }
            }
        }
        initIsRtl()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        indeterminateAnimation?.let {
            if (visibility == VISIBLE) {
                if (it.isPaused) {
                    it.resume()
                } else {
                    it.start()
                }
            } else {
                // Hidden views pause the indeterminate cycle so it resumes from the same point.
                it.pause()
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Any pending determinate animation is dropped and angle snapped to its final value, so
        // the view shows the right progress when attached again.
        progressAnimation?.cancel()
        progressAnimation = null
        if (!isIndeterminate) angle = calculateAngle()
        indeterminateAnimation?.pause()
        super.onDetachedFromWindow()
    }

    /**
     * Degrees for the current progress; for example, progress 25 of 100 gives 3.6 * 25 = 90.
     */
    private fun calculateAngle() = MAX_DEGREES / maxProgress * progress

    private fun updateRect() {
        val strokeWidth = progressPaint.strokeWidth
        // Clears the rect when padding plus the stroke on both sides does not fit in diameter on
        // either axis.
        if (paddingLeft + strokeWidth * 2 + paddingRight > diameter || strokeWidth * 2 + paddingTop + paddingBottom > diameter) {
            circleRect.setEmpty()
        } else {
            // Centers the square of side diameter inside the view. For example, a 100 by 60 view
            // with diameter 60, stroke 4 and no padding gives dx 20 and rect (24, 4, 76, 56).
            val dx = (width - diameter) / 2
            val dy = (height - diameter) / 2
            circleRect.set(paddingLeft + strokeWidth + dx, paddingTop + strokeWidth + dy,
                diameter - strokeWidth - paddingRight + dx, diameter - strokeWidth - paddingBottom + dy)
        }
    }

    /**
     * Resolves a theme attribute, following references, and returns the raw data field, which
     * holds the color when the attribute resolves to a color.
     */
    private fun getAttrColorValue(@AttrRes attrResId: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attrResId, typedValue, true)
        return typedValue.data
    }

    companion object {
        private const val START_ANGLE = -90F
        private const val MIN_SWEEP_ANGLE = 20F
        private const val MAX_DEGREES = 360F
        private const val MAX_SWEEP_ANGLE = 270F
        /**
         * 270 - 20 = 250 degrees: how far the start moves and the sweep shrinks in the second
         * indeterminate phase.
         */
        private const val MAX_SWEEP_ANGLE_EXTENDED = MAX_SWEEP_ANGLE - MIN_SWEEP_ANGLE
        private const val ROTATION_DURATION = 1333L
        private const val ANIMATION_DURATION = 666L
        private val LINEAR_INTERPOLATOR = LinearInterpolator()
        private val FAST_OUT_SLOW_IN_INTERPOLATOR = FastOutSlowInInterpolator()
    }

    /**
     * Set from the locale's text direction rather than the view's layout direction, both on attach
     * and on RTL property changes.
     */
    private var isRTL = false
    private fun initIsRtl() {
        // Before API 24 the single configuration locale is used; from then on the first entry of
        // the locale list, or the default locale when the list is empty.
        val locale = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            resources.configuration.locale
        } else {
            val localeList: LocaleList = resources.configuration.locales
            when {
                localeList.isEmpty -> Locale.getDefault()
                else -> localeList[0]
            }
        }
        isRTL = TextUtils.getLayoutDirectionFromLocale(locale) == ViewCompat.LAYOUT_DIRECTION_RTL
    }
}
