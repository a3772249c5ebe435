/*
 * Computes the size of a row of indicator dots and builds it as a Drawing, where at most one dot
 * is selected and drawn larger with its own paint. Diameters, gap and colors come from resources
 * at construction and can be replaced through the setters. The count and activeCircleIndex setters
 * check each other, since the selected index must stay below count, and both recompute width. The
 * Safe variants clamp input and assign the two properties in an order that passes those checks,
 * and getDrawable centers the computed width inside the requested pixel width.
 */
package com.syraren.healbegobe.ui.common.components.widget

import android.content.Context
import android.graphics.CornerPathEffect
import android.graphics.Paint
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.colorOrNull
import com.syraren.healbegobe.ui.common.tools.dimen
import com.syraren.drawing.Drawing
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.oval
import kotlin.math.abs

/**
 * Holder responsible for drawing circles indicator.
 */
class CircleIndicatorDrawingHolder(private val context: Context) {
    companion object {
        /**
         * Being negative, this passes the count setter's index check for any count, including
         * zero.
         */
        const val NO_SELECTION = -1
    }

    internal var width = 0
        private set

    var count = 0
        set(value) {
            require(value >= 0) { "new value is negative. See setCountSafe" }
            val activeCircleIndex = activeCircleIndex
            // A throwing check: setCountSafe avoids it by lowering or clearing the selection
            // before assigning count.
            require(activeCircleIndex < value) { "new value is less than activeCircleIndex. See setCountSafe" }
            val newValue = if (value < 0) 0 else value

            // Example: inactive 8, active 12, gap 4 and three dots with one selected give 8*3 +
            // 4*2 + 2 = 34.
            field = newValue
            // Width for two or more circles counts inactive diameters plus the active circle's
            // extra size when a circle is selected.
            width = when (newValue) {
                0 -> 0
                1 -> if (activeCircleIndex == NO_SELECTION)
                    inactiveDiameter
                else
                    activeDiameter
                else -> (inactiveDiameter * newValue + gap * (newValue - 1)) +
                        if (activeCircleIndex == NO_SELECTION) 0 else abs(activeDiameter - inactiveDiameter) / 2
            }
        }

    internal var gap = 0
        private set

    internal var inactiveDiameter = 0
        private set

    internal var activeDiameter = 0
        private set

    internal var height = 0
        private set

    var activeCircleIndex = NO_SELECTION
        set(value) {
            // Only NO_SELECTION may be negative.
            require(!(value < 0) || value == NO_SELECTION) { "new value is negative and one not equal NO_SELECTION. See setActiveCircleIndexSafe" }
            val count = count
            if (value >= count) {
                throw IndexOutOfBoundsException("new value is greater than activeCircleIndex. See setActiveCircleIndexSafe")
            }
            field = value

            // Same width rule as the count setter, applied to the new selection.
            width = when (count) {
                0 -> 0
                1 -> if (value != NO_SELECTION) activeDiameter else inactiveDiameter
                else -> {
                    val inactiveDiameterSum = inactiveDiameter * count + gap * (count - 1)
                    inactiveDiameterSum + if (value == NO_SELECTION) 0 else abs(activeDiameter - inactiveDiameter) / 2
                }
            }
        }

    internal var inactiveCirclePaint = circlePaint()
        private set

    internal var activeCirclePaint = circlePaint()
        private set

