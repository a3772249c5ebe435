/*
 * Builds the sleep chart as a Drawing tree from one SleepGraphData: a background, hour labels with
 * ticks and grid lines, filled sleep curves, awake and REM boxes, striped skipped periods, alarms,
 * time labels with icons and an optional next-day icon. Sizes, colors, paints and rendered icon
 * bitmaps are read from resources once, when the holder is built, and alarms are handed to an
 * AlarmDrawer made from them. The holder keeps state across calls. currentGraphWidth is multiplied
 * by each call's scale and then clamped, so zoom builds up from one chart to the next.
 * lastCoordsMap records, per position, the unzoomed pixel width that getLastOffset returns.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.healbegobe.ui.graph.sleep.activity.getTextHeight
import com.syraren.healbegobe.ui.graph.sleep.activity.getTextWidth
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.graph.EndTextBox
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepBorder
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepBottomBox
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepGraphData
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepTextBox
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepTimestampLabel
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.tools.dimen
import com.syraren.healbegobe.ui.common.tools.dimenFloat
import com.syraren.healbegobe.ui.graph.compose.common.DrawingHolderCompose
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.drawing.Drawing
import com.syraren.drawing.common.NodeFabric
import com.syraren.drawing.common.dp
import com.syraren.drawing.common.dpi
import com.syraren.drawing.common.renderDrawable
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.Path
import com.syraren.drawing.primitives.bitmap
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.rect
import com.syraren.drawing.primitives.text
import java.util.concurrent.TimeUnit
import kotlin.math.min
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbegobe.ui.common.formatter.is24HourFormat

@SuppressLint("UseCompatLoadingForDrawables")
class SleepDrawingHolderCompose(context: Context) : DrawingHolderCompose(context) {
    /**
     * Side margin kept on both sides of the plot; widths below subtract it twice, and it bounds
     * the graph group.
     */
    val newSideMargin = context.dimen(R.dimen.graph_horizontal_margin)

    /**
     * One hour spans a third of the window width less both margins. For example, a width of 1080
     * with 40 px margins gives (1080 - 80) / 3 ≈ 333.3 px per hour.
     */
    private val graphStepWidth =
        (ActivityWindowManager.screenWidth(context) - 2 * newSideMargin) / 3f
    /**
     * 60 minutes, the timeframe that one graphStepWidth covers.
     */
    private val graphStepInMinutes = TimeUnit.HOURS.toMinutes(1).toFloat()
    val boxHeight = context.dimenFloat(R.dimen.new_graph_marker_height)
    val timestampMargin = context.dimen(R.dimen.graph_sleep_timestamps_margin)
    val iconsMargin = context.dimen(R.dimen.graph_night_icons_margin)
    private val monospacedTextSize = context.dimenFloat(R.dimen.monospaced_text_size)
    private val sleepGraphHeight = context.dimen(R.dimen.graph_height)

    val graphTopPadding = 4.dp

    /*
     * Dynamic params
     */
    var currentGraphWidth: Int = 0
        /**
         * Pixel width of the most recently built chart. init starts it at screenWidth, and only
         * createChart changes it, by scaling and clamping.
         */
        private set

    /*
     * Colors
     */
    private val graphStrokeColor = ContextCompat.getColor(context, R.color.sleep_blue)
    private val fillColor = ContextCompat.getColor(context, R.color.sleep_blue_fill)
    private val awakeColor = ContextCompat.getColor(context, R.color.awake_orange)
    private val remColor = ContextCompat.getColor(context, R.color.rem_blue)

    private val stringSeparator = context.getString(R.string.comma_spacer)

    /*
     * Icons
     */
    val sleepIcon = context.renderDrawable(R.drawable.ic_heart_sleep)
    private val sleepEyeIcon = context.renderDrawable(R.drawable.ic_heart_sleep_eye)
    private val gobeOffIcon = context.renderDrawable(R.drawable.ic_gobe_off_orange)
    val alarmIcon = context.renderDrawable(R.drawable.ic_alarm_orange)
    private val seeNextDayIcon = context.renderDrawable(R.drawable.ic_see_next_day)

    val sleepLabelShapePadding = 2.dp

    /*
     * Paints
     */
    val fillPaint = chartPaint().apply { color = fillColor }

    val graphStrokePaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = (dpi / 2).toFloat()
        color = graphStrokeColor
        style = Paint.Style.STROKE
    }
    private val awakePaint = chartPaint().apply { color = awakeColor }
    private val remPaint = chartPaint().apply { color = remColor }
    val skippedPeriodPaint = chartPaint().apply {
        // The stripes come from a repeating bitmap shader. If the drawable renders to null, the
        // paint keeps chartPaint's plain settings.
        context.renderDrawable(R.drawable.stripes_gray)?.let {
            shader = BitmapShader(it, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        }
    }
    /**
     * A copy of awakePaint with stroke style, used for the vertical event lines and the line paths
     * drawn under end labels.
     */
    private val eventPaint = Paint(awakePaint).apply { style = Paint.Style.STROKE }
    val eventTextPaint = monospacedTextPaint(awakeColor)
    /**
     * Same monospaced awake-colored paint as eventTextPaint, but with its own size for the "+N"
     * alarm count.
     */
    val alarmCountTextPaint = monospacedTextPaint(awakeColor).apply {
        textSize = context.dimenFloat(R.dimen.alarm_count_text_size)
    }

    val timestampTextPaint = monospacedTextPaint(axisFontColor)

    /**
     * Keys 0 to 6 start at -1, meaning no stored offset. createChart writes the key for each
     * position it draws, including keys outside this range.
     */
    private val lastCoordsMap = mutableMapOf<Int, Int>().apply {
        repeat(7) { put(it, -1) }
    }

    val marginBottom = boxHeight

    /**
     * Evaluates to sleepGraphHeight less marginBottom. AlarmDrawer gets this Float when it is
     * built, so a later reassignment does not reach it.
     */
    var heightFromXAxis = sleepGraphHeight - marginBottom

    val alarmDrawer = AlarmDrawer(
        context,
        iconsMargin,
        timestampMargin,
        eventTextPaint,
        eventPaint,
        alarmCountTextPaint,
        stringSeparator,
        alarmIcon,
        newSideMargin.toFloat(),
        heightFromXAxis,
        textBackgroundPaint
    )

    /*
     * Returns the stored offset (from the left edge of the graph) for the given
     * position in the graph, or -1 if there is none.
     */
    fun getLastOffset(index: Int): Int {
        // A position never drawn, or drawn with a non-positive width, reads as -1.
        return lastCoordsMap[index] ?: -1
    }

    /**
     * System display width less 16 dp. It is both the starting chart width and the lower zoom
     * bound, and three times it is the upper bound.
     */
    private val screenWidth =
        (Resources.getSystem().displayMetrics.widthPixels - 16 * dpi).toFloat()

    /**
     * Must follow screenWidth's declaration. Kotlin runs initializers in order, so placed earlier
     * this block would read 0.
     */
    init {
        currentGraphWidth = screenWidth.toInt()
    }

    /**
     * With a null color the paint keeps Paint's default color. The negative letter spacing
     * tightens the glyphs.
     */
    private fun monospacedTextPaint(@ColorInt color: Int?): Paint {
        return Paint().apply {
            isAntiAlias = true
            textSize = monospacedTextSize
            typeface = Typeface.MONOSPACE
            letterSpacing = -0.05f

            if (color != null) this.color = color
        }
    }

    /**
     * The fixed 40f becomes the viewport's top y value. It is also the fallback label height that
     * getMaxYCoordInRange returns when no point is found.
     */
    fun getChart(graphData: SleepGraphData, position: Int, scale: Float): Drawable {
        return createChart(
            graphData,
            position,
            40f,
            scale
        )
    }

    private fun createChart(
        data: SleepGraphData,
        position: Int,
        maxAnxietyLevel: Float,
        scale: Float
    ) = Drawing().apply {
        // The label format follows the device's 12/24-hour setting. alarmDrawer gets the same
        // format before it draws.
        val is24Hour = is24HourFormat(context)
        val labelTimeFormat = if (is24Hour) "HH:mm" else "h:mm"
        alarmDrawer.labelTimeFormat = labelTimeFormat
        val graphWidthInMinutes = data.preparationData.graphWidthInMinutes
        val actualTimeframe = graphWidthInMinutes.toFloat()
        // Chart width before zoom. For example, 480 minutes is 8 steps, and 8 × 333.3 ≈ 2666 px.
        val actualGraphWidth = (actualTimeframe / graphStepInMinutes) * graphStepWidth
        val lastCoordOffset = actualGraphWidth.toInt()

        // Scaled width, kept between one and three screen widths
        val targetWidth = (currentGraphWidth * scale).toInt()
        // The previous width is scaled, not the base width. With screenWidth 1000, scales 1.5 and
        // 1.5 give 1500 and then 2250. A scale of 4 clamps to 3000, and 0.5 clamps to 1000.
        // coerceAtLeast keeps the range valid if screenWidth were negative.
        currentGraphWidth = targetWidth.coerceIn(
            screenWidth.toInt()..(3 * screenWidth).coerceAtLeast(screenWidth).toInt()
        )

        // Pixels per 60 minutes inside the margins of the zoomed chart. For example, width 2000,
        // margins 40 and a 480-minute timeframe give 60 × 1920 / 480 = 240.
        val minuteStep = graphStepInMinutes *
                (currentGraphWidth - (newSideMargin * 2)) /
                actualTimeframe

        width = currentGraphWidth
        height = sleepGraphHeight

        // x runs over the chart's whole timeframe in minutes, and y runs from 0 to
        // maxAnxietyLevel.
        viewport {
            minXFloat = 0f
            maxXFloat = graphWidthInMinutes.toFloat()
            minYFloat = 0f
            maxYFloat = maxAnxietyLevel
        }

        drawSleepBackground()

        drawVerticalAxises(data, is24Hour)

        // Stores the unzoomed width computed above, not currentGraphWidth. A non-positive width is
        // stored as -1, so getLastOffset treats it as missing.
        lastCoordsMap[position] = if (lastCoordOffset <= 0) -1 else lastCoordOffset

        // Everything in this group is laid out in the box between the side margins and between
        // graphTopPadding and heightFromXAxis.
        group {
            id = "graph"
            relative {
                minXInt = newSideMargin
                maxXInt = currentGraphWidth - newSideMargin
                minYFloat = graphTopPadding
                maxYFloat = heightFromXAxis
            }

            drawGraph(data)

            drawAwakes(data)
            drawRems(data)
            drawSkippedPeriods(data, minuteStep)

            // alarmDrawer adds its nodes into this same group, between the skipped periods and the
            // text boxes.
            alarmDrawer.drawAlarms(this, data)

            drawTextBoxes(data, maxAnxietyLevel, labelTimeFormat, eventTextPaint)
        }

        group {
            // Covers the whole drawing, so the next-day icon is not confined to the graph margins.
            relative {
                minXInt = 0
                maxXInt = this@apply.width
                minYInt = 0
                maxYInt = this@apply.height
            }

            drawNextDayIcon(data)
        }
    }

    /**
     * Spans the full current width and the height up to heightFromXAxis.
     */
    private fun Drawing.drawSleepBackground() {
        rect {
            id = "background"
            relative {
                minXInt = 0
                maxXInt = currentGraphWidth
                minYFloat = 0f
                maxYFloat = heightFromXAxis
            }
            paint = backgroundPaint
        }
    }

    private fun Group.drawGraph(data: SleepGraphData) {
        // Each inner list of data.coords is a separate curve. For each one, the filled area is
        // added before its outline.
        data.coords.forEachIndexed { index, coords ->
            path {
                id = "graph-fill-$index"
                relative {
                    minXInt = 0
                    maxXInt = currentGraphWidth
                    minYInt = 0
                    maxYFloat = heightFromXAxis
                }

                areaUnder(coords)
                paint = fillPaint
            }

            path {
                id = "graph-line-$index"
                relative {
                    minXInt = 0
                    maxXInt = currentGraphWidth
                    minYInt = 0
                    maxYFloat = heightFromXAxis
                }

                lineThrough(coords)
                paint = graphStrokePaint
            }
        }
    }

    /**
     * The sleep line through the points, in viewport units (minutes, anxiety level).
     */
    private fun Path.lineThrough(coords: List<SleepChartCoord>) {
        // The first point starts the path and each later point extends it. An empty list leaves
        // the path empty.
        coords.forEachIndexed { index, coord ->
            if (index == 0) moveTo(coord.x, coord.y) else lineTo(coord.x, coord.y)
        }
    }

    /**
     * The area between the sleep line and the zero level.
     */
    private fun Path.areaUnder(coords: List<SleepChartCoord>) {
        // Drops to 0 at the first and last x so the shape closes along the zero level. For
        // example, points (10,5) and (20,8) trace (10,0), (10,5), (20,8), (20,0) and back.
        if (coords.isEmpty()) return
        moveTo(coords.first().x, 0f)
        coords.forEach { lineTo(it.x, it.y) }
        lineTo(coords.last().x, 0f)
        close()
    }

    private fun Group.drawAwakes(data: SleepGraphData) {
        drawBottomBoxes(data.awakeBoxes, awakePaint, "awake")
    }

    private fun Group.drawRems(data: SleepGraphData) {
        drawBottomBoxes(data.remBoxes, remPaint, "rem")
    }

    /**
     * Each box spans startX to startX + width() and 0 to boxHeight. Putting the type in the id
     * keeps awake and REM ids apart.
     */
    private fun Group.drawBottomBoxes(boxes: List<SleepBottomBox>, paint: Paint, type: String) {
        boxes.forEachIndexed { index, box ->
            rect {
                id = "$type-box-$index"
                relative {
                    minXFloat = box.startX
                    maxXFloat = box.startX + box.width()
                    minYInt = 0
                    maxYFloat = boxHeight
                }

                this.paint = paint
            }
        }
    }

    private fun Group.drawSkippedPeriods(data: SleepGraphData, minuteStep: Float) {
        data.preparationData.skippedPeriods.forEachIndexed { index, period ->
            rect {
                id = "skipped-period-$index"
                relative {
                    // Minutes are turned into hours and then into pixels. For example, a period
                    // from 90 to 150 minutes with minuteStep 240 spans 360 to 600.
                    minXFloat = period.start / graphStepInMinutes * minuteStep
                    maxXFloat = period.end / graphStepInMinutes * minuteStep
                    minYInt = 0
                    maxYFloat = heightFromXAxis
                }
                this.paint = skippedPeriodPaint
            }
        }
    }

    private fun Group.drawTextBoxes(
        data: SleepGraphData,
        maxAnxietyLevel: Float,
        timeFormat: String,
        paint: Paint
    ) {
        fun SleepTextBox.toText() = formatDate(context, getDate(ts), timeFormat)

        // All curves are joined into one list. getMaxYCoordInRange scans it in order, so it relies
        // on x rising across the joined lists.
        val flattenCoords = data.coords.flatten()

        group {
            // The start and end of every text box are taken in order, and null ones are dropped.
            // The index counts across this combined list, so each id is unique.
            data.textBoxes.flatMap { listOfNotNull(it.start, it.end) }.forEachIndexed { index, box ->
                val label = box.toText()
                val textWidth = getTextWidth(label, paint)
                val textHeight = getTextHeight(label, paint)
                // Centres the label on the box's x.
                val textLeft = box.x - textWidth / 2
                // textTop is the highest curve y under the label's horizontal span, or
                // maxAnxietyLevel when no point qualifies.
                val textTop = flattenCoords.getMaxYCoordInRange(textLeft..(textLeft + textWidth), maxAnxietyLevel)

                // End boxes get their icons first, and the label is then placed at the returned
                // right edge and bottom. Other boxes get the sleep icon, or only a vertical line
                // if that icon failed to render.
                if (box is EndTextBox) {
                    val (endTextRight, endTextBottom) = drawEndTextBoxIcons(
                        box.icons,
                        textTop,
                        box.x,
                        textHeight,
                        textLeft,
                        maxAnxietyLevel,
                        label
                    )
                    text {
                        id = "text-box-$index"
                        relative {
                            maxXFloat = endTextRight
                            minYFloat = endTextBottom
                        }
                        setText(label)
                        this.paint = paint
                    }
                } else {
                    val icon = sleepIcon
                    if (icon != null) {
                        drawTimeWithIcon(icon, textLeft, textTop, textWidth, textHeight, label)
                    } else {
                        drawOnlyVerticalLine(textLeft, textTop, textWidth, textHeight)
                    }
                }
            }
        }
    }

    /**
     * Returns the largest y among the points whose x falls in range, plus one neighbour just
     * before the range when it is closer to range.start than the first point inside it. For
     * example, with x = 0, 10, 20, 30, y = 1, 5, 3, 7 and range 12..25, it starts at x=10 (2 < 8
     * away), sees y 5 and 3, stops at x=30, and returns 5.
     */
    private fun List<SleepChartCoord>.getMaxYCoordInRange(
        range: ClosedRange<Float>,
        default: Float
    ): Float {
        // Finds the first point at or past the start, assuming x rises through the list. If there
        // is none, the default is returned.
        var index = -1
        for (i in 0 until size) {
            if (this[i].x >= range.start) {
                index = i
                break
            }
        }
        if (index < 0) return default

        // Steps back one point when the previous point lies nearer to range.start.
        if (index > 0 &&
            (range.start - this[index - 1].x) < (this[index].x - range.start)
        ) {
            index--
        }

        val iterator = listIterator(index)
        var topY = -1f

        do {
            val item = iterator.next()

            // A point past the end is not counted. A point exactly at the end is counted, and then
            // the loop stops.
            if (item.x > range.endInclusive) break

            if (item.y > topY) topY = item.y

            if (item.x >= range.endInclusive) break
        } while (iterator.hasNext())

        // topY starts at -1, so the default is returned when nothing above -1 was seen.
        return if (topY > -1) topY else default
    }

    private fun Group.drawOnlyVerticalLine(
        textLeft: Float,
        textTop: Float,
        textWidth: Float,
        textHeight: Float
    ) {
        // Zero-width path at the label's centre, from y 0 to the label top minus its height.
        path {
            paint = eventPaint
            relative {
                minXFloat = textLeft + textWidth / 2
                maxXFloat = textLeft + textWidth / 2
                minYFloat = 0f
                maxYFloat = textTop - textHeight
            }
        }
    }

    private fun Group.drawTimeWithIcon(
        icon: Bitmap, textLeft: Float, textTop: Float, textWidth: Float, textHeight: Float,
        label: String
    ) {
        val iconWidth = icon.width.toFloat()
        // Centres the icon over the label. For example, textLeft 100, textWidth 40 and iconWidth
        // 20 give iconLeft 110.
        val iconLeft = textWidth / 2 + textLeft - iconWidth / 2

        // The background rect is added before the bitmap and spans iconsMargin plus the icon
        // height short of textTop.
        rect {
            relative {
                minXFloat = iconLeft
                maxXFloat = iconLeft + iconWidth
                minYFloat = textTop - iconsMargin - icon.height
                maxYFloat = textTop - iconsMargin
            }
            paint = textBackgroundPaint
        }

        bitmap {
            bitmap = icon
            relative {
                minXFloat = iconLeft
                minYFloat = textTop - iconsMargin - icon.height
            }
        }

        // Backdrop covering the label's full width and height, added before the text itself.
        rect {
            id = "sleep-time-tag-box"
            relative {
                minXFloat = textLeft
                maxXFloat = textLeft + textWidth
                minYFloat = textTop
                maxYFloat = textTop + textHeight
            }
            paint = textBackgroundPaint
        }

        text {
            relative {
                minXFloat = textLeft
                minYFloat = textTop
            }

            setText(label)
            paint = eventTextPaint
        }
    }

    /**
     * Draws the icons of an end text box and the given time above them.
     * Returns the right edge and the bottom that are left for the end text.
     */
    private fun Group.drawEndTextBoxIcons(
        icons: EndTextBox.Icons,
        baseEndBottom: Float,
        endX: Float,
        endTextHeight: Float,
        startTextRight: Float,
        maxEndBottom: Float,
        label: String
    ): EndTextCoords {
        // Centres the text on the icon's vertical middle, capped at maxBottom. For example,
        // endBottom 50, iconHeight 20 and textHeight 10 give 55, which a cap of 40 lowers to 40.
        fun calculateEndTextBottom(
            endBottom: Float,
            textHeight: Float,
            maxBottom: Float,
            iconHeight: Float
        ) = (endBottom + iconHeight / 2f - textHeight / 2f).coerceAtMost(maxBottom)

        var endTextRight = endX
        val lastRect = RectF()
        var isIntersect = false

        // Vertical shift of the icons when they intersect the start text
        val moveToTop = 40.dp
        var endTextBottom: Float

        val alarmIcon = alarmIcon
        if (icons.alarmsCount > 0 && alarmIcon != null) {
            val iconWidth = alarmIcon.width.toFloat()
            val iconHeight = alarmIcon.height.toFloat()
            val iconRight = endX + iconWidth / 2
            val iconLeft = iconRight - iconWidth
            // The alarm icon is centred on endX. It counts as intersecting when the start text
            // plus iconsMargin reaches the icon's left edge.
            isIntersect = startTextRight + iconsMargin >= iconLeft

            // The alarm icon is placed above the GoBe-off or the sleep eye icon
            val iconBottom = baseEndBottom +
                    ((if (icons.hasGoBeTurnedOff) gobeOffIcon?.height else sleepEyeIcon?.height) ?: 0)

            rect {
                relative {
                    val top = iconBottom + if (isIntersect) moveToTop else 0f
                    minXFloat = iconLeft
                    maxXFloat = iconRight
                    minYFloat = top
                    maxYFloat = top + iconHeight
                }
                paint = textBackgroundPaint
            }

            // Only the extra alarms are counted. For example, 3 alarms show "+2" beside the icon.
            if (icons.alarmsCount > 1) {
                text {
                    relative {
                        minXFloat = iconRight
                        minYFloat = iconBottom + iconHeight / 2 +
                                if (isIntersect) moveToTop else 0f
                    }

                    this.paint = alarmCountTextPaint
                    setText("+${icons.alarmsCount - 1}")
                }
            }

            bitmap {
                val top = iconBottom + if (isIntersect) moveToTop else 0f
                relative {
                    minXFloat = iconLeft
                    minYFloat = top
                }

                bitmap = alarmIcon
                // Recording any drawn icon makes lastRect non-empty, which later triggers the
                // label and line.
                lastRect.set(iconLeft, top, iconRight, top + iconHeight)
            }

            // The end text must end iconsMargin left of the alarm icon.
            endTextRight = iconLeft - iconsMargin
            endTextBottom = calculateEndTextBottom(baseEndBottom, endTextHeight, maxEndBottom, iconHeight)
        } else {
            endTextBottom = baseEndBottom
        }
        if (icons.hasGoBeTurnedOff) {
            val gobeOffIcon = gobeOffIcon
            if (gobeOffIcon != null) {
                val iconWidth = gobeOffIcon.width.toFloat()
                val iconHeight = gobeOffIcon.height.toFloat()
                // Keeps whichever right edge is further left, the alarm's or this icon's. So this
                // icon starts at the smaller of the alarm's left edge and endX minus half its
                // width.
                endTextRight = min(endTextRight, endX - iconWidth / 2 - iconsMargin)
                endTextBottom = calculateEndTextBottom(baseEndBottom, endTextHeight, maxEndBottom, iconHeight)

                // Recomputed against the new edge. The result replaces the alarm's value, and this
                // last value decides the label and line shift.
                isIntersect = startTextRight + iconsMargin >= endTextRight

                rect {
                    relative {
                        val left = endTextRight + iconsMargin
                        val top = baseEndBottom + if (isIntersect) moveToTop else 0f
                        minXFloat = left
                        maxXFloat = left + iconWidth
                        minYFloat = top
                        maxYFloat = top + iconHeight
                    }
                    paint = textBackgroundPaint
                }

                bitmap {
                    val left = endTextRight + iconsMargin
                    val top = baseEndBottom + if (isIntersect) moveToTop else 0f
                    relative {
                        minXFloat = left
                        minYFloat = top
                    }
                    this.bitmap = gobeOffIcon
                    lastRect.set(left, top, left + iconWidth, top + iconHeight)
                }
            }
        } else {
            // Same placement as the GoBe-off icon, using the sleep eye bitmap.
            val sleepEyeIcon = sleepEyeIcon
            if (sleepEyeIcon != null) {
                val iconWidth = sleepEyeIcon.width.toFloat()
                val iconHeight = sleepEyeIcon.height.toFloat()
                endTextRight = min(endTextRight, endX - iconWidth / 2 - iconsMargin)
                endTextBottom = calculateEndTextBottom(baseEndBottom, endTextHeight, maxEndBottom, iconHeight)

                isIntersect = startTextRight + iconsMargin >= endTextRight

                rect {
                    relative {
                        val left = endTextRight + iconsMargin
                        val top = baseEndBottom + if (isIntersect) moveToTop else 0f
                        minXFloat = left
                        maxXFloat = left + iconWidth
                        minYFloat = top
                        maxYFloat = top + iconHeight
                    }
                    paint = textBackgroundPaint
                }

                bitmap {
                    val left = endTextRight + iconsMargin
                    val top = baseEndBottom + if (isIntersect) moveToTop else 0f
                    relative {
                        minXFloat = left
                        minYFloat = top
                    }
                    this.bitmap = sleepEyeIcon
                    lastRect.set(left, top, left + iconWidth, top + iconHeight)
                }
            }
        }

        // Skipped when no icon was drawn, for example when the icons failed to render.
        if (!lastRect.isEmpty) {
            val textHeight = getTextHeight(label, eventTextPaint)
            val textWidth = getTextWidth(label, eventTextPaint)
            val textLeft = endX - textWidth / 2
            // The label's bottom sits iconsMargin short of baseEndBottom and is centred on endX.
            val textBottom = baseEndBottom - iconsMargin

            rect {
                relative {
                    val bottom = textBottom + if (isIntersect) moveToTop else 0f
                    minXFloat = textLeft
                    maxXFloat = textLeft + textWidth
                    minYFloat = bottom - textHeight
                    maxYFloat = bottom
                }
                paint = textBackgroundPaint
            }

            text {
                setText(label)

                relative {
                    minXFloat = textLeft
                    minYFloat = textBottom + if (isIntersect) moveToTop else 0f
                }

                this.paint = eventTextPaint
            }

            path {
                this.paint = eventPaint
                relative {
                    minXFloat = endX
                    maxXFloat = endX
                    minYFloat = 0f
                    // The line runs from y 0 to just short of the label, and the intersect shift
                    // moves its end too.
                    maxYFloat = baseEndBottom - iconsMargin - textHeight +
                            if (isIntersect) moveToTop else 0f
                }
            }
        }

        // endTextBottom stays baseEndBottom when no icon was drawn. endTextRight stays endX in
        // that case.
        return EndTextCoords(endTextRight, endTextBottom)
    }

    /**
     * Right edge and bottom that are left for the end text.
     */
    private data class EndTextCoords(
        val endTextRight: Float,
        val endTextBottom: Float
    )

    /**
     * Draws only when the icon rendered and the night crosses midnight.
     */
    private fun NodeFabric.drawNextDayIcon(data: SleepGraphData) {
        if (seeNextDayIcon == null || !data.preparationData.hasMidnightSleep) return

        bitmap {
            bitmap = seeNextDayIcon
            relative {
                minXInt = -seeNextDayIcon.width
                maxXInt = -newSideMargin
                minYInt = seeNextDayIcon.height / 2
                maxYInt = seeNextDayIcon.height / 2
            }
        }
    }

    /**
     * Draws a label, a tick below heightFromXAxis and a grid line down to y 0 for each timestamp
     * label, all with the axis text paint.
     */
    private fun Drawing.drawVerticalAxises(data: SleepGraphData, is24Hour: Boolean) {
        val meridiemFormat = if (is24Hour) "HH" else "h"
        // In 12-hour mode the first label includes the a-marker, for example "h a", while the
        // others use only "h". In 24-hour mode both are "HH".
        val suffixFormat = when {
            is24Hour -> "HH"
            else -> "h a"
        }

        // Borders and any other entry types get nothing drawn. The index still counts them, so if
        // entry 0 is skipped, no label gets the suffix format.
        data.preparationData.vAxises.forEachIndexed { index, vAxis ->
            if (vAxis is SleepBorder || vAxis !is SleepTimestampLabel) return@forEachIndexed

            text {
                id = "timestamp-text-$index"
                relative {
                    minXFloat = vAxis.x
                    maxXFloat = vAxis.x
                    minYFloat = timestampMargin.toFloat()
                    maxYFloat = timestampMargin.toFloat()
                }

                paint = timestampTextPaint

                // Only the entry at list index 0 uses suffixFormat.
                setText(
                    formatDate(
                        context,
                        getDate(vAxis.ts),
                        if (index == 0) suffixFormat else meridiemFormat
                    )
                )
            }

            // The tick spans from heightFromXAxis for timestampMargin pixels.
            path {
                id = "tick-$index"
                relative {
                    minXFloat = vAxis.x
                    maxXFloat = vAxis.x
                    minYFloat = heightFromXAxis
                    maxYFloat = heightFromXAxis + timestampMargin
                }
                paint = timestampTextPaint
            }

            // The grid line spans from y 0 to heightFromXAxis.
            path {
                id = "grid-$index"
                relative {
                    minXFloat = vAxis.x
                    maxXFloat = vAxis.x
                    minYFloat = 0f
                    maxYFloat = heightFromXAxis
                }
                paint = timestampTextPaint
            }
        }
    }
}
