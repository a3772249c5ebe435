/*
 * Builds the heart-rate chart for one day as a drawing, plus a separate column of level labels
 * that createLevels produces. createChart scales the shared currentGraphWidth by the zoom factor
 * and maps the day's seconds onto the horizontal axis. It draws the sleep timeline, then splits
 * the measurements into continuous segments through getGraphPoints and strokes each segment as its
 * own path. Along the way it stores the pixel x of the day's last point in lastCoordsMap, which
 * getLastOffset reads back. Because currentGraphWidth persists between calls, successive zoom
 * factors compound.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.compose.common.SleepableDrawingHolderCompose
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.drawing.Drawing
import com.syraren.drawing.common.dp
import com.syraren.drawing.common.dpi
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.rect
import com.syraren.drawing.primitives.text
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp

class HeartDrawingHolderCompose(context: Context): SleepableDrawingHolderCompose(context) {
    /**
     * x is seconds from the start of the day and y is the heart rate.
     */
    data class ChartCoords(val x: Float, val y: Float)
    private val heartLevelsBubbleColor = ContextCompat.getColor(context, R.color.heart_levels_bubble_color)
    internal val pulseLevelHorizontalPadding = 3.dp
    internal val pulseLevelVerticalPadding = 3.dp

    internal val chartPaint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.heart_graph_color)
        style = Paint.Style.STROKE
    }

    internal val levelHeartTextPaint = chartPaint().apply {
        color = levelsFontColor
    }

    internal val levelBubblePaint = chartPaint().apply {
        color = heartLevelsBubbleColor
    }

    /**
     * Keys 0..6 are days back, and -1 marks a day with no recorded last point. A write with any
     * other daysBack adds a new key.
     */
    internal val lastCoordsMap: MutableMap<Int, Int> = (0..6).associate { it to -1 }.toMutableMap()

    /**
     * Lower bound of the graph width, measured in pixels. createChart keeps the width between this
     * value and three times it.
     */
    private val screenWidth = Resources.getSystem().displayMetrics.widthPixels - 16 * dpi
    private var currentGraphWidth = screenWidth.toInt()


    /**
     * Stays -1 until a createChart call for that day has produced at least one point.
     */
    fun getLastOffset(daysBack: Int): Int {
        return lastCoordsMap[daysBack] ?: -1
    }

    /**
     * Each call changes currentGraphWidth and, when there are points, the offset stored for
     * daysBack.
     */
    fun getChart(
        daysBack: Int,
        stressData: List<HeartData>,
        sleeps: List<Sleep>,
        maxY: Int,
        zoom: Float
    ): Drawable {
        return createChart(daysBack, stressData, sleeps, maxY, zoom)
    }

    /**
     * Width is measured on the text of one step above the top label, used as the widest label. For
     * example, maxY 180 gives 3 levels, so "200" is measured.
     */
    fun createLevels(maxY: Int): Drawing = Drawing().apply {
        val levelsNumber = calculateLabelsCount(maxY)
        val maxLevelWidth = ((levelsNumber + 1) * 50).toString()
        val levelsWidth =
            maxLevelWidth.calculateTextSize(levelHeartTextPaint).width()

        width = (sideMargin).roundToInt() + levelsWidth
        height = graphHeight

        viewport {
            width = 1f
            height = calculateGraphHeight(maxY)

            marginHorizontal = sideMargin
            marginTop = calculateMarginTop()
        }

        group {
            id = "levels"
            for (i in 1..levelsNumber) {
                heartLevelText(this@apply, (i * 50).toString(), ((levelsNumber + 1 - i) * 50).toFloat())
            }
        }
    }

    fun getCurrentGraphWidth(): Int = currentGraphWidth

    private fun createChart(
        daysBack: Int,
        heartData: List<HeartData>,
        sleepData: List<Sleep>,
        maxY: Int,
        zoom: Float
    ): Drawing = Drawing().apply {
        // Zoom multiplies the stored width rather than a base width. With a 1000 px screen and
        // zoom 1.5 twice, the width goes 1000 → 1500 → 2250; a third time gives 3375, which is
        // clamped to 3000.
        currentGraphWidth = (currentGraphWidth * zoom).toInt()
            .coerceIn(screenWidth.toInt()..(screenWidth * 3).toInt())

        width = currentGraphWidth
        height = graphHeight

        viewport {
            // 86400 is the number of seconds in a day, so x values in seconds from day start map
            // straight onto the viewport.
            width = 86400f
            height = calculateGraphHeight(maxY)

            marginHorizontal = sideMargin
            marginTop = calculateMarginTop()
        }

        prepareChart(
            topMargin = calculateSleepIconFullHeight(),
            levels = calculateLabelsCount(maxY),
            step = 50f
        )
        val sleepPoints = getSleepBoxes(daysBack, sleepData)
        drawSleepTimeline(sleepPoints)

        group {
            id = "graph"

            relative {
                // Together with scale(1f, -1f) on each path, this places the baseline at the
                // bottom of the viewport, so larger heart rates are drawn higher.
                translate(0f, vpHeight)
            }

            getGraphPoints(daysBack, heartData).let { graphPoints ->
                val lastCoords = graphPoints.lastOrNull()?.last()
                // Converts viewport seconds to pixels. For example, with graphWidth 1000, margin
                // 20 and x 43200: 20 + 960 / 86400 × 43200 = 500.
                if (lastCoords != null) this@apply.viewport {
                    lastCoordsMap[daysBack] =
                        (marginHorizontal + (graphWidth -
                            (marginHorizontal * 2)) / width * lastCoords.x)
                            .toInt()
                }

                graphPoints.forEachIndexed { index, dailyGraphPoints ->
                    path {
                        id = "stroke_$index"
                        scale(1f, -1f)

                        commands {
                            relative {
                                // The first point moves and the later points draw lines. Because
                                // each segment is a separate path, pauses longer than the gap
                                // leave a break in the line.
                                moveTo(
                                    getVpX(dailyGraphPoints.first().x),
                                    getVpY(dailyGraphPoints.first().y)
                                )
                                dailyGraphPoints.forEachIndexed { i, pulsePoint ->
                                    if (i > 0) {
                                        lineTo(
                                            getVpX(pulsePoint.x),
                                            getVpY(pulsePoint.y)
                                        )
                                    }
                                }
                            }
                        }
                        paint = chartPaint
                    }
                }
            }
            // Drawn after the heart paths inside the same group, so the sleeps paint over them.
            drawSleeps(sleepPoints)
        }
    }

    /**
     * Draws a pill-shaped bubble, with a corner radius of half its height, sized to the text plus
     * padding on each side. The bubble is centred vertically on the value's y, and the text is
     * inset by the same padding. Both are shifted left by half the side margin.
     */
    internal fun heartLevelText(drawing: Drawing, textValue: String, value: Float) {
        drawing.group {
            id = "levelText_$textValue"

            rect {
                relative {
                    val textSize = textValue.calculateTextSize(levelHeartTextPaint)
                    this@rect.width = textSize.width() + pulseLevelHorizontalPadding * 2
                    this@rect.height = textSize.height() + pulseLevelVerticalPadding * 2

                    translate(
                        0f - sideMargin / 2,
                        getVpY(value) - this@rect.height / 2 + pulseLevelVerticalPadding

                    )
                    roundedCorners {
                        all = true
                        rx = this@rect.height / 2
                        ry = this@rect.height / 2
                    }
                }

                paint = levelBubblePaint
            }

            text {
                this.text = textValue
                relative {
                    translate(
                        0f - sideMargin / 2 + pulseLevelHorizontalPadding,
                        getVpY(value) - this@text.size.height / 2 + pulseLevelVerticalPadding
                    )
                }
                paint = levelHeartTextPaint
            }
        }
    }


    /**
     * Expects input sorted by time. A measurement that spans midnight is clipped to the day's
     * bounds. In each segment the first point uses its start, the last uses its end, and middle
     * points use their midpoint. For example, spans 0–60, 60–120 and 120–180 give x values 0, 90
     * and 180. A single-measurement segment takes the index 0 branch, so it uses its start.
     */
    private fun getGraphPoints(daysBack: Int, sortedZoneRanges: List<HeartData>): List<List<ChartCoords>> {
        val dayStartSeconds = dayStart(daysBack).timestamp
        val dayEndSeconds = dayEnd(daysBack).timestamp

        // A new segment starts wherever the pause between measurements exceeds the gap
        val segments = mutableListOf<MutableList<HeartData>>()
        // A new segment begins when the start of a measurement is more than gap seconds after the
        // end of the previous one.
        sortedZoneRanges.forEachIndexed { index, it ->
            if (index == 0
                || it.timestampStart - sortedZoneRanges[index - 1].timestampEnd > gap
            ) {
                segments.add(mutableListOf())
            }
            segments[segments.lastIndex].add(it)
        }

        return segments
            .filter { it.isNotEmpty() }
            .map { range ->
                range.mapIndexed { index, it ->
                    val dotStart =
                        if ((it.timestampStart < dayStartSeconds) && (it.timestampEnd > dayStartSeconds)) { dayStartSeconds }
                        else it.timestampStart
                    val dotEnd =
                        if ((it.timestampEnd > dayEndSeconds) && (it.timestampStart < dayEndSeconds)) { dayEndSeconds }
                        else it.timestampEnd

                    ChartCoords(
                        x = when (index) {
                            0 -> dotStart - dayStartSeconds

                            range.lastIndex -> dotEnd - dayStartSeconds

                            else -> (dotStart - dayStartSeconds) +
                                    ((dotEnd - dotStart) / 2)
                        }.toFloat(),
                        y = it.heartRate.toFloat()
                    )
                }
            }
    }

    /**
     * Stacks the timeline, the sleep bar thickness and the sleep icon height, so the plot starts
     * below the sleep strip.
     */
    internal fun calculateMarginTop(): Float =
        timelineHeight + sausageThickness + calculateSleepIconFullHeight()

    /**
     * Rounds the maximum up to a multiple of 50. For example, 180 becomes 200, 200 stays 200, and
     * 0 stays 0.
     */
    private fun calculateGraphHeight(currentMax: Int): Float {
        val maxHeightOffset = 50f

        val maxValue = currentMax.toFloat()
        return max((ceil(maxValue / maxHeightOffset)) * maxHeightOffset, maxValue)
    }

    /**
     * Floor of max / 50, with a minimum of 2. For example, 180 gives 3 and 60 gives 2.
     */
    private fun calculateLabelsCount(currentMax: Int) = 2.coerceAtLeast((currentMax / 50f).toInt())
}
