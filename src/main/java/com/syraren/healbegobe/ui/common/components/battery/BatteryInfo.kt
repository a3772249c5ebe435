/*
 * Custom view that draws a battery icon centred in its bounds. When not charging, it also draws a
 * rounded fill rectangle rising from the bottom in proportion to the level, coloured by level
 * thresholds. Attributes set the shell and level colours at construction. setBatteryLevel and
 * onSizeChanged both pick the drawable and paint colour first, then recompute the geometry that
 * onDraw uses. A shell colour of 0 (transparent) selects the white icon variants; any other value
 * selects the dark ones.
 */
package com.syraren.healbegobe.ui.common.components.battery

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.syraren.healbegobe.R
import com.syraren.drawing.common.getDp

/**
 * Battery icon that draws the charge level, or a charging picture while charging.
 */
@SuppressLint("UseCompatLoadingForDrawables")
class BatteryInfo(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * Drawables load on first use and are bounded to their intrinsic size, so they draw at the
     * translated origin without scaling.
     */
    private val chargeWhite: Drawable? by lazy {
        context.run { getDrawable(R.drawable.ic_battery_icon) }
                ?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
    }

    private val chargeBlack: Drawable? by lazy {
        context.run { getDrawable(R.drawable.ic_battery_icon_dark) }
                ?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
    }

    private val indiWhite: Drawable? by lazy {
        context.run { getDrawable(R.drawable.ic_battery) }
                ?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
    }

    private val indiBlack: Drawable? by lazy {
        context.run { getDrawable(R.drawable.ic_battery_black) }
                ?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
    }

    // Created before the colors are assigned, so its initial color is 0
    private val batteryLevelPaint: Paint = Paint().apply { color = 0 }

    /**
     * Starts at -1, but init overwrites it from the levelPercentage attribute, which defaults to
     * 1.
     */
    var percent: Float = -1.0f
        private set

    private var defaultColor: Int = -1
    private var lowLevelColor: Int = -1
    private var extraLowLevelColor: Int = -1
    /**
     * Compared only against 0 when choosing between the white and dark drawables.
     */
    private var shell = 0

    /**
     * Feeds only strokeWidth. The drawable itself is never scaled.
     */
    private var scale: Float = 1f

    private var drawOffsetX: Float = 0f
    private var drawOffsetY: Float = 0f

    /**
     * Fill rectangle edges in drawable coordinates. topActDr moves from topMaxDr at 100 percent
     * down to bottomDr at 0.
     */
    private var leftDr: Float = 0f
    private var rightDr: Float = 0f
    private var topMaxDr: Float = 0f
    private var topActDr: Float = 0f
    private var bottomDr: Float = 0f
    private var strokeWidth: Float = 0f

    private var isCharging: Boolean = false

    /**
     * Stays null until updatePicture runs. While null, updateSize skips the geometry and onDraw
     * draws no icon.
     */
    private var drawable: Drawable? = null

    init {
        init(attrs)
    }

    /**
     * Reads the shell color, level colors and initial level from the provided attributes.
     *
     * @param attrs the attrs to read from.
     */
    private fun init(attrs: AttributeSet) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.BatteryInfo, 0, 0)
        try {
            shell = typedArray.getColor(R.styleable.BatteryInfo_shellColor, Color.TRANSPARENT)
            defaultColor = typedArray.getColor(R.styleable.BatteryInfo_defaultColor, Color.WHITE)
            percent = typedArray.getFloat(R.styleable.BatteryInfo_levelPercentage, 1f)
            lowLevelColor = typedArray.getInt(R.styleable.BatteryInfo_lowLevelColor, Color.WHITE)
            extraLowLevelColor = typedArray.getInt(R.styleable.BatteryInfo_extraLowLevelColor, Color.WHITE)
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            typedArray.recycle()
        }
    }

    fun setBatteryLevel(level: Int, charging: Boolean) {
        // Skips all work when neither the level nor the charging state changed.
        if (level.toFloat() == percent && charging == isCharging) return

        // Negative levels become 0, so a -1 "unknown" level empties the fill.
        percent = if (level < 0) {
            /* Should NOT occure! */
            0f
        } else level.toFloat()
        isCharging = charging

        // The picture must be set before updateSize, which reads the drawable's intrinsic size.
        updatePicture()
        updateSize()
        invalidate()
    }

    private fun setBatteryColor(paint: Paint, lvl: Float) {
        // Example: 26 uses defaultColor, 25 and 11 use lowLevelColor, and 10 or below uses
        // extraLowLevelColor.
        val color = when {
            lvl > 25f -> defaultColor
            lvl > 10f -> lowLevelColor
            else -> extraLowLevelColor
        }
        paint.color = color
    }

    private fun getBatteryDrawable(charging: Boolean): Drawable? {
        return when {
            charging && shell == 0 -> chargeWhite
            charging && shell != 0 -> chargeBlack
            !charging && shell == 0 -> indiWhite
            else -> indiBlack
        }
    }

    private fun updatePicture() {
        drawable = getBatteryDrawable(isCharging)
        setBatteryColor(batteryLevelPaint, percent)
    }

    /**
     * Geometry is computed only once width and height are nonzero, so this fills in values that
     * earlier level updates skipped.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updatePicture()
        updateSize()

        invalidate()
    }

    private fun updateSize() {
        drawable?.let { drawable ->
            if (width != 0 && height != 0) {
                // Example: a height of 48 with an intrinsic height of 24 gives a scale of 2.
                scale = height.toFloat() / drawable.intrinsicHeight

                drawOffsetX = (width - drawable.intrinsicWidth).toFloat() / 2
                drawOffsetY = (height - drawable.intrinsicHeight).toFloat() / 2

                // Side and bottom insets are two stroke widths and the top inset is four.
                strokeWidth = getDp(scale)
                leftDr = 2 * strokeWidth
                rightDr = drawable.intrinsicWidth - 2 * strokeWidth
                topMaxDr = 4 * strokeWidth
                bottomDr = drawable.intrinsicHeight - 2 * strokeWidth
                // Example: with topMaxDr 8, bottomDr 40 and percent 75, topActDr is 8 + 32 × 25 /
                // 100 = 16.
                topActDr = topMaxDr + ((bottomDr - topMaxDr) * (100 - percent) / 100)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        with(canvas) {
            // save and restore keep the centring translation from leaking into later drawing on
            // the same canvas.
            save()

            translate(drawOffsetX, drawOffsetY)

            // At 0 percent while not charging the icon is hidden, and the fill has zero height, so
            // nothing visible is drawn.
            if ((isCharging || percent > 0))
                drawable?.draw(canvas)

            // While charging, the charging picture replaces the level fill.
            if (!isCharging) {
                drawRoundRect(leftDr, topActDr, rightDr, bottomDr, strokeWidth, strokeWidth, batteryLevelPaint)
            }

            restore()
        }
    }
}
