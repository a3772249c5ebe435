/*
 * Builds the sleep chart and its placeholders as vector Drawings for one page of the sleep graph.
 * getChart decides the path: a zero graph width yields either the inherited noData drawing or a
 * midnight layout with a next-day icon, while any other width goes to createChart. createChart
 * sizes the drawing from the graph width in minutes, then fills one "graph" group in a fixed order
 * so later nodes paint above earlier ones: fill and stroke per coordinate segment, awake and REM
 * boxes, striped skipped periods, time text boxes, alarms, vertical axes and the x axis. The text
 * boxes and the alarm drawer receive the same list of occupied rectangles. Each chart build
 * records its width per page in lastCoordsMap, which getLastOffset reads back.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import kotlin.jvm.internal.Ref
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepTimestampLabel
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepBorder
import com.syraren.healbegobe.presentation.viewmodel.graph.SkippedPeriod
import com.syraren.drawing.primitives.Rect
import com.syraren.drawing.primitives.Path
import com.syraren.drawing.common.Viewport
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapShader
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.graph.EndTextBox
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepBottomBox
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepDataOkButSleepRegisteredInTomorrow
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepGraphData
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepNoData
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepTextBox
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.tools.dimen
import com.syraren.healbegobe.ui.common.tools.dimenFloat
import com.syraren.healbegobe.ui.graph.common.DrawingHolder
import com.syraren.drawing.Drawing
import com.syraren.drawing.common.NodeFabric
import com.syraren.drawing.common.SizeF
import com.syraren.drawing.common.dpi
import com.syraren.drawing.common.renderDrawable
import com.syraren.drawing.drawing
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.bitmap
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.multiLineText
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.rect
import com.syraren.drawing.primitives.text
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import kotlin.math.min
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbegobe.ui.common.formatter.is24HourFormat
import com.syraren.healbesdk.utils.dateutil.getDate

@SuppressLint("UseCompatLoadingForDrawables")
class SleepDrawingHolder(context: Context) : DrawingHolder(context) {

    //Layout
    val newSideMargin = context.dimen(R.dimen.graph_horizontal_margin)
    /**
     * One hour of sleep takes a third of the screen width left between the two side margins; for
     * example, a 1080 px screen with 48 px margins gives (1080 - 96) / 3 = 328 px per hour.
     */
    val graphStepWidth = ((ActivityWindowManager.screenWidth(context)) - (newSideMargin * 2f)) / 3.0f
    /**
     * Sixty minutes, the span that graphStepWidth covers.
     */
    private val graphStepInMinutes = TimeUnit.HOURS.toMinutes(1).toFloat()
    val boxHeight = context.dimenFloat(R.dimen.new_graph_marker_height)
    val vAxisThickness = context.dimenFloat(R.dimen.graph_vertical_axis_thickness)
    val timestampMargin = context.dimen(R.dimen.graph_sleep_timestamps_margin)
    val iconsMargin = context.dimen(R.dimen.graph_night_icons_margin)
    private val monospacedTextSize = context.dimenFloat(R.dimen.monospaced_text_size)

    //Resources
    val fillTopColor = ContextCompat.getColor(context, R.color.main_white_60)
    val fillBottomColor = ContextCompat.getColor(context, R.color.main_white_15)
    private val awakeColor = ContextCompat.getColor(context, R.color.awake_yellow)
    private val remColor = ContextCompat.getColor(context, R.color.rem_blue)
    private val stringSeparator = context.getString(R.string.comma_spacer)
    val legendRemText = context.getString(R.string.legend_rem)
    val legendAwakeText = context.getString(R.string.awake)
    val legendAnxietyText = context.getString(R.string.legend_anxiety)
    private val midnightSleepMessageText = context.getString(R.string.multiday_sleep_desc)
    private val gobeOffIcon = context.renderDrawable(R.drawable.ic_gobe_off)
    val alarmIcon = context.renderDrawable(R.drawable.ic_alarm_yellow)
    private val seeNextDayIcon = context.renderDrawable(R.drawable.ic_see_next_day)

    //Paint Chart
    val fillPaint = chartPaint()
    val graphStrokePaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = dpi
        color = axisFontColor
        style = Paint.Style.STROKE
    }

    private val awakePaint = chartPaint().apply {
        color = awakeColor
    }

    private val remPaint = chartPaint().apply {
        color = remColor
    }

    /**
     * Tiles the stripes drawable in both directions; if it cannot be rendered, the paint keeps the
     * plain chartPaint setup with no shader.
     */
    val skippedPeriodPaint = chartPaint().apply {
        context.renderDrawable(R.drawable.stripes)?.let {
            shader = BitmapShader(it, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        }
    }

    /**
     * Copies awakePaint so event outlines share the awake colour, but strokes instead of filling.
     */
    private val eventPaint = Paint(awakePaint).apply {
        style = Paint.Style.STROKE
    }
    val eventTextPaint = monospacedTextPaint(awakeColor)
    val alarmCountTextPaint =
        monospacedTextPaint(awakeColor).apply {
            textSize = context.dimenFloat(R.dimen.alarm_count_text_size)
        }

    /**
     * Starts from vEndPaint and overrides only the colour and the stroke width.
     */
    val borderPaint = Paint(vEndPaint).apply {
        color = ContextCompat.getColor(context, R.color.new_graph_border)
        strokeWidth = context.dimenFloat(R.dimen.graph_border_width)
    }

    val timestampTextPaint = monospacedTextPaint(axisFontColor)

    private val xAxisPaint = Paint(vEndPaint).apply {
        color = ContextCompat.getColor(context, R.color.new_sleep_x_axis)
    }

    private val midnightSleepMessageTextPaint = Paint().apply {
        isAntiAlias = true
        textSize = fontSize
        color = axisFontColor
    }

    val legendRemBorderPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = dpi
        style = Paint.Style.STROKE
        color = ContextCompat.getColor(context, R.color.legend_rem_border)
    }

    val legendRemPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = 0f
        style = Paint.Style.FILL
        color = remColor
    }

    val legendAwakePaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = 0f
        style = Paint.Style.FILL
        color = awakeColor
    }

    val legendAnxietyPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = 0f
        style = Paint.Style.FILL
        color = fillBottomColor
    }

    /**
     * Pages 0 to 6 start at -1, the "no chart width yet" value that getLastOffset also returns for
     * pages missing from the map.
     */
    private val lastCoordsMap = mutableMapOf<Int, Int>().apply {
        for (i in 0..6) this[i] = -1
    }

    /**
     * Sums everything drawn below the plot area: box strip, axis line, icon gap, event text line
     * and legend.
     */
    val marginBottom = boxHeight + vAxisThickness + iconsMargin + eventTextPaint.textSize + legendHeight
    /**
     * Takes from graphHeight every part of marginBottom except the box height, so the bottom boxes
     * remain inside this height; used for skipped-period bands, vertical axes and the alarm
     * drawer.
     */
    private val heightFromXAxis = graphHeight - (marginBottom - boxHeight)

    /**
     * A null colour leaves the new Paint at its default colour.
     */
    private fun monospacedTextPaint(color: Int?) = Paint().apply {
        isAntiAlias = true
        textSize = monospacedTextSize
        typeface = Typeface.MONOSPACE
        letterSpacing = -0.05f
        color?.let { this.color = it }
    }

    /**
     * Returns the chart width stored by the last createChart for this page, or -1.
     */
    override fun getLastOffset(page: Int): Int {
        return lastCoordsMap[page] ?: -1
    }

    private val alarmDrawer = AlarmDrawer(
        context, iconsMargin, timestampMargin, eventTextPaint,
        eventPaint, alarmCountTextPaint, stringSeparator, alarmIcon,
        newSideMargin.toFloat(), heightFromXAxis
    )

    private val legend by drawing(context, legendDrawing(context))

    /**
     * No legend is shown beside a placeholder, which is what a zero graph width produces.
     */
    fun getLegend(graphData: SleepGraphData): Drawable? {
        return if (graphData.preparationData.graphWidthInMinutes == 0.toShort()) null else legend
    }

    fun getChart(
        graphData: SleepGraphData,
        noDataType: SleepNoData,
        hasData: Boolean,
        page: Int
    ): Drawable {
        // A zero width means there is nothing to plot; midnight sleep gets its own placeholder,
        // anything else the shared noData drawing.
        return if (graphData.preparationData.graphWidthInMinutes == 0.toShort()) {
            if (graphData.preparationData.hasMidnightSleep)
                midnightNoData(graphData, noDataType, hasData)
            else
                noData
        } else {
            // The third argument becomes maxAnxietyLevel, which sets the viewport and the gradient
            // of the chart.
            createChart(graphData, page, 40f)
        }
    }

    private fun midnightNoData(
        graphData: SleepGraphData,
        noDataType: SleepNoData,
        hasData: Boolean
    ): Drawable {
        // The viewport is a 1 by 1 unit space inside the side margins, with the legend strip kept
        // free at the bottom.
        val drawing = Drawing()
        drawing.width = ActivityWindowManager.screenWidth(context)
        drawing.height = graphHeight
        drawing.viewport {
            width = 1f
            height = 1f
            marginHorizontal = newSideMargin.toFloat()
            marginTop = 0f
            marginBottom = legendHeight.toFloat()
        }

        //NextDay see icon
        drawing.drawNextDayIcon(graphData)
        // The no-data art is drawn only when there is no data and the sleep is not the kind
        // registered on the next day; in every other case the static multi-day message is shown.
        if (!hasData && noDataType !is SleepDataOkButSleepRegisteredInTomorrow) {
            drawNoData(drawing)
        } else {

            //Static message
            drawing.multiLineText {
                text = midnightSleepMessageText
                paint = midnightSleepMessageTextPaint
                relative(midnightNoDataRelative(this))
            }
        }
        return drawing
    }

    private fun createChart(
        data: SleepGraphData,
        page: Int,
        maxAnxietyLevel: Float
    ): Drawing {
        val drawing = Drawing()
        val is24HourFormat = is24HourFormat(context)
        // The 12-hour pattern omits an AM/PM marker.
        val labelTimeFormat = if (is24HourFormat) "HH:mm" else "h:mm"

        alarmDrawer.labelTimeFormat = labelTimeFormat
        val graphWidthInMinutes = data.preparationData.graphWidthInMinutes
        // The Short width is divided by a Float, so no integer truncation happens before scaling;
        // for example, 480 minutes / 60 * 328 gives 2624 px, then the side margins are added on
        // both sides.
        val width = (graphWidthInMinutes / graphStepInMinutes * graphStepWidth).toInt()
        drawing.width = newSideMargin * 2 + width
        drawing.height = graphHeight
        drawing.viewport(ChartViewportConfig(graphWidthInMinutes, maxAnxietyLevel, this))
        // Non-positive widths are stored as -1 so they match the "unknown" value of getLastOffset.
        lastCoordsMap[page] = if (width <= 0) -1 else width

        drawing.group {
            id = "graph"
            relative(ChartGradientRelative(this, this@SleepDrawingHolder, maxAnxietyLevel))
            //Chart draw
            drawGraph(data)
            drawAwakes(data)
            drawRems(data)
            drawSkippedPeriods(data, heightFromXAxis)
            //Texts
            val textToDrawBits = LinkedList<RectF>()
            drawTextBoxes(
                data,
                maxAnxietyLevel,
                labelTimeFormat,
                eventTextPaint,
                textToDrawBits
            )
            alarmDrawer.drawAlarms(this, data, textToDrawBits)
            //Axises come after Text to be drawn above it
            drawVerticalAxises(data, is24HourFormat, heightFromXAxis)
            drawXAsix()
        }

        drawing.group(ChartNextDayIcon(drawing, this, data))
        return drawing
    }

    /**
     * Returns the largest y among coordinates from the one nearest range.start up to
     * range.endInclusive, and expects coords ordered by ascending x; with x = 10, 20, 30 and range
     * 12..25, x = 10 is 2 away versus 8, so the scan starts there and checks 10 and 20, stopping
     * at 30.
     */
    internal fun getMaxYCoordInRange(
        coords: List<SleepChartCoord>,
        range: ClosedRange<Float>,
        fallback: Float
    ): Float {
        var startIndex = coords.indexOfFirst { it.x >= range.start }
        // No coordinate lies at or after range.start.
        if (startIndex < 0) return fallback

        val closestBefore = if (startIndex > 0)
            range.start - coords[startIndex - 1].x
        else -1f
        val closesAfter = coords[startIndex].x - range.start
        // The point just before the range is used instead when it is strictly closer to
        // range.start.
        if (closestBefore >= 0f && closestBefore < closesAfter)
            startIndex -= 1

        return coords.listIterator(startIndex).run {
            var max = -1f
            do {
                val current = next()
                // Points past the end are read once to stop the loop but never counted.
                if (current.x <= range.endInclusive && current.y > max) {
                    max = current.y
                }
            } while (hasNext() && current.x < range.endInclusive)
            // -1 doubles as "nothing found", so a range whose y values are all -1 or below also
            // returns fallback.
            if (max > -1) max else fallback
        }
    }

    /**
     * Each coordinate segment gets its own fill and stroke path, with the segment index in their
     * ids.
     */
    private fun Group.drawGraph(data: SleepGraphData) =
        data.coords.forEachIndexed { i, coordList ->
            path {
                id = "graphFill$i"
                relative(drawGraphFill(coordList))
            }
            path {
                id = "graphStroke$i"
                relative(drawGraphStroke(coordList))
            }
        }

    private fun Group.drawAwakes(data: SleepGraphData) =
        drawBottomBoxes(data.awakeBoxes, awakePaint, "awake")

    private fun Group.drawRems(data: SleepGraphData) =
        drawBottomBoxes(data.remBoxes, remPaint, "rem")

    /**
     * The id prefix and the box index are handed on to BottomBoxRect together with the paint.
     */
    private fun Group.drawBottomBoxes(boxes: List<SleepBottomBox>, paint: Paint, id: String) =
        boxes.forEachIndexed { i, box ->
            rect(BottomBoxRect(id, i, paint, box, this@SleepDrawingHolder))
        }

    private fun Group.drawSkippedPeriods(data: SleepGraphData, heightFromXAxis: Float) {
        data.preparationData.skippedPeriods.forEachIndexed { i, period ->
            rect {
                id = "skippedPeriod$i"
                relative(drawSkippedPeriodRect(period, heightFromXAxis))
            }
        }
    }

    // Rect around a text box, widened by the timestamp margin and raised by the icons margin
    internal fun MutableList<RectF>.addTextBoxRect(x: Float, y: Float, width: Float, height: Float) {
        // Y grows upward here, so "top" gets the larger value; for example, x = 100, y = 50, width
        // 40, height 12, timestamp margin 4 and icons margin 6 give (96, 56, 144, 32).
        add(RectF(x - timestampMargin, y + iconsMargin, x + width + timestampMargin, y - height - iconsMargin))
    }

    internal fun MutableList<RectF>.addTextBoxRect(x: Float, y: Float, size: SizeF) =
        addTextBoxRect(x, y, size.width, size.height)

    /**
     * ts is turned into a date by getDate and formatted with the chosen time pattern.
     */
    internal fun SleepTextBox.toText(labelTimeFormat: String): String =
        formatDate(context, getDate(ts), labelTimeFormat)

    private fun Group.drawTextBoxes(
        graphData: SleepGraphData,
        maxAnxietyLevel: Float,
        labelTimeFormat: String,
        eventTextPaint: Paint,
        textToDrawBits: MutableList<RectF>
    ) {
        // The segments are merged into one list so the text boxes can look across segment gaps.
        val coords = graphData.coords.flatten()
        group {
            id = "waketimeMarks"
            relative(
                TextBoxesRelative(
                    maxAnxietyLevel,
                    this@SleepDrawingHolder,
                    graphData,
                    this,
                    eventTextPaint,
                    coords,
                    textToDrawBits,
                    labelTimeFormat
                )
            )
        }
    }

    /**
     * The right edge left free for the end text and the bottom that text should use.
     */
    data class EndTextCoords(
        val endTextRight: Float,
        val endTextBottom: Float
    )

    /**
     * Background is right to left and bottom to top
     */
    internal fun Group.drawEndTextBoxIcons(
        icons: EndTextBox.Icons,
        baseEndBottom: Float,
        startX: Float,
        textHeight: Float,
        rects: MutableList<RectF>,
        maxBottom: Float
    ): EndTextCoords {

        /**
         * Centres the text against an icon, capped at maxBottom; for example, base 100, icon 24
         * and text 12 give 100 + 12 - 6 = 106.
         */
        fun calculateEndTextBottom(iconHeight: Float) =
            (baseEndBottom + iconHeight / 2f - textHeight / 2f).coerceAtMost(maxBottom)

        var bottom = baseEndBottom
        var refX = startX

        /**
         * With no icons, the end text keeps the starting position.
         */
        if (icons.isEmpty()) return EndTextCoords(refX, bottom)

        /**
         * If neither icon could be rendered, or both have zero width, nothing is placed.
         */
        if ((gobeOffIcon?.width ?: 0) + (alarmIcon?.width ?: 0) <= 0) {
            return EndTextCoords(refX, bottom)
        }

        val textRect = RectF()
        alarmIcon?.let { alarmEventIcon ->
            if (icons.alarmsCount > 0) {
                val width = alarmEventIcon.width.toFloat()
                val height = alarmEventIcon.height.toFloat()
                // The alarm icon is centred horizontally on startX.
                val alarmRight = startX + width / 2f
                val alarmLeft = alarmRight - width
                // When the go-be-off icon is also shown, the alarm sits on top of it, lifted by
                // that icon's height.
                val gobeOffOffset = if (icons.hasGoBeTurnedOff) gobeOffIcon?.height ?: 0 else 0
                val iconTop = baseEndBottom + gobeOffOffset
                // A count is drawn only for two or more alarms; textRect is shared with the alarm
                // bitmap and checked below.
                if (icons.alarmsCount > 1) {
                    text(EndTextAlarmCount(icons, this@SleepDrawingHolder, alarmRight, iconTop, height, textRect))
                }
                bitmap(
                    AlarmIconBitmap(
                        alarmEventIcon,
                        width,
                        height,
                        textRect,
                        alarmLeft,
                        this@SleepDrawingHolder,
                        iconTop,
                        alarmRight
                    )
                )
                // The end text must stay left of the alarm icon by the icons margin.
                refX = alarmLeft - iconsMargin
                bottom = calculateEndTextBottom(height)
            }
        }
        if (icons.hasGoBeTurnedOff) gobeOffIcon?.let { gobeEventIcon ->
            val width = gobeEventIcon.width.toFloat()
            val height = gobeEventIcon.height.toFloat()
            val halfWidth = width / 2f
            val gobeOffRefX = startX - halfWidth
            // min keeps whichever left limit, alarm or go-be-off, is further left.
            refX = min(refX, gobeOffRefX - iconsMargin)
            // When both icons are present, this overwrites the bottom computed from the alarm
            // icon.
            bottom = calculateEndTextBottom(height)
            bitmap(GobeIconBitmap(gobeEventIcon, width, height, Ref.FloatRef().apply { element = refX }, this@SleepDrawingHolder, baseEndBottom, textRect))
        }

        /**
         * The stored rect swaps top and bottom, so it follows the upward-y convention of
         * addTextBoxRect.
         */
        if (!textRect.isEmpty) {
            path {
                paint = eventPaint
                relative(EndPathRelative(this, startX, baseEndBottom, this@SleepDrawingHolder))
            }
            rects.add(RectF(textRect.left, textRect.bottom, textRect.right, textRect.top))
        }

        return EndTextCoords(refX, bottom)
    }

    /**
     * Adds the icon only for midnight sleep and only if the drawable could be rendered.
     */
    internal fun NodeFabric.drawNextDayIcon(data: SleepGraphData) {
        seeNextDayIcon?.let {
            if (data.preparationData.hasMidnightSleep) {
                bitmap {
                    bitmap = it
                    relative(drawNextDayIconBitmap(it))
                }
            }
        }
    }

    private fun Group.drawVerticalAxises(
        data: SleepGraphData,
        is24HourFormat: Boolean,
        heightFromXAxis: Float
    ) {
        // Plain hour labels use the hour alone; labels flagged showAmPm add the marker in 12-hour
        // mode.
        val textFormat = if (is24HourFormat) "HH" else "h"
        val textFormatAmPm = if (is24HourFormat) "HH" else "h a"
        group {
            id = "vAxisesBlock"
            relative(
                drawVerticalAxisesBlock(
                    data,
                    heightFromXAxis,
                    textFormatAmPm,
                    textFormat
                )
            )
        }

    }

    /**
     * The area under a segment of the sleep line, mirrored so that higher levels rise from the
     * x axis.
     */
    private fun Path.drawGraphFill(coords: List<SleepChartCoord>): Viewport.() -> Unit = {
        paint = fillPaint
        scale(1f, -1f)
        commands {
            // Starts on the x axis under the first point, follows the segment, then drops back to
            // the axis under the last point, so the closed shape covers the area beneath the line.
            moveTo(getVpX(coords.first().x), 0f)
            coords.forEach { lineTo(getVpX(it.x), getVpY(it.y)) }
            lineTo(getVpX(coords.last().x), 0f)
            close()
        }
    }

    /**
     * The line of a segment of sleep levels.
     */
    private fun Path.drawGraphStroke(coords: List<SleepChartCoord>): Viewport.() -> Unit = {
        paint = graphStrokePaint
        scale(1f, -1f)
        commands {
            // Only the first point starts the path; every later point extends it.
            coords.forEachIndexed { index, coord ->
                if (index == 0) moveTo(getVpX(coord.x), getVpY(coord.y)) else lineTo(getVpX(coord.x), getVpY(coord.y))
            }
        }
    }

    /**
     * A striped band over a period without data, from the x axis up to heightFromXAxis.
     */
    private fun Rect.drawSkippedPeriodRect(period: SkippedPeriod, heightFromXAxis: Float): Viewport.() -> Unit = {
        paint = skippedPeriodPaint
        width = getVpX(period.end - period.start)
        height = heightFromXAxis
        translate(getVpX(period.start), -heightFromXAxis)
    }

    /**
     * The next-day icon sits at the right edge, centred vertically.
     */
    private fun com.syraren.drawing.primitives.Bitmap.drawNextDayIconBitmap(icon: android.graphics.Bitmap): Viewport.() -> Unit = {
        translate(vpWidth, (vpHeight - icon.height) / 2f)
    }

    /**
     * The borders of the sleep and the hour labels under the x axis, rebuilt on each layout.
     */
    private fun Group.drawVerticalAxisesBlock(
        data: SleepGraphData,
        heightFromXAxis: Float,
        textFormatAmPm: String,
        textFormat: String
    ): Viewport.() -> Unit = {
        removeAll()
        data.preparationData.vAxises.forEachIndexed { index, axis ->
            when (axis) {
                is SleepBorder -> path(AxisPath(index, this@SleepDrawingHolder, axis, heightFromXAxis))
                is SleepTimestampLabel -> text {
                    // Uses the AM/PM pattern only for labels that ask for it.
                    text = formatDate(context, getDate(axis.ts), if (axis.showAmPm) textFormatAmPm else textFormat)
                    paint = timestampTextPaint
                    // Centres the label on its axis x, placed timestampMargin away from the x
                    // axis.
                    relative { translate(getVpX(axis.x) - size.width / 2f, timestampMargin.toFloat()) }
                }
            }
        }
    }

    /**
     * The x axis along the bottom of the chart.
     */
    private fun Path.drawXAsixRelative(): Viewport.() -> Unit = {
        commands {
            // Runs the full viewport width along y = 0, the base that the flipped chart paths grow
            // from.
            moveTo(0f, 0f)
            lineTo(vpWidth, 0f)
        }
    }

    private fun Group.drawXAsix() {
        path {
            id = "xAxis"
            paint = xAxisPaint
            relative(drawXAsixRelative())
        }
    }
}
