/*
 * Builds a one-day stress chart as a Drawing: a strip of coloured level bars with the time of the
 * day's maximum above it, and below that a line graph of stress level, with calculating periods
 * drawn as dotted runs. getChart hands off to createChart, which sizes the drawing and sets a
 * viewport one day wide and five levels high. createChart then calls drawStressTimeline, which
 * uses getStressBoxes, and draws the segments that getGraphPoints returns. Two pieces of state
 * carry over between calls: currentGraphWidth, which each call rescales by zoom, and
 * lastCoordsMap, which getLastOffset reads.
 */
package com.syraren.healbegobe.ui.graph.compose.stress

import android.content.Context
import android.content.res.Resources
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.graph.StressDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.StressSummaryData
import com.syraren.healbegobe.ui.graph.compose.common.DrawingHolderCompose
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressData
import com.syraren.drawing.Drawing
import com.syraren.drawing.common.dpi
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.oval
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.text
import com.syraren.healbegobe.ui.common.formatter.formatTime
import com.syraren.healbegobe.ui.common.tools.dimenFloat
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbesdk.utils.dateutil.timestamp

class StressDrawingHolderCompose(context: Context) : DrawingHolderCompose(context) {

    /**
     * Diameter and spacing, in pixels, of the dots that make up a calculating segment.
     */
    private val pointDiameter = context.dimenFloat(R.dimen.graph_calculation_point_diameter)
    private val pointInterval = context.dimenFloat(R.dimen.graph_calculation_point_interval)

    private val fillTopColor = ContextCompat.getColor(context, R.color.main_white_60)
    private val fillBottomColor = ContextCompat.getColor(context, R.color.main_white_15)
    private val fillPaint = chartPaint()

    private val maxFontSize = context.dimenFloat(R.dimen.normal_text)

