/*
 * Builds Drawing-based stress charts for one day, plus a separate column of stress level labels.
 * createChart splits the day's StressData into runs with getGraphPoints, draws measured runs as a
 * line over a gradient fill and calculating runs as a row of dots, then adds tension markers from
 * getTensionRects and level ticks. Horizontal positions are timestamp offsets from the day's start
 * in an 86400-wide viewport, and vertical positions are stress levels in a 5-high viewport. Each
 * chart stores the pixel x of its last point in lastCoordsMap, and getLastOffset reads it back, so
 * that value exists only after getChart has run for that daysBack.
 */
package com.syraren.healbegobe.ui.graph.stress

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.graph.common.DrawingHolder
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressData
import com.syraren.drawing.Drawing
import com.syraren.drawing.common.dp
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.oval
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.rect
import com.syraren.drawing.primitives.text
import com.syraren.healbegobe.ui.common.tools.dimenFloat
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.healbegobe.ui.common.formatter.getStressLevelString

/**
 * Every chart built by one holder reuses the same paint objects, so each createChart call replaces
 * fillPaint's shader.
 */
class StressDrawingHolder(context: Context) : DrawingHolder(context) {
    /**
     * Height of each tension marker; it becomes the top of the RectF built in getTensionRects.
     */
    private val tensionMarkerHeight = context.dimenFloat(R.dimen.graph_marker_height)
    /**
     * Diameter of each dot in a calculating run. Each dot starts pointDiameter + pointInterval
     * after the previous one.
     */
    internal val pointDiameter = context.dimenFloat(R.dimen.graph_calculation_point_diameter)
    internal val pointInterval = context.dimenFloat(R.dimen.graph_calculation_point_interval)

    /**
     * Ends of the fill gradient: the bottom colour sits at level 0 and the top colour at
     * weeklyMax.
     */
    internal val fillTopColor = ContextCompat.getColor(context, R.color.main_white_60)
    internal val fillBottomColor = ContextCompat.getColor(context, R.color.main_white_15)

    internal val fillPaint = chartPaint()
    internal val tensionPaint = chartPaint().apply { color = ContextCompat.getColor(context, R.color.light_black_15) }
    internal val calcPaint = chartPaint().apply { color = ContextCompat.getColor(context, R.color.main_white_70) }
    internal val levelTextPaint = chartPaint().apply { this.textSize = fontSize; this.color = axisFontColor }

    /**
     * Pixel x of the last chart point for each daysBack from 0 to 6, with -1 until that day's
     * chart is built. Other daysBack values gain entries when they are charted.
     */
    internal val lastCoordsMap = (0..6).associateWith { -1 }.toMutableMap()

    /**
     * Returns -1 for any day without a built chart, including keys that were never in the map.
     */
    override fun getLastOffset(daysBack: Int): Int {
        return lastCoordsMap[daysBack] ?: -1
    }

    fun getChart(daysBack: Int, stressData: List<StressData>, weeklyMax: Float): Drawable {
        return createChart(daysBack, stressData, weeklyMax)
    }

    /**
     * Draws only the labels, across the full screen width, using the same 5-unit viewport height
     * and top margin as createChart.
     */
    fun createLevels(stressData: List<StressData>) = Drawing().apply {
        val drawing = this
        width = ActivityWindowManager.screenWidth(context)
        height = graphHeight

        viewport {
            width = 1f
            height = 5f
            marginHorizontal = sideMargin
            marginTop = fontSize / 2
            marginBottom = defaultVerticalMargin
        }

        group {
            id = "levels"
            // An empty list counts as maximum 1. Labels go up to round(max) + 1, one above the
            // chart's ticks, but no higher than the viewport's 5 levels. rint rounds halves to
            // even, so 2.5 gives 2.
            val max = stressData.maxOfOrNull { it.stressLevel } ?: 1f
            (1..(Math.rint(max.toDouble()).toInt() + 1).coerceAtMost(5)).forEach {
                stressLevelText(drawing, getStressLevelString(context, it.toFloat().toStressState()), it.toFloat(), 5f)
            }
        }
    }

