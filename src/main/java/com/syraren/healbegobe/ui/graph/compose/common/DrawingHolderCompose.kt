/*
 * Builds the shared look of 24-hour graphs on a Drawing: it holds the sizes, colors and paints,
 * and provides extension functions that add a background, hour labels, dashed hour lines, tick
 * marks and horizontal level lines. Subclasses call prepareChart inside their own Drawing setup to
 * add these pieces before their data. The x axis spans a day, which is why hour positions are
 * scaled by 3600. createEmptyChart builds a placeholder with the same layout, and getEmptyChart
 * caches it for as long as the requested width stays the same.
 */
package com.syraren.healbegobe.ui.graph.compose.common

import android.content.Context
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.format.DateFormat
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.drawing.Drawing
import com.syraren.drawing.common.dp
import com.syraren.drawing.common.dpi
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.rect
import com.syraren.drawing.primitives.text
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbegobe.ui.common.tools.dimen
import com.syraren.healbegobe.ui.common.tools.dimenFloat
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbesdk.utils.dateutil.timestamp

/**
 * Holds [Drawing] that represents graphs.
 */
abstract class DrawingHolderCompose(val context: Context) {

    companion object

    /**
     * View resources
     */
    private var emptyChart: Drawable? = null
    /**
     * Width the cached empty chart was built for. It is null both before the first call and when
     * the caller passed null, so repeated null requests reuse the cache.
     */
    private var prevEmptyChartWidth: Int? = null

    /**
     * parameters to calculate dimensions.
     */
    val sideMargin = 16.dp

    val fontSize = context.dimenFloat(R.dimen.small_text)
    private val axisStrokeWidth = dpi

    val sausageThickness = 3.dp

    protected val iconBottomPadding = 4.dp

    val timelineMarkBottomPadding = 8.dp
    val timelineMarkHeight = 4.dp

    val timelineLabelBottomPadding = 4.dp
    private val timelineLabelTopPadding = 8.dp

    /**
     * Tick marks take 8dp + 4dp = 12dp, and timelineHeight adds 4dp + fontSize + 8dp, giving 24dp
     * + fontSize. createEmptyChart uses this as the viewport's top margin.
     */
    val timelineMarksFieldHeight = timelineMarkBottomPadding + timelineMarkHeight
    val timelineHeight = timelineMarksFieldHeight + timelineLabelBottomPadding + fontSize + timelineLabelTopPadding

    /**
     * Group length in seconds; for example, 5 minutes gives 300.
     */
    protected val gap = SyrarenSdk.get().groupMinutes.toLong()* 60 //seconds

    /**
     * Also marks where the sausage background line ends.
     */
    val graphWidth = 1080.dp.toInt()
    val graphHeight = context.dimen(R.dimen.graph_height_compose)

    /**
     * Colors for axis etc
     */
    private val axisColor = ContextCompat.getColor(context, R.color.graph_axis_color)
    val axisFontColor = ContextCompat.getColor(context, R.color.light_black_100)
    protected val levelsFontColor = ContextCompat.getColor(context, R.color.indicator_active) //todo another color
    private val noDataColor = ContextCompat.getColor(context, R.color.graph_level_color)
    private val graphBackgroundColor = ContextCompat.getColor(context, R.color.graph_background_color)

    /**
     * Paints
     */
    private val vEndPaint = Paint().also {
        it.isAntiAlias = true
        it.color = axisColor
        it.style = Paint.Style.STROKE
        it.strokeWidth = axisStrokeWidth
    }

    val vMiddlePaint = Paint().also {
        it.isAntiAlias = true
        it.color = axisColor
        it.style = Paint.Style.STROKE
        it.strokeWidth = axisStrokeWidth
        // Dashes are 1dp long with 4dp gaps.
        it.pathEffect = DashPathEffect(floatArrayOf(1.dp, 4.dp), 0F)
    }

    protected val levelPaint = Paint().also {
        it.isAntiAlias = true
        it.color = noDataColor
        it.style = Paint.Style.STROKE
        it.strokeWidth = dpi
    }

    val timeScalePaint = Paint().also {
        it.isAntiAlias = true
        it.color = ContextCompat.getColor(context, R.color.graph_axis_color)
        it.style = Paint.Style.STROKE
        it.strokeWidth = axisStrokeWidth
    }