    private val calcPaint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.light_black_100)
    }

    private val chartPaint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.light_black_100)
        style = Paint.Style.STROKE
    }

    private val overNormalLevelPaint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.stress_over_normal)
        style = Paint.Style.STROKE
    }

    private val dangerLevelPaint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.stress_danger)
        style = Paint.Style.STROKE
    }

    private val stressNormalTimelinePaint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.stress_normal)
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = sausageThickness
    }
    private val stressOverNormalTimelinePaint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.stress_over_normal)
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = sausageThickness
    }
    private val stressDangerTimelinePaint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.stress_danger)
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = sausageThickness
    }

    private val maxTextPaint = Paint().apply {
        isAntiAlias = true
        textSize = maxFontSize
        color = axisFontColor
    }

    /**
     * Pixel x of the last plotted point, keyed by daysBack and filled in by createChart; -1 means
     * no point has been recorded for that day.
     */
    private val lastCoordsMap = (0..6).associateWith { -1 }.toMutableMap()
    /**
     * Returns -1 both for a day not yet drawn and for a daysBack outside the keys the map was
     * seeded with.
     */
    fun getLastOffset(daysBack: Int) = lastCoordsMap[daysBack] ?: -1

    fun getChart(
        daysBack: Int,
        stressDayData: StressDayViewData,
        weeklyMax: Float,
        zoom: Float
    ): Drawable =

        createChart(daysBack, stressDayData, weeklyMax, zoom)


    /**
     * Base chart width: the display width less 16 dp. Zoomed widths are clamped between one and
     * three times this value.
     */
    private val screenWidth = Resources.getSystem().displayMetrics.widthPixels.toFloat() - (16 * dpi)
    var currentGraphWidth = screenWidth.toInt()
        private set

    private fun createChart(
        daysBack: Int,
        stressDayData: StressDayViewData,
        weeklyMax: Float,
        zoom: Float
    ) = Drawing().apply {
        // The width compounds across calls because each zoom multiplies the previous width. With
        // screenWidth 1000, zoom 1.5 gives 1500 and then 2250, and a third call clamps to 3000. A
        // zoom of 0.5 from 1000 clamps back up to 1000.
        currentGraphWidth =
            (currentGraphWidth * zoom).toInt().coerceIn(
                screenWidth.toInt()..(screenWidth * 3).toInt()
            )
        width = currentGraphWidth
        height = graphHeight
        // x runs over one day (86400 units, measured from the day's start), and y runs over stress
        // levels 0 to 5. The top margin leaves room for the timeline strip and its label.
        viewport {
            width = DAY_IN_SECONDS
            height = 5f
            marginHorizontal = sideMargin
            marginTop = calculateMarginTop()
            marginBottom = 0f
        }
        // Horizontal level lines are drawn using getLevelPaint, so the lines at 3 and 1 take the
        // warning colours.
        prepareChart(
            topMargin = fontSize * 1.5f,
            levels = 4,
            step = 1F,
            choosePaint = ::getLevelPaint
        )
        // The timeline is drawn before the "graph" group, so the group paints over it where they
        // overlap.
        drawStressTimeline(this, daysBack, stressDayData)
        group {
            id = "graph"
            relative {
                translate(0f, vpHeight)
                fillPaint.shader =
                    LinearGradient(
                        0F, 0F,
                        0F, getVpY(weeklyMax),
                        fillBottomColor, fillTopColor, Shader.TileMode.REPEAT
                    )
            }
            val coordsLists =
                getGraphPoints(
                    daysBack,
                    stressDayData.stressData
                )
            // With no stress entries there is no segment to take a last point from, and the
            // stored offset is left as it was.
            val coords = coordsLists.lastOrNull()?.lastOrNull()
            // This runs inside the drawing's viewport so that width means the 86400-unit day. For
            // example, with a margin of 20, graphWidth 1000 and x 43200, the stored offset is 20 +
            // 960 * 0.5 = 500. The last point may belong to a calculating segment.
            if (coords != null) this@apply.viewport {
                lastCoordsMap[daysBack] =
                    (marginHorizontal + (graphWidth - marginHorizontal * 2) * coords.x / width)
                        .toInt()
            }

            // Each segment holds at least one point, since empty lists are filtered out, so
            // coordsList[0] is always present. The scale(1f, -1f) flips y so that higher levels
            // sit higher on screen.
            coordsLists.forEachIndexed { index, coordsList ->
                if (!coordsList[0].calculating) {
                    path {
                        id = "stroke_$index"
                        scale(1f, -1f)
                        commands {
                            relative {
                                moveTo(
                                    getVpX(coordsList[0].x), getVpY(coordsList[0].y)
                                )
                                for (index in 1..coordsList.lastIndex) {
                                    lineTo(
                                        getVpX(coordsList[index].x), getVpY(coordsList[index].y)
                                    )
                                }
                            }
                        }
                        paint = chartPaint
                    }
                } else {
                    // calculating segments are drawn as a dotted line
                    group {
                        id = "calc_$index"
                        scale(1f, -1f)
                        relative {
                            removeAll()
                            var currentX = getVpX(coordsList[0].x)
                            // Dots stop one diameter short of the segment's last x. For a run from
                            // 100 to 200 px with diameter 4 and interval 6, the limit is 196 and
                            // dots start at 100, 110, …, 190, which makes ten dots.
                            val end = getVpX(coordsList[coordsList.lastIndex].x) - pointDiameter
                            while (currentX < end) {
                                oval {
                                    // Every dot sits at the same small height near the baseline,
                                    // whatever the stress level. Only the x position follows the
                                    // data.
                                    translate(currentX + pointDiameter, pointDiameter / 2)
                                    width = pointDiameter
                                    height = pointDiameter
                                    paint = calcPaint
                                }
                                currentX += (pointDiameter + pointInterval)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun drawStressTimeline(
        drawing: Drawing,
        daysBack: Int,
        stressDayData: StressDayViewData
    ) {
        drawing.group {
            // The group is moved up by the viewport's top margin, so it is drawn in the band above
            // the plotted area that calculateMarginTop reserved.
            drawing.viewport {
                val drawingViewport = this
                relative { translate(0f, -drawingViewport.marginTop) }
            }
            val stress = stressDayData.stressSummary
            when (stress) {
                is StressSummaryData -> {
                    // The label is drawn only when the summary is a StressSummaryData whose
                    // maximum state has a timestamp; otherwise the strip has no text.
                    val time = stress.maxState?.timestamp

                    if (time != null) {
                        val textValue = time
                            .let { getDate(it) }
                            .let { formatTime(context, it) }
                        val textWidth = textValue.calculateTextSize(maxTextPaint).width()

                        text {
                            id = "text_$time"
                            setText(textValue)
                            relative {
                                // The text is centred on the maximum's x. The timestamp is shifted
                                // to an offset from the start of the selected day so that it
                                // matches the viewport's x range.
                                translate(
                                    getVpX(
                                        time.toFloat() - dayStart(daysBack).timestamp
                                    ) - (textWidth / 2),
                                    0f
                                )
                            }
                            paint = maxTextPaint
                        }
                    }
                }
            }


            getStressBoxes(
                daysBack,
                stressDayData.stressData
            )
                .forEachIndexed { index, box ->
                    path {
                        id = "stress_indicator_$index"
                        paint = box.paint
                        commands {
                            relative {
                                // A box that begins exactly at the day's start is drawn from pixel
                                // 0, the left edge that includes the side margin. A first box that
                                // starts later is pulled left by sideMargin. Later boxes start at
                                // their own x.
                                val start = when (box.start) {
                                    0L -> 0f
                                    else -> when (index) {
                                        0 -> getVpX(box.start.toFloat()) - sideMargin
                                        else -> getVpX(box.start.toFloat())
                                    }
                                }
                                // Boxes that start at the day's start are extended right by
                                // sideMargin. Every box is then trimmed by 2.5 dp here and by
                                // another 0.5 dp below, which leaves a gap of about 3 dp before
                                // the next box.
                                val end = getVpX(box.end.toFloat()) +
                                        when (box.start) {
                                            0L -> sideMargin
                                            else -> 0f
                                        } - (2.5f * dpi)
                                moveTo(
                                    start, fontSize * 1.5f
                                )
                                lineTo(end - (dpi / 2), fontSize * 1.5f)
                            }

                        }
                    }
                }
        }
    }

    /**
     * Turns stress entries into bars of day-relative start and end with a level colour.
     * Calculating entries are excluded, and an empty input gives an empty list.
     */
    private fun getStressBoxes(daysBack: Int, stressData: List<StressData>): List<StressBox> {
        if (stressData.isEmpty())
            return emptyList()
        val start = dayStart(daysBack).timestamp
        val end = dayEnd(daysBack).timestamp
        val stressBoxes = mutableListOf<StressBox>()
        stressData.forEachIndexed { index, stress ->
            if (stress.calculating || start >= stress.timestampEnd || end <= stress.timestampStart)
                return@forEachIndexed
            val current = StressBox(
                stress.timestampStart.coerceAtLeast(start) - start,
                stress.timestampEnd.coerceAtMost(end) - start,
                getStressTimelinePaint(stress.stressLevel)
            )
            if (index > 0) {
                val previous = stressBoxes.lastOrNull()
                // close boxes of the same level are merged into one
                if (previous?.paint == current.paint) {
                    stressBoxes.lastOrNull()?.apply {
                        // For example, a normal box from 0 to 1000 followed by a normal entry at
                        // 1150 to 2000 has a gap of 150, so the box grows to 0–2000. An entry
                        // starting at 2300 leaves a gap of 300 and becomes a new box.
                        if (current.start - this.end < 200L)
                            this.end = current.end
                        else stressBoxes.add(current)
                    }
                } else
                    stressBoxes.add(current)
            } else
                stressBoxes.add(current)
        }

        return stressBoxes
    }

    /**
     * The ranges are inclusive and checked in order, so 2.0 counts as normal and 4.0 as
     * over-normal. Levels below 0 or above 5 fall back to normal.
     */
    private fun getStressTimelinePaint(stressLevel: Float) = when (stressLevel) {
        in (0.0..2.0) -> stressNormalTimelinePaint
        in (2.0..4.0) -> stressOverNormalTimelinePaint
        in (4.0..5.0) -> stressDangerTimelinePaint
        else -> stressNormalTimelinePaint
    }

    /**
     * start and end are offsets from the day's start. end is a var because getStressBoxes extends
     * it when it merges boxes.
     */
    data class StressBox(val start: Long, var end: Long, val paint: Paint) {
        private val length: Long = end - start
    }

    /**
     * x is the offset from the day's start, y is the stress level, and calculating selects dotted
     * rather than line drawing.
     */
    data class ChartCoords(
        val x: Float,
        val y: Float,
        val calculating: Boolean)

    /**
     * Level lines at 3 and 1 get the over-normal and danger colours; every other level uses the
     * inherited levelPaint.
     */
    private fun getLevelPaint(level: Float) = when (level) {
        3f -> overNormalLevelPaint
        1f -> dangerLevelPaint
        else -> levelPaint
    }

    /**
     * Splits entries into runs. A run continues while an entry starts no more than gap after the
     * previous entry ends and has the same calculating flag; otherwise a new list is opened before
     * the entry is added.
     */
    private fun getGraphPoints(
        daysBack: Int, stressData: List<StressData>
    ): List<List<ChartCoords>> {
        val start = dayStart(daysBack).timestamp
        val end = dayEnd(daysBack).timestamp

        // a new segment starts after a gap or when the calculating state changes
        return stressData.foldIndexed(
            mutableListOf<MutableList<StressData>>(),
            { index, lists, stateData ->
                if (index != 0
                    && (stateData.timestampStart - stressData[index - 1].timestampEnd) <= gap
                    && stateData.calculating == stressData[index - 1].calculating)
                    false
                else true
                    .also { lists.add(mutableListOf()) }

                lists.last().add(stateData)
                lists
            })
            .filter { it.isNotEmpty() }
            .map { list ->
                list.withIndex().map { (index, it) ->
                    val mapTimestampStart: Long =
                        when {
                            // Only entries that straddle the day's start or end are clipped to it.
                            // Entries already inside the day keep their own times.
                            it.timestampStart < start && it.timestampEnd > start -> start
                            else -> it.timestampStart
                        }
                    val mapTimestampEnd: Long =
                        when {
                            it.timestampEnd > end && it.timestampStart < end -> end
                            else -> it.timestampEnd
                        }
                    // The first entry of a run contributes its start, the last contributes its
                    // end, and middle entries contribute their midpoint. For entries 100–200,
                    // 200–400 and 400–500 the points are 100, 300 and 500. A run of one entry
                    // yields only its start.
                    val dataPoint = when (index) {
                        0 -> mapTimestampStart - start
                        list.lastIndex -> {
                            mapTimestampEnd - start
                        }
                        else -> {
                            mapTimestampStart - start + ((mapTimestampEnd - mapTimestampStart) / 2)
                        }
                    }.toFloat()
                    ChartCoords(dataPoint, it.stressLevel, it.calculating)
                }
            }
    }

    /**
     * Reserves space above the plot for the timeline height, the thickness of the bars, and one
     * and a half text lines for the maximum-time label.
     */
    private fun calculateMarginTop() =
        timelineHeight + sausageThickness + (fontSize * 1.5f)

    private companion object {
        // Viewport width for one day, so x values are offsets within that day.
        private const val DAY_IN_SECONDS = 86400f
    }
}