    private fun createChart(daysBack: Int, list: List<StressData>, weeklyMax: Float) = Drawing().apply {
        val drawing = this
        width = graphWidth
        height = graphHeight
        viewport {
            // x is a timestamp offset from the day's start, so the width covers offsets 0 to
            // 86400; y is the stress level, from 0 to 5.
            width = 86400f
            height = 5f
            marginHorizontal = sideMargin
            marginTop = fontSize / 2
            marginBottom = fontSize * 2
        }

        (0..24 step 2).forEach { vAxis(drawing, it) }

        group {
            id = "graph"
            relative {
                // Moves the origin to the viewport bottom, and the shapes below use scale(1, -1)
                // so that higher levels go up. The gradient runs from level 0 to weeklyMax and
                // repeats above that.
                translate(0f, vpHeight)
                fillPaint.shader = LinearGradient(0f, 0f, 0f, getVpY(weeklyMax),
                        fillBottomColor, fillTopColor, Shader.TileMode.REPEAT)
            }
            val points = getGraphPoints(daysBack, list)
            // Needs at least one point. An empty list produces no runs, and last() throws
            // NoSuchElementException.
            val lastCoords = points.last().last()
            // remember where the chart ends on screen for this day
            drawing.viewport {
                // Maps viewport x to pixels. For example, with graphWidth 1000, margin 20 and x
                // 43200, the result is 20 + 960 × 43200 / 86400 = 500.
                lastCoordsMap[daysBack] = (marginHorizontal + (graphWidth - marginHorizontal * 2) * lastCoords.x / width).toInt()
            }
            points.forEachIndexed { index, coords ->
                if (!coords[0].calculating) {
                    path {
                        id = "stroke_$index"
                        scale(1f, -1f)
                        commands {
                            relative {
                                moveTo(getVpX(coords[0].x), getVpY(coords[0].y))
                                coords.drop(1).forEach {
                                    lineTo(getVpX(it.x), getVpY(it.y))
                                }
                            }
                        }
                        paint = chartStrokePaint
                    }
                    // Closed outline that goes from the baseline up to the first point, follows
                    // the line, then drops back to the baseline at the last x.
                    path {
                        id = "outFill_$index"
                        scale(1f, -1f)
                        commands {
                            relative {
                                moveTo(getVpX(coords[0].x), 0f)
                                lineTo(getVpX(coords[0].x), getVpY(coords[0].y))
                                coords.drop(1).forEach {
                                    lineTo(getVpX(it.x), getVpY(it.y))
                                }
                                lineTo(getVpX(coords.last().x), 0f)
                                close()
                            }
                        }
                        paint = fillPaint
                    }
                } else {
                    group {
                        id = "calc_$index"
                        scale(1f, -1f)
                        relative {
                            removeAll()
                            // Dots stop one diameter short of the run's end. For example, a 100 px
                            // span with diameter 4 and interval 6 places dots at 0, 10, and so on
                            // up to 90, which is ten dots.
                            var i = getVpX(coords[0].x)
                            while (i < getVpX(coords.last().x) - pointDiameter) {
                                oval {
                                    translate(i + pointDiameter / 2, -pointDiameter / 2)
                                    width = pointDiameter
                                    height = width
                                    paint = calcPaint
                                }
                                i += pointDiameter + pointInterval
                            }
                        }
                    }
                }
            }
            // Each tension run becomes a bar with rounded top corners at its start offset, as wide
            // as the run.
            getTensionRects(daysBack, list).forEachIndexed { i, rect ->
                rect {
                    id = "tension_$i"
                    scale(1f, -1f)
                    roundedCorners { top = true; rx = 3.dp; ry = 3.dp }
                    relative {
                        // rect.height() is -tensionMarkerHeight, because the RectF's bottom is 0
                        // and its top is the marker height. That negative value is used for both
                        // the offset and the height under the flipped scale.
                        translate(getVpX(rect.left), rect.height())
                        width = getVpX(rect.width())
                        height = rect.height()
                    }
                    paint = tensionPaint
                }
            }
        }

        // Ticks stop at the rounded maximum, one below the top label in createLevels. A maximum
        // below 0.5 rounds to 0 and draws no ticks.
        val maxTicks = Math.rint((list.maxOfOrNull { it.stressLevel } ?: 1f).toDouble()).toInt()
        (1..maxTicks).forEach {
            level(drawing, it.toFloat(), 5f)
        }
        xAxis(drawing, 5f)
    }