    val backgroundPaint = Paint().also {
        it.color = graphBackgroundColor
        it.style = Paint.Style.FILL
    }

    val textBackgroundPaint = Paint().also {
        it.isAntiAlias = true
        it.color = graphBackgroundColor
        it.style = Paint.Style.FILL
        it.alpha = 204 // 80%
    }

    private val sausageBackgroundPaint = Paint().also {
        it.isAntiAlias = true
        it.color = graphBackgroundColor
        it.style = Paint.Style.STROKE
        it.strokeWidth = sausageThickness
    }

    /**
     * Returns a new Paint on each call, so a caller can change its color or style without touching
     * other charts. The CornerPathEffect rounds path corners with a radius of 3.
     */
    protected fun chartPaint(): Paint = Paint().also {
        it.textSize = fontSize
        it.isAntiAlias = true
        it.strokeWidth = dpi
        it.pathEffect = CornerPathEffect(3F)
        it.strokeCap = Paint.Cap.ROUND
        it.strokeJoin = Paint.Join.ROUND
    }


    /**
     * Rebuilds the drawable only when the width differs from the previous call or nothing is
     * cached yet.
     */
    fun getEmptyChart(emptyViewWidth: Int?): Drawable {
        var chart = emptyChart
        if ((emptyViewWidth != prevEmptyChartWidth) || (chart == null)) {
            chart = createEmptyChart(emptyViewWidth)
            emptyChart = chart
        }
        prevEmptyChartWidth = emptyViewWidth
        return chart
    }


    /**
     * Draws one horizontal line across the viewport width at value max, shifted down by topMargin.
     */
    protected fun Drawing.xAxis(max: Float,
                                topMargin: Float = 0F,
                                customPaint: Paint = levelPaint
    ) {
        path {
            id = "xAxis"
            relative {
                commands {
                    moveTo(0F, getVpY(max) + topMargin)
                    lineTo(vpWidth, getVpY(max) + topMargin)

                }
            }
            paint = customPaint
        }
    }

    /**
     * Extends sideMargin past both edges so the line also crosses the side margins. The id is
     * built from the value, so two levels with equal values get the same id.
     */
    protected fun Drawing.level(value: Float,
                                choosePaint: (value: Float) -> Paint
    ) {
        path {
            id = "level_$value"
            relative {
                translate(0f, 0f)
                commands {
                    moveTo(-sideMargin, getVpY(value))
                    lineTo(vpWidth + sideMargin, getVpY(value))

                }
            }
            paint = choosePaint(value)
        }
    }

    /**
     * Groups the label and the dashed line under one id per hour, so both can be found together.
     */
    protected open fun Drawing.vAxis(hour: Int) {
        group {
            id = getVAxisId(hour)
            drawVAxisTimestamp(hour)
            drawVAxisLine(hour)
        }
    }

    protected fun getVAxisId(hour: Int) = "vAxis_$hour"

    protected fun Group.drawVAxisTimestamp(hour: Int) {
        // Adds whole hours to dayStart(0); for example, hour 15 adds 54000 seconds.
        val timeStamp = dayStart(0).timestamp + hour * 60 * 60
        // With the 24-hour clock, hour 24 lands on the next midnight, where "H" would print 0 but
        // "k" prints 24. With the 12-hour clock, only 0 and 12 get the AM/PM marker, and "K" shows
        // midnight as 0.
        val timePattern = if (DateFormat.is24HourFormat(context)) {
            when(hour) {
                24 -> "k"
                else -> "H"
            }
        } else {
            when(hour) {
                0 -> "K a"
                12 -> "h a"
                else -> "h"
            }
        }
        val hourString = formatDate(context, getDate(timeStamp), timePattern)

        text {
            text = hourString
            paint {
                isAntiAlias = true
                textSize = fontSize
                color = axisFontColor
            }
            // The vertical offset lifts the text above the 12dp tick area and its 4dp padding by a
            // further fontSize.
            relative {
                // label centered above the hour mark
                translate(
                    getVpX(hour) * 3600 - size.width / 2F,
                    -timelineMarksFieldHeight - timelineLabelBottomPadding - fontSize
                )
            }
        }
    }

