/*
 * Builds the weight graph as Drawing objects: an empty timeline spanning two weeks either side of
 * now, a chart of weight measurements, and a separate strip of max and min weight bubbles. The
 * chart and the level strip share one vertical range from findMinMaxWeight and
 * calculateGraphHeight, with viewport x measured in seconds from ts0 and y in weight units.
 * Measurements become ChartCoords offset from ts0 and from the minimum, are joined by a stroked
 * path and marked with circles, while vAxis adds day ticks and dated column lines in the timeline
 * band. createChart also stores the pixel x of the newest point in lastOffset, so getLastOffset
 * reads -1 until a chart has been built.
 */
package com.syraren.healbegobe.ui.graph.compose.weight

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.tools.dimenFloat
import com.syraren.healbegobe.ui.graph.compose.common.DrawingHolderCompose
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.drawing.Drawing
import com.syraren.drawing.common.dp
import com.syraren.drawing.common.dpi
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.oval
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.rect
import com.syraren.drawing.primitives.text
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbesdk.utils.dateutil.currentTimestamp

class WeightDrawingHolderCompose(context: Context) : DrawingHolderCompose(context) {
    private val pointDiameter = context.dimenFloat(R.dimen.graph_weight_points_size)
    private val intervalWidth = context.dimenFloat(R.dimen.graph_interval_width)

    /**
     * A point in viewport units: x is seconds after ts0, and y is weight above the minimum plus 5
     * of padding.
     */
    private data class ChartCoords(val x: Float, val y: Float)

    companion object {
        private const val SECONDS_IN_DAY = 86_400L
        private const val SECONDS_IN_TWO_WEEKS = 1_209_600L

        // six days between labelled columns
        private const val V_AXIS_STEP = 518_400L
        // With six ticks per six-day step, 518_400 / 6 = 86_400, so the small marks fall one day
        // apart.
        private const val V_AXIS_TICKS_PER_STEP = 6
    }

    private val fillTopColor = ContextCompat.getColor(context, R.color.main_white_30)
    private val fillBottomColor = ContextCompat.getColor(context, R.color.main_white_00)