    /**
     * Returns one rectangle per run of strong emotional tension among the entries that are not
     * calculating.
     */
    private fun getTensionRects(daysBack: Int, list: List<StressData>): List<RectF> {
        val yFrom = dayStart(daysBack).timestamp
        val yTo = dayEnd(daysBack).timestamp
        val tensions = list.filter { !it.calculating }
                .filter { it.isStrongEmoTension }
        // split into runs separated by gaps larger than the allowed one
        val groups = ArrayList<MutableList<StressData>>()
        tensions.forEachIndexed { index, data ->
            if (index == 0 || data.timestampStart - tensions[index - 1].timestampEnd > gap) {
                groups.add(ArrayList())
            }
            groups.last().add(data)
        }
        return groups.filter { it.isNotEmpty() }
                .map {
                    // Clamps the start to offset 0 and the end to the day's span. For example, a
                    // run from yFrom - 50 to yTo + 50 gives 0 and yTo - yFrom.
                    val x = (it[0].timestampStart - yFrom).coerceAtLeast(0L)
                    val width = Math.min(it.last().timestampEnd - yFrom, yTo - yFrom)
                    // left and right hold the start and end offsets, so width() is the run's
                    // length.
                    RectF(x.toFloat(), tensionMarkerHeight, width.toFloat(), 0f)
                }
    }

    /**
     * Returns one list of points per run, in input order. A new run starts when the calculating
     * flag changes or when the time since the previous entry's end is greater than gap.
     */
    private fun getGraphPoints(daysBack: Int, list: List<StressData>): List<List<ChartCoords>> {
        val yFrom = dayStart(daysBack).timestamp
        val yTo = dayEnd(daysBack).timestamp
        // split into runs of the same calculating state separated by gaps no larger than the allowed one
        val groups = ArrayList<MutableList<StressData>>()
        list.forEachIndexed { index, data ->
            if (index == 0 || !(data.timestampStart - list[index - 1].timestampEnd <= gap && data.calculating == list[index - 1].calculating)) {
                groups.add(ArrayList())
            }
            groups.last().add(data)
        }
        return groups.filter { it.isNotEmpty() }
                .map {
                    it.mapIndexed { index, data ->
                        val timestampStart = when {
                            // Only entries that cross a day boundary are clipped. An entry lying
                            // wholly outside the day keeps its timestamps, so its x falls below 0
                            // or past the day's span.
                            data.timestampStart < yFrom && data.timestampEnd > yFrom -> yFrom
                            else -> data.timestampStart
                        }
                        val timestampEnd = when {
                            data.timestampEnd > yTo && data.timestampStart < yTo -> yTo
                            else -> data.timestampEnd
                        }
                        // The first point sits at its start, the last at its end, and middle
                        // points at their midpoints. For example, entries at offsets 100–200,
                        // 200–300 and 300–400 give x values 100, 250 and 400. A run with a single
                        // entry matches index 0 and yields one point at its start.
                        val x = when (index) {
                            0 -> timestampStart - yFrom
                            it.lastIndex -> timestampEnd - yFrom
                            else -> timestampStart - yFrom + (timestampEnd - timestampStart) / 2
                        }
                        ChartCoords(x.toFloat(), data.stressLevel, data.calculating)
                    }
                }
    }

    data class ChartCoords(
            val x: Float,
            val y: Float,
            val calculating: Boolean
    )

    /**
     * Right-aligns the label 8 dp inside the viewport's right edge.
     */
    internal fun stressLevelText(drawing: Drawing, textValue: String, yPos: Float, max: Float) {
        drawing.text {
            id = "levelText_$textValue"
            this.text = textValue
            relative {
                val x = vpWidth - 8.dp - size.width
                // Inverts the level into viewport values: with max 5, level 1 uses value 5 and
                // level 5 uses value 1. The label is then offset by minus its height and half the
                // font size.
                val y = getVpY(max - yPos + 1) - size.height - fontSize / 2

                translate(x, y)
            }
            paint = levelTextPaint
        }
    }

}