    /**
     * Dashed line that runs the full viewport height at the hour's x position.
     */
    protected fun Group.drawVAxisLine(hour: Int) {
        path {
            relative {
                commands {
                    moveTo(getVpX(hour) * 3600, 0F)
                    lineTo(getVpX(hour) * 3600, vpHeight)
                }
            }
            paint = vMiddlePaint
        }
    }

    /**
     * Major marks run from -8dp to -12dp. Minor marks are 1dp long and centered in that band:
     * verticalPos = -8 - 2 - 0.5 = -10.5dp, ending at -11.5dp.
     */
    protected fun Drawing.drawTimeScale(hour: Int, isFullMark: Boolean) {
        path {
            relative {
                commands {
                    if (isFullMark) {
                        moveTo(getVpX(hour) * 3600, -timelineMarkBottomPadding)
                        lineTo(getVpX(hour) * 3600, -timelineMarksFieldHeight)
                    } else {
                        val verticalPos = -timelineMarkBottomPadding - timelineMarkHeight / 2 - 1.dp / 2
                        moveTo(getVpX(hour) * 3600, verticalPos)
                        lineTo(getVpX(hour) * 3600, verticalPos - 1.dp)
                    }
                }
            }
            paint = timeScalePaint
        }
    }

    /**
     * Widened by sideMargin on each side so the fill also covers the horizontal margins.
     */
    protected fun Drawing.drawBackground() {
        rect {
            id = "background"
            relative {
                translate(-sideMargin, 0F)
                width = vpWidth + sideMargin * 2
                height = vpHeight
            }
            paint = backgroundPaint
        }
    }

    /**
     * Starts at -marginTop, the top of the area above the viewport, then moves down by topMargin.
     * It runs from the left margin to graphWidth using the thick background stroke.
     */
    protected fun Drawing.drawSausageBackground(topMargin: Float) {
        path {
            id = "sausage_background"
            commands {
                this@drawSausageBackground.viewport {
                    moveTo(-sideMargin, -marginTop + topMargin)
                    lineTo(graphWidth.toFloat(), -marginTop + topMargin)
                }
            }
            paint = sausageBackgroundPaint
        }
    }

    /**
     * Adds, in this order, the background, the sausage strip, 9 hour axes (0, 3, …, 24), 25 ticks
     * (major at multiples of 3) and the levels. The levels are 1..levels times step: levels = 4
     * with step = 0.5 gives 0.5, 1, 1.5 and 2, and levels = 0 adds none.
     */
    protected fun Drawing.prepareChart(
        topMargin: Float,
        levels: Int,
        step: Float = 1f,
        choosePaint: (value: Float) -> Paint = { levelPaint }
        ) {
        drawBackground()

        drawSausageBackground(topMargin)

        (0..24 step 3).forEach { i ->
            vAxis(i)
        }

        (0..24 step 1).forEach { i ->
            drawTimeScale(i, i % 3 == 0)
        }
        (1..levels).forEach { i ->
            level(i * step, choosePaint)
        }
    }

    /**
     * Falls back to the screen width when no width is given. Unlike prepareChart, it adds no
     * sausage strip and no levels.
     */
    protected open fun createEmptyChart(emptyViewWidth: Int?): Drawing = Drawing().apply {
        width = emptyViewWidth ?: ActivityWindowManager.screenWidth(context)
        height = graphHeight
        viewport {
            width = 86400F //In seconds: 24 hours * 60 minutes * 60 seconds
            height = 1F
            marginHorizontal = sideMargin
            marginTop = timelineHeight
        }
        drawBackground()
        (0..24 step 3).forEach { i ->
            vAxis(i)
        }

        (0..24 step 1).forEach { i ->
            drawTimeScale(i, i % 3 == 0)
        }
    }

    /**
     * Returns the bounds of the whole string as measured by Paint.getTextBounds, which places the
     * origin at the text baseline.
     */
    fun String.calculateTextSize(paint: Paint): Rect {
        val bounds = Rect()
        paint.getTextBounds(this, 0, this.length, bounds)
        return bounds
    }


    /**
     * Does nothing here; subclasses may override it to release their resources.
     */
    open fun dispose() {
    }
}
