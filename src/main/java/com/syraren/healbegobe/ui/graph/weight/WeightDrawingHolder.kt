/*
 * Builds the weight graph as vector drawings: a horizontally scrollable line chart of weight
 * samples over a time span, and a separate screen-wide overlay of max and min level labels. Both
 * first compute the same weight range with findMinMaxWeight and pad it with calculateGraphHeight,
 * so a sample of weight w sits at w - minWeight + 5 in a viewport that is range + 10 tall.
 * createChart lays out time gridlines with labels, then a y-flipped group holding the line,
 * gradient fill and point markers, then the x axis. As a side effect it stores the last point's
 * pixel x in lastOffset, which getLastOffset reports, so that value reflects only the most recent
 * createChart call.
 */
package com.syraren.healbegobe.ui.graph.weight

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter
import com.syraren.healbegobe.ui.common.tools.dimenFloat
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.graph.common.DrawingHolder
import com.syraren.healbesdk.business_api.user.data.StLbsPair
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.drawing.Drawing
import com.syraren.drawing.common.dp
import com.syraren.drawing.common.renderDrawable
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.bitmap
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.oval
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.text
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbegobe.ui.common.formatter.isSingleUnits
import com.syraren.healbegobe.ui.common.formatter.timeFormatPattern
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShort
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShortSmall
import com.syraren.healbesdk.business_api.tools.convertToWeightUnits
import com.syraren.healbesdk.utils.dateutil.getDate

/**
 * Paints and sizes are created once per holder from the context's resources and reused by every
 * drawing it builds.
 */
class WeightDrawingHolder(context: Context) : DrawingHolder(context) {

    // basic layout params
    internal val pointDiameter = context.dimenFloat(R.dimen.graph_weight_points_size)
    /**
     * Pixel width of one time interval; the chart's total width is this times the interval count
     * from PeriodsInfo plus both side margins.
     */
    private val intervalWidth = context.dimenFloat(R.dimen.graph_interval_width)

    // colors
    internal val fillTopColor = ContextCompat.getColor(context, R.color.main_white_30)
    internal val fillBottomColor = ContextCompat.getColor(context, R.color.main_white_00)
    internal val periodTextColor = ContextCompat.getColor(context, R.color.main_white_70)

    /**
     * A 16dp square flag image rendered on first use; it may be null, and each use checks for that
     * and leaves the flag out.
     */
    private val icFlag by lazy {
        val size = 16.dp.roundToInt()
        renderDrawable(context, R.drawable.ic_flag_white, size, size)
    }

    // basic paints
    internal val fillPaint = chartPaint()

    /**
     * Shared by the line path and the point outlines, so changing it changes both.
     */
    internal var pointsStrokePaint = chartPaint().apply {
        style = Paint.Style.STROKE
        color = ContextCompat.getColor(context, R.color.main_white_100)
    }