    /**
     * Each call returns a new Paint, so the two dot paints are separate instances with the same
     * rounded, anti-aliased style.
     */
    private fun circlePaint() = Paint().apply {
        isAntiAlias = true
        pathEffect = CornerPathEffect(3.0f)
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    init {
        gap = context.dimen(R.dimen.indicator_default_gap)
        inactiveDiameter = context.dimen(R.dimen.indicator_diameter_inactive)
        activeDiameter = context.dimen(R.dimen.indicator_diameter_active)
        // The row is as tall as an active dot, so a selected dot fits vertically.
        height = activeDiameter
        inactiveCirclePaint = createPaintWithColor(R.color.indicator_inactive)
        activeCirclePaint = createPaintWithColor(R.color.indicator_active)
    }

    /**
     * Width is recomputed only by the count and activeCircleIndex setters, so a new diameter
     * affects width once one of them is set again.
     */
    fun setInactiveDiameter(@DimenRes resId: Int) {
        inactiveDiameter = context.dimen(resId)
    }

    fun setActiveDiameter(@DimenRes resId: Int) {
        activeDiameter = context.dimen(resId)
        height = activeDiameter
    }

    fun setCountSafe(newCount: Int) {
        val value = newCount.let {
            if (it <= 0) {
                // no circles left, so nothing can stay selected
                activeCircleIndex = NO_SELECTION
                0
            } else {
                // The index must drop below the new count before count is assigned, or the count
                // setter's check fails. For example, index 4 with a new count of 3 becomes 2, then
                // count becomes 3.
                if (it <= activeCircleIndex)
                    activeCircleIndex = it - 1
                it
            }
        }
        count = value
    }

    fun setActiveCircleIndexSafe(newActiveCircleIndex: Int) {
        val value = newActiveCircleIndex.let {
            val count = count
            // Clamps instead of throwing: negative input or no dots clears the selection, and an
            // index past the end selects the last dot.
            if (it < 0 || count == 0)
                NO_SELECTION
            else if (it >= count)
                count - 1
            else
                it
        }

        activeCircleIndex = value
    }

    fun setActiveColor(@ColorRes resId: Int) {
        activeCirclePaint = createPaintWithColor(resId)
    }

    fun setInactiveColor(@ColorRes resId: Int) {
        inactiveCirclePaint = createPaintWithColor(resId)
    }

    fun getDrawable(
        widthPx: Int,
        heightPx: Int = height
    ) = Drawing().apply {
        width = widthPx
        height = heightPx

        // Splits the spare pixels evenly between both sides so the row is centered. It is negative
        // when widthPx is smaller than the row.
        val horizontalMargin: Float = (widthPx - this@CircleIndicatorDrawingHolder.width) / 2.0f
        val excessActiveWidth = if (activeCircleIndex == NO_SELECTION)
            0
        else
            (abs(activeDiameter - inactiveDiameter) / 2)
        viewport {
            marginVertical = 0f
            marginLeft = horizontalMargin + if (activeCircleIndex == 0) excessActiveWidth else 0
            marginRight =
                horizontalMargin + if (activeCircleIndex == (count - 1)) excessActiveWidth else 0

            width = this@CircleIndicatorDrawingHolder.width.toFloat()
            height = this@CircleIndicatorDrawingHolder.height.toFloat()
        }

        group {
            id = "dots"

            for (i in 0 until count) {
                val diameter = (if (i == activeCircleIndex) activeDiameter else inactiveDiameter).toFloat()
                oval {
                    relative {
                        // Dots after the selected one shift right by excessActiveWidth. With
                        // NO_SELECTION (-1) every dot is after it, but the shift is then 0.
                        // Example: inactive 8, gap 4, index 1 selected and excess 2 give offsets
                        // 0, 12 and 26.
                        val xOffset =
                            (inactiveDiameter * i) + (gap * i) +
                                    if (i <= activeCircleIndex) 0 else excessActiveWidth
                        // The y offset centers each dot vertically, so smaller inactive dots sit
                        // midway along the active dot's height.
                        translate(x = getVpX(xOffset), y = getVpY(vpHeight / 2f - diameter / 2f))
                    }
                    width = diameter
                    height = diameter

                    paint = if (i == activeCircleIndex) activeCirclePaint else inactiveCirclePaint
                }
            }
        }
    }

    /**
     * If colorOrNull returns null, the new paint keeps Paint's default color.
     */
    private fun createPaintWithColor(@ColorRes resId: Int) =
        circlePaint().apply { context.colorOrNull(resId)?.let { color = it } }

}