    private val fillPaint = chartPaint()
    private var pointsStrokePaint: Paint = chartPaint().apply {
        strokeWidth = dpi
        style = Paint.Style.STROKE
        color = ContextCompat.getColor(context, R.color.weight_graph_stroke)
    }
    private var pointsFillPaint: Paint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.main_white_100)
    }
    private val levelNumbersTextPaint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.light_black_100)
        // 60 out of 255, so the level numbers show faintly over the bubble.
        alpha = 60
    }

    private val heartLevelsBubbleColor: Int = ContextCompat.getColor(context, R.color.heart_levels_bubble_color)

    private val levelBubblePaint: Paint = chartPaint().apply {
        color = heartLevelsBubbleColor
    }

    /**
     * Holds -1 until createChart computes the newest point's pixel x.
     */
    private var lastOffset = -1

    fun getLastOffset(step: Int): Int {
        return lastOffset
    }

    override fun createEmptyChart(width: Int?): Drawing {
        return Drawing().apply {
            // Both edges are taken from a single read of currentTimestamp per line, giving a
            // 2_419_200-second window (28 days).
            val startTime = currentTimestamp - SECONDS_IN_TWO_WEEKS
            val endTime = currentTimestamp + SECONDS_IN_TWO_WEEKS
            val sw = width ?: ActivityWindowManager.screenWidth(context)

            this.width = sw
            this.height = graphHeight

            viewport {
                // Viewport x units are seconds, so the 28-day window spans 2_419_200 units; no
                // height is set, because only the background and axis are drawn.
                this.width = endTime.toFloat() - startTime
                marginHorizontal = sideMargin
                marginTop = timelineHeight
                marginBottom = 0.dp
            }

            drawBackground()
            vAxis(this, startTime, endTime)
        }
    }

    fun getChart(
        width: Int,
        weightData: List<HDWeight>,
        goal: HDWeightGoal,
        ts0: Long,
        ts1: Long
    ): Drawable {
        return createChart(width, weightData, goal, ts0, ts1)
    }

    fun createLevels(
        weightData: List<HDWeight>,
        goal: HDWeightGoal,
        weightUnits: WeightUnits
    ): Drawable {
        return Drawing().apply {
            // Uses the same range as createChart so the bubbles line up with the chart they sit
            // beside.
            val (max, min) = findMinMaxWeight(weightData, goal)
            val heightInKg = calculateGraphHeight(max, min)

            this.width = ActivityWindowManager.screenWidth(context)
            this.height = graphHeight

            viewport {
                // A single unit wide, because the bubbles are placed at fixed positions and not at
                // any x value.
                width = 1.0f
                height = heightInKg.toFloat()
                marginHorizontal = 8.dp
                marginTop = timelineHeight
                marginBottom = 12.dp
            }
            group {
                id = "levels"
                // The max bubble goes near the top and the min bubble at the bottom edge; neither
                // is placed at getVpY of its weight.
                drawLevel(max, weightUnits, "max_weight", false)
                drawLevel(min, weightUnits, "min_weight", true)
            }
        }
    }

    private fun Group.drawLevel(
        weight: Double,
        weightUnits: WeightUnits,
        id: String,
        fromBottom: Boolean
    ) {
        // The height of a single glyph serves as the vertical inset for the number.
        val leveYText = "a".calculateTextSize(levelNumbersTextPaint).height().toFloat()
        val xOffset = 50f
        val rectXRadius = 8.dp
        val rectYRadius = 6.dp
        val levelWeightString = weightString(
            context,
            weight,
            weightUnits)
        rect {
            relative {
                val rectSize = levelWeightString.calculateTextSize(levelNumbersTextPaint)
                width = rectSize.width() + 2 * rectXRadius
                height = rectSize.height() + 2 * rectYRadius
                // Bottom bubbles sit flush with the viewport bottom, while top bubbles start a
                // third of their own height down.
                val yOffset: Float = if (fromBottom) {
                    vpHeight - height
                } else {
                    height / 3
                }
                translate(xOffset, yOffset)
                roundedCorners {
                    all = true
                    // A radius of half the height makes the ends fully round.
                    rx = height / 2
                    ry = height / 2
                }
            }
            paint = levelBubblePaint
        }
        text {
            this.id = "${id}_number"
            text = levelWeightString
            relative {
                val yOffset = if (fromBottom) {
                    vpHeight - leveYText - size.height
                } else {
                    leveYText + size.height / 2.5f
                }
                // Shifting by rectXRadius puts the text inside the bubble's horizontal padding.
                translate(xOffset + rectXRadius, yOffset)
            }
            paint = levelNumbersTextPaint
        }
    }

    private fun createChart(
        graphWidth: Int,
        weightData: List<HDWeight>,
        weightGoal: HDWeightGoal,
        ts0: Long,
        ts1: Long
    ): Drawing =
        Drawing().apply {

            val (max, min) = findMinMaxWeight(weightData, weightGoal)
            val heightInKg = calculateGraphHeight(max, min)

            this.width = graphWidth
            this.height = graphHeight

            viewport {
                // Viewport x is in seconds, so ts1 - ts0 spans the whole visible window; a 28-day
                // window is 2_419_200 units wide.
                this.width = ts1.toFloat() - ts0
                this.height = heightInKg.toFloat()
                marginHorizontal = sideMargin
                marginTop = timelineHeight
                marginBottom = 0.dp
            }

            drawBackground()
            vAxis(this, ts0, ts1)
            group {
                id = "graph"
                relative {
                    // Moves the origin to the viewport bottom; the children then flip y so that
                    // heavier readings plot higher.
                    translate(0f, vpHeight)
                    fillPaint.shader = LinearGradient(
                        0f,
                        0f,
                        0f,
                        getVpY(heightInKg.toFloat() - 5),
                        fillBottomColor,
                        fillTopColor,
                        Shader.TileMode.MIRROR
                    )
                }
                // Needs at least one measurement after ts0: on an empty list, last() here and
                // first() below throw NoSuchElementException.
                val chartCoords = getWeightPoints(weightData, min, ts0)
                viewport {
                    // Maps the newest point's x from seconds to pixels inside the margins; for
                    // example, a margin of 16, a width of 400 and x at three quarters of the
                    // viewport width give 16 + 368 * 0.75 = 292.
                    lastOffset = (marginHorizontal + (graphWidth - (2 * marginHorizontal)) * chartCoords.last().x / this.width).roundToInt()
                }
                path {
                    id = "stroke"
                    scale(1f, -1f)
                    commands {
                        relative {
                            moveTo(getVpX(chartCoords.first().x), getVpY(chartCoords.first().y))
                            chartCoords.forEach {
                                lineTo(getVpX(it.x), getVpY(it.y))
                            }
                        }
                    }
                    paint = pointsStrokePaint
                }
                group {
                    id = "weight_points"
                    scale(1f, -1f)
                    relative {
                        chartCoords.forEach {
                            val (x, y) = it
                            oval {
                                translate(
                                    getVpX(x) - pointDiameter / 2,
                                    getVpY(y) - pointDiameter / 2
                                )
                                width = pointDiameter
                                height = pointDiameter
                                paint = pointsFillPaint
                            }
                            // The outline is drawn after the white fill so that it stays visible
                            // on top of it.
                            oval {
                                translate(
                                    getVpX(x) - pointDiameter / 2,
                                    getVpY(y) - pointDiameter / 2
                                )
                                width = pointDiameter
                                height = pointDiameter
                                paint = pointsStrokePaint
                            }
                        }
                    }
                }
            }
            xAxis(heightInKg.toFloat())
        }

    /**
     * Adds 10 units of padding, 5 above and 5 below; for max 80 and min 70 the height is 20.
     */
    private fun calculateGraphHeight(max: Double, min: Double) =
        abs(max - min) + 10

    private fun findMinMaxWeight(
        weightData: List<HDWeight>,
        weightGoal: HDWeightGoal
    ): Pair<Double, Double> {
        // With no data both values become 0.0, so a goal of 65 alone yields (65, 0).
        var max = weightData.maxOfOrNull { it.weight } ?: 0.0
        var min = weightData.minOfOrNull { it.weight } ?: 0.0
        // A goal outside the data widens the range; data from 70 to 80 with a goal of 65 gives
        // (80, 65).
        if (!weightGoal.isEmpty()) {
            max = max(weightGoal.goalWeight, max)
            min = min(weightGoal.goalWeight, min)
        }

        return Pair(max, min)
    }

    private fun vAxis(drawing: Drawing, ts0: Long, ts1: Long) {
        // Counts both ends. A 28-day window (2_419_200 s) gives 29, so the loop covers days 0
        // through 28.
        val daysCount = ((ts1 - ts0) / SECONDS_IN_DAY).toInt() + 1

        // Truncated division: 2_419_200 / 518_400 = 4, so the inclusive loop below draws 5
        // columns, at days 0, 6, 12, 18 and 24.
        val columnsCount = ((ts1 - ts0) / V_AXIS_STEP).toInt()
        var hCol = ts0
        // small marks between the labelled columns
        for (i in 0 until daysCount) {
            // Every sixth day is skipped, because a labelled column line is already drawn there.
            if (i % V_AXIS_TICKS_PER_STEP != 0) {
                drawing.path {
                    relative {
                        commands {
                            // Each short mark is drawn 1 dp tall inside the timeline band, above
                            // the viewport top.
                            moveTo(
                                getVpX(i) * (V_AXIS_STEP / V_AXIS_TICKS_PER_STEP),
                                -timelineMarkBottomPadding - timelineMarkHeight / 2 - 0.5f
                            )
                            lineTo(
                                getVpX(i) * (V_AXIS_STEP / V_AXIS_TICKS_PER_STEP),
                                (-timelineMarkBottomPadding - timelineMarkHeight / 2 - 0.5f) - 1.dp
                            )
                        }
                    }
                    paint = vMiddlePaint
                }
            }
        }

        for (i in 0..columnsCount) {
            drawing.group {
                id = "vAxis_$i"
                text {
                    // The label takes its date from hCol before the increment, so column i shows
                    // ts0 plus i six-day steps, formatted with the pattern "d".
                    text = formatDate(context, getDate(hCol), "d")
                    hCol += V_AXIS_STEP
                    paint {
                        isAntiAlias = true
                        textSize = fontSize
                        color = axisFontColor
                    }
                    relative {
                        val x = getVpX(i) * V_AXIS_STEP - size.width / 2
                        // Negative y places the label above the viewport, in the timeline band
                        // reserved by marginTop.
                        val y = 0 - (fontSize * 2.5f)
                        translate(x, y)
                    }
                }
                path {
                    relative {
                        commands {
                            // A full-height guide line runs from the viewport top to its bottom.
                            moveTo(getVpX(i) * V_AXIS_STEP, 0f)
                            lineTo(getVpX(i) * V_AXIS_STEP, vpHeight)
                        }
                    }
                    paint = vMiddlePaint
                }
                path {
                    relative {
                        commands {
                            // A short mark drawn from the bottom padding up to the top of the
                            // marks field.
                            moveTo(getVpX(i) * V_AXIS_STEP, -timelineMarkBottomPadding)
                            lineTo(getVpX(i) * V_AXIS_STEP, -timelineMarksFieldHeight)
                        }
                    }
                    paint = timeScalePaint
                }
            }
        }
    }

    private fun getWeightPoints(
        weightData: List<HDWeight>,
        min: Double,
        ts0: Long
    ): List<ChartCoords> {
        return weightData
            .filter {
                // Strict comparison drops a reading taken exactly at ts0; readings after ts1 are
                // kept and can plot past the right edge.
                it.measurementTime > ts0
            }
            .map {
                ChartCoords(
                    (it.measurementTime - ts0).toFloat(),
                    (it.weight - min + 5).toFloat()
                )
            }
    }
}