    internal var pointsFillPaint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.secondary_purple)
    }

    internal val levelUnitsTextPaint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.main_white_70)
    }

    internal val levelNumbersTextPaint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.main_white_70)
        typeface = Typeface.DEFAULT_BOLD
    }

    /**
     * Written by createChart, not by getLastOffset, which ignores its width argument; stays -1
     * until a chart with at least one point after startTime is built.
     */
    internal var lastOffset: Int = -1
    override fun getLastOffset(width: Int): Int {
        return lastOffset
    }

    /**
     * Returns the scrollable weight chart for the given time span; createChart does the layout.
     */
    fun getChart(
        weightData: List<HDWeight>,
        goal: HDWeightGoal,
        startTime: Long,
        endTime: Long
    ): Drawable {
        return createChart(weightData, goal, startTime, endTime)
    }

    /**
     * Draws only the level labels: the max weight along the top of a screen-wide viewport and the
     * min weight along the bottom, optionally with the flag beside the min label. The viewport
     * height uses the same range plus 10 as the chart, and its width of 1 only serves as vpWidth
     * for right alignment.
     */
    fun createLevels(
        weightData: List<HDWeight>,
        goal: HDWeightGoal,
        weightUnits: WeightUnits,
        isFlagDraw: Boolean
    ): Drawable {
        return Drawing().apply {
            val (maxWeight, minWeight) = findMinMaxWeight(weightData, goal)
            val heightInKg = calculateGraphHeight(maxWeight, minWeight)

            width = ActivityWindowManager.screenWidth(context)
            height = graphHeight
            viewport {
                width = 1f
                height = heightInKg.toFloat()
                marginHorizontal = 8.dp
                marginTop = 12.dp
                marginBottom = defaultVerticalMargin + 4.dp
            }
            group {
                id = "levels"

                // The max label never gets the flag, whatever isFlagDraw says; only the min label
                // can carry it.
                drawLevel(this, maxWeight, weightUnits, "max_weight", false, false)
                drawLevel(this, minWeight, weightUnits, "min_weight", true, isFlagDraw)
            }
        }
    }

    /**
     * Lays out one weight label right-aligned in the viewport, as one number and unit pair or, for
     * stones and pounds, two pairs. Texts are placed right to left: the pairs are reversed, and
     * each text's relative block pushes a running offset leftwards, so the layout depends on those
     * blocks running in the order the texts are added.
     */
    private fun drawLevel(
        group: Group,
        weight: Double,
        weightUnits: WeightUnits,
        levelTag: String,
        isMin: Boolean,
        isFlagDraw: Boolean
    ) {
        // Single units give one pair of formatted number and short unit name; otherwise the weight
        // is split into stones and pounds, and the pounds part gets the smaller unit label.
        val weightPairs = if (isSingleUnits(weightUnits)) {
            listOf(
                WeightLevelPair(
                    FloatFormatter.formatMaxN(
                        convertToWeightUnits(weight, weightUnits, Double::class.java)
                    ),
                    unitsShort(context, weightUnits)
                )
            )
        } else {
            convertToWeightUnits(weight, weightUnits, StLbsPair::class.java)
                .let {
                    listOf(
                        WeightLevelPair(it.st.toString(), unitsShort(context, weightUnits)),
                        WeightLevelPair(
                            FloatFormatter.formatMaxN(it.lbs),
                            unitsShortSmall(context, weightUnits)
                        )
                    )
                }
        }

        // The width of "a" is used as the gap left after each text.
        val unitsWidth = calculateTextSize("a", levelUnitsTextPaint).width()
        // Running widths of the unit texts and of the number texts placed so far, measured from
        // the right edge and shared by every relative block below.
        val unitsOffset = Ref.FloatRef()

        val numberHeight = calculateTextSize("1", levelNumbersTextPaint).height().toFloat()
        val numberOffset = Ref.FloatRef()

        // With the flag, the label row is as tall as the taller of flag and digit, and the texts
        // are centred vertically inside that row.
        val areaHeight = if (isFlagDraw && icFlag != null) {
            max(icFlag!!.height.toFloat(), numberHeight)
        } else {
            numberHeight
        }

        weightPairs.reversed().forEachIndexed { index, pair ->
            group.text {
                id = "${levelTag}_units_$index"
                text = pair.units
                relative {
                    // Trace for stones and pounds: the pounds unit goes first at the right edge,
                    // then the pounds number to its left, then the stones unit and number, each
                    // step adding the text's width plus the gap.
                    unitsOffset.element = unitsOffset.element + this@text.size.width
                    val left = vpWidth - unitsOffset.element - numberOffset.element
                    unitsOffset.element += unitsWidth
                    // The unit text shares the number's bottom edge: at the viewport bottom for
                    // the min label, at the bottom of the top row for the max label.
                    val bottom = if (isMin) {
                        vpHeight - (areaHeight - numberHeight) / 2
                    } else {
                        (areaHeight - numberHeight) / 2 + numberHeight
                    }
                    this@text.translate(left, bottom - this@text.size.height)
                }
                paint = levelUnitsTextPaint
            }
            group.text {
                id = "${levelTag}_number_$index"
                text = pair.number
                relative {
                    numberOffset.element = numberOffset.element + this@text.size.width
                    val left = vpWidth - unitsOffset.element - numberOffset.element
                    numberOffset.element += unitsWidth
                    // The number's top centres it in a row of height areaHeight, placed against
                    // the viewport bottom for min and the top for max.
                    val top = if (isMin) {
                        vpHeight - (areaHeight - this@text.size.height) / 2 - this@text.size.height
                    } else {
                        (areaHeight - this@text.size.height) / 2
                    }
                    this@text.translate(left, top)
                }
                paint = levelNumbersTextPaint
            }
        }

        if (weightPairs.isNotEmpty() && isFlagDraw && icFlag != null) {
            group.bitmap {
                relative {
                    // The flag sits left of every text placed so far with a 2dp gap; for min it is
                    // aligned to the viewport bottom.
                    val left = vpWidth - unitsOffset.element - numberOffset.element - icFlag!!.width.toFloat() - 2.dp
                    val top = if (isMin) {
                        vpHeight - icFlag!!.height
                    } else {
                        icFlag!!.height.toFloat()
                    }
                    this@bitmap.translate(left, top)
                }
                bitmap = icFlag
            }
        }

    }

    /**
     * Builds the chart with time on x and weight on y: the viewport spans endTime - startTime
     * horizontally and the padded weight range vertically.
     */
    private fun createChart(
        data: List<HDWeight>,
        goal: HDWeightGoal,
        startTime: Long,
        endTime: Long
    ): Drawing {
        return Drawing().apply {
            val (maxWeight, minWeight) = findMinMaxWeight(data, goal)
            val heightInKg = calculateGraphHeight(maxWeight, minWeight)

            val periods = PeriodsInfo(startTime, endTime)

            // Example: 12 intervals of width 40 and a side margin of 16 give 12 * 40 + 32 = 512
            // px.
            width = (intervalWidth * periods.intervalsCount + sideMargin * 2).roundToInt()
            height = graphHeight
            viewport {
                width = endTime.toFloat() - startTime
                height = heightInKg.toFloat()
                marginHorizontal = sideMargin
                marginTop = 8.dp
                marginBottom = fontSize * 2
            }

            vAxis(this, startTime, endTime)

            // The data group is moved down by vpHeight and its children are scaled by (1, -1), so
            // y grows upward from the viewport bottom.
            group {
                id = "graph"
                relative {
                    this@group.translate(0f, vpHeight)
                    // The gradient runs from the bottom color at y 0 to the top color at the
                    // padded max weight (height minus 5), mirrored beyond that.
                    fillPaint.shader = LinearGradient(
                        0f, 0f, 0f, getVpY(heightInKg.toFloat() - 5),
                        fillBottomColor, fillTopColor, Shader.TileMode.MIRROR
                    )
                }
                // Points are in viewport units: x is seconds after startTime, y is weight minus
                // minWeight plus 5.
                val points = getWeightPoints(data, minWeight, startTime)

                // Pixel x of the last point, used as the scroll offset: margin plus the inner
                // width times the point's share of the time span. With margin 16, graphWidth 1016
                // and the point halfway, that is 16 + 984 * 0.5 = 508. With no point after
                // startTime it is -1, as before any chart is built.
                this@apply.viewport { lastOffset = points.lastOrNull()?.let { (marginHorizontal + (graphWidth - marginHorizontal * 2) * it.x / this.width).roundToInt() } ?: -1 }

                path {
                    id = "stroke"
                    scale(1f, -1f)
                    commands {
                        relative {
                            // The line starts at the left edge at the first point's height, so it
                            // shows a flat run up to the first sample; with no points it starts at
                            // 0.
                            moveTo(0.0f, getVpY(points.firstOrNull()?.y ?: 0.0f))
                            points.forEach {
                                lineTo(getVpX(it.x), getVpY(it.y))
                            }
                        }
                    }
                    paint = pointsStrokePaint
                }

                path {
                    id = "fill"
                    scale(1f, -1f)
                    commands {
                        relative {
                            // A closed shape: up the left edge to the first point, along all
                            // points, then straight down to the baseline under the last point.
                            moveTo(0.0f, 0.0f)
                            lineTo(0.0f, getVpY(points.firstOrNull()?.y ?: 0.0f))

                            points.forEach {
                                lineTo(getVpX(it.x), getVpY(it.y))
                            }
                            lineTo(getVpX(points.lastOrNull()?.x ?: 0.0f), 0.0f)
                            close()
                        }
                    }
                    paint = fillPaint
                }

                group {
                    id = "weight_points"
                    // Each point is two ovals of the same size: the outline first, then the filled
                    // one drawn over its inner half.
                    scale(1f, -1f)
                    relative {
                        points.forEach { (x, y) ->
                            oval {
                                translate(getVpX(x) - pointDiameter / 2, getVpY(y) - pointDiameter / 2)
                                width = pointDiameter
                                height = pointDiameter
                                paint = pointsStrokePaint
                            }
                            oval {
                                translate(getVpX(x) - pointDiameter / 2, getVpY(y) - pointDiameter / 2)
                                width = pointDiameter
                                height = pointDiameter
                                paint = pointsFillPaint
                            }
                        }
                    }
                }
            }

            xAxis(this, heightInKg.toFloat())
        }

    }

    /**
     * Range plus 10 leaves 5 units above the max and 5 below the min; weights 80 and 70 give 20.
     */
    private fun calculateGraphHeight(
        maxWeight: Double,
        minWeight: Double
    ) = abs(maxWeight - minWeight) + 10


    /**
     * Returns (max, min) of the sample weights, widened to include the goal weight when the goal
     * is set. Empty data yields 0.0 for both, so with a goal of 70 and no samples the range runs
     * from 0 to 70.
     */
    private fun findMinMaxWeight(
        data: List<HDWeight>,
        goal: HDWeightGoal
    ): Pair<Double, Double> {
        var maxWeight = data.maxOfOrNull {
            it.weight
        } ?: 0.0
        var minWeight = data.minOfOrNull { it.weight } ?: 0.0

        if (!goal.isEmpty()) {
            maxWeight = max(goal.goalWeight, maxWeight)
            minWeight = min(goal.goalWeight, minWeight)
        }
        return Pair(maxWeight, minWeight)
    }

    /**
     * Draws one labelled vertical gridline per step from startTime, for i from 0 through
     * intervalsCount inclusive, so intervalsCount + 1 lines; the first and last use the end paint.
     */
    private fun vAxis(
        drawing: Drawing,
        startTime: Long,
        endTime: Long
    ) {
        // five days in seconds
        val dayDuration = 432000L
        val duration = endTime - startTime
        var interval = dayDuration
        // Spans shorter than 35 days get seven equal intervals, longer ones keep five-day steps.
        // Example: 30 days is 2,592,000 s, giving an interval of 370,285 s; 60 days gives twelve
        // five-day steps.
        if (duration / dayDuration < 7) {
            interval = duration / 7
        }
        // Same rule as PeriodsInfo, but truncated to an Int: 62 days gives 12.4 intervals for the
        // chart width but gridlines only for i = 0 through 12.
        val intervalsCount = max(7f, duration.toFloat() / interval).toInt()

        val timeFormat = getTimeFormat(interval)
        var time = startTime

        for (i in 0..intervalsCount) {
            drawing.group {
                id = "vAxis_$i"
                text {
                    text = formatDate(
                        context,
                        getDate(time),
                        timeFormat
                    )
                    // Advanced after formatting, so label i shows startTime + i * interval.
                    time += interval
                    paint {
                        isAntiAlias = true
                        textSize = fontSize
                        color = periodTextColor
                    }
                    relative {
                        // The label is centred on its gridline and placed half a font size below
                        // the viewport, inside the bottom margin of two font sizes.
                        this@text.translate(
                            getVpX(i.toFloat()) * interval - this@text.size.width / 2f,
                            vpHeight + 0.5f * fontSize
                        )
                    }
                }

                path {
                    relative {
                        commands {
                            val vpX = getVpX(i.toFloat()) * interval
                            moveTo(vpX, 0f)
                            lineTo(vpX, vpHeight)
                        }
                    }
                    paint = if (i == 0 || i == intervalsCount) {
                        vEndPaint
                    } else {
                        vMiddlePaint
                    }

                }
            }
        }
    }

    /**
     * Picks the date pattern by step size: at least a year shows the year, at least 30 days month
     * and year, more than three hours day and month, anything shorter the time-of-day pattern. A
     * five-day step thus shows day and month.
     */
    private fun getTimeFormat(interval: Long): String = when {
        (interval / (365 * 86400L) > 0) -> "yyyy"
        (interval / (30 * 86400L)) > 0 -> "MMM yyyy"
        (interval / 86400L > 0) || (interval / 86400L == 0L && interval > 3 * 3600L) -> {
            context.string(R.string.format_day_and_month)
        }
        else -> {
            timeFormatPattern(context)
        }
    }

    /**
     * Samples at or before startTime are dropped; samples after endTime are kept. Input order is
     * kept, and the paths join the points in that order.
     */
    private fun getWeightPoints(
        weights: List<HDWeight>,
        minWeight: Double,
        startTime: Long
    ): List<ChartCoords> {
        return weights
            .filter { it.measurementTime > startTime }
            .map {
                ChartCoords(
                    (it.measurementTime - startTime).toFloat(),
                    (it.weight - minWeight + 5).toFloat()
                )
            }
    }

    /**
     * Interval count used only for the chart width; the same rule as vAxis but kept as a Float, so
     * 62 days gives 12.4.
     */
    private class PeriodsInfo(startTime: Long, endTime: Long) {
        private val duration = endTime - startTime
        private val interval = if (duration / 432000L >= 7) {
            432000L
        } else {
            duration / 7
        }
        val intervalsCount = max(7f, duration.toFloat() / interval)
    }

    /**
     * One number and its unit label within a level label.
     */
    internal data class WeightLevelPair(val number: String, val units: String)

    /**
     * A point in viewport units, as built by getWeightPoints.
     */
    data class ChartCoords(
        val x: Float,
        val y: Float
    )

    companion object
}
