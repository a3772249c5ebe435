/*
 * Builds one day's hydration chart and the legend as drawables. createChart turns the day's
 * records into segments through getGraphPoints and draws level lines with fills or calibration
 * dots. It then adds low-hydration water-loss periods, hourly water-loss totals from
 * getHourlyWaterLossPeriods, and the axes, in a viewport whose x is seconds since the day's start.
 * Each chart records where its data ends in lastCoordsMap, which getLastOffset reads back. The
 * legend is built separately and cached per volume unit.
 */
package com.syraren.healbegobe.ui.graph.hydration

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.syraren.drawing.Drawing
import com.syraren.drawing.common.getDp
import com.syraren.drawing.common.getDpi
import com.syraren.drawing.common.renderDrawable
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.bitmap
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.oval
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.text
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.formatter.VolumeFormatter
import com.syraren.healbegobe.ui.common.formatter.capitalize
import com.syraren.healbegobe.ui.common.tools.dimen
import com.syraren.healbegobe.ui.common.tools.dimenFloat
import com.syraren.healbegobe.ui.graph.common.DrawingHolder
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sign

/**
 * Adds activity loss to metabolic loss, counting a missing activity value as zero. With no
 * metabolic value, the activity value is returned as it is, so the result is null only when both
 * are null. Example: metabolic 120 and activity null give 120f.
 */
fun HydrationData.getWaterLoss(): Float? {
    return if (metabolicWaterLoss != null) {
        metabolicWaterLoss.toFloat() + (activityWaterLoss ?: 0f)
    } else {
        activityWaterLoss
    }
}

fun getAmountText(amount: Float, volumeUnits: VolumeUnits): String =
    VolumeFormatter.formatWaterLossVolume(amount, volumeUnits)

class HydrationDrawingHolder(context: Context) : DrawingHolder(context) {

    // One chart point: x in seconds since the day's start, y the hydration level, and whether its
    // record was still calculating.
    data class ChartCoords(
            val x: Float,
            val y: Float,
            val calculating: Boolean
    )

    // One hourly span, with from and to in seconds since the day's start, and the summed loss, or
    // null when no record in that hour had one.
    data class WaterLossPeriod(
            val from: Float,
            val to: Float,
            val amount: Float?
    )

    /**
     * Arguments obtained from xml
     */
    internal val pointDiameter: Float = context.dimenFloat(R.dimen.graph_calculation_point_diameter)
    internal val pointInterval: Float = context.dimenFloat(R.dimen.graph_calculation_point_interval)
    internal val waterLossHorizontalLinesThickness: Float = context.dimenFloat(R.dimen.water_loss_horizontal_lines_thickness)
    private val newSideMargin: Int = context.dimen(R.dimen.graph_horizontal_margin)
    internal val waterLossIconSize: Float = context.dimenFloat(R.dimen.water_loss_icon_size)
    internal val positiveFillTopColor: Int = ContextCompat.getColor(context, R.color.light_black_07)
    internal val positiveFillBottomColor: Int = ContextCompat.getColor(context, R.color.light_black_20)
    internal val negativeFillTopColor: Int = ContextCompat.getColor(context, R.color.main_white_15)
    internal val negativeFillBottomColor: Int = ContextCompat.getColor(context, R.color.main_white_50)
    private val hourlyWaterLossColor: Int = ContextCompat.getColor(context, R.color.main_white_100)

    internal val legendNormText = context.capitalize(context.getString(R.string.normal_fem))
    internal val legendLowText = context.capitalize(context.getString(R.string.low_fem))
    internal val legendCalibrationText = context.getString(R.string.calculating)


    private val waterLossPeriodIcon: Bitmap? = renderDrawable(
            context,
            R.drawable.ic_water_blue,
            waterLossIconSize.roundToInt(),
            waterLossIconSize.roundToInt()
    )

    // Assigned only in the init block below.
    private val hydrationGraphHeight: Int

    // Margins
    internal val hourlyWaterLossHorizontalLineHorizontalPadding: Float = getDpi()

    // Paints
    internal val positiveFillPaint: Paint = chartPaint()
    internal val negativeFillPaint: Paint = chartPaint()
    internal val calcPaint: Paint = chartPaint().apply { color = ContextCompat.getColor(context, R.color.main_white_100) }

    private val waterLossHorizontalLinePaint: Paint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.water_loss_horizontal_line_color)
    }

    private val waterLossAmountTextPaint: Paint = Paint().apply {
        isAntiAlias = true
        textSize = fontSize
        color = ContextCompat.getColor(context, R.color.secondary_white)
    }

    internal val hourlyWaterLossHorizontalLinePaint: Paint = chartPaint().apply {
        color = hourlyWaterLossColor
    }

    internal val hourlyWaterLossAmountTextPaint: Paint = Paint().apply {
        isAntiAlias = true
        textSize = fontSize
        color = hourlyWaterLossColor
    }

    internal val legendNormPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = positiveFillTopColor
    }

    // Stroke-only 1dp outline, placed at the same spot as the normal and low fill ovals.
    internal val legendBorderPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = getDp(1)
        color = ContextCompat.getColor(context, R.color.main_white_100)
    }

    internal val legendLowPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = negativeFillBottomColor
    }

    // Vertical margins
    private val amountWaterLossHeight = max(waterLossAmountTextPaint.textSize, waterLossIconSize) + 3 * waterLossHorizontalLinesThickness

    private val marginTop: Float = amountWaterLossHeight + fontSize

    // Viewport height, in the same units as hydration levels, since level values are used directly
    // as y.
    internal val hydrationLevelsHeight: Float = 66f

    // Hourly-loss band: its text size plus four line thicknesses. It also extends the lower end of
    // each vertical hour line.
    internal val hourlyWaterLossHeight = hourlyWaterLossAmountTextPaint.textSize + 4 * waterLossHorizontalLinesThickness

    // Includes legendHeight, so the legend drawable, which has the same total height, fits its
    // items into the chart's bottom strip.
    private val marginBottom = hourlyWaterLossHeight + 2 * fontSize + legendHeight

    // Built during property initialization, so every value passed here must be declared above this
    // line.
    private val waterLossDuringLowHydrationDrawer = WaterLossDuringLowHydrationDrawer(
            sideMargin,
            waterLossHorizontalLinesThickness,
            fontSize,
            waterLossIconSize,
            waterLossPeriodIcon,
            waterLossAmountTextPaint,
            waterLossHorizontalLinePaint
    )

    // Keyed by daysBack 0 to 6, each preset to -1 for no data. createChart stores the rounded x,
    // in seconds since the day's start, of that day's last point.
    internal val lastCoordsMap = mutableMapOf<Int, Int>().apply {
        repeat(7) {
            set(it, -1)
        }
    }

    // Units of the cached legend. It starts at ML, but the null cache still forces the first
    // build.
    private var previousVolumeUnits = VolumeUnits.ML

    fun getHydrationGraphHeight() = hydrationGraphHeight


    // Must stay below marginTop and marginBottom, because Kotlin runs initializers and init blocks
    // in textual order. Example: graphHeight 300 and defaultVerticalMargin 20 give 300 - 40 +
    // marginTop + marginBottom.
    init {
        hydrationGraphHeight = graphHeight - (defaultVerticalMargin * 2f).roundToInt() + marginTop.roundToInt() + marginBottom.roundToInt()
    }

    fun getChart(daysBack: Int, hydrationData: List<HydrationData>, volumeUnits: VolumeUnits): Drawable {
        return createChart(daysBack, hydrationData, volumeUnits)
    }

    private fun createChart(daysBack: Int, hydrationData: List<HydrationData>, units: VolumeUnits): Drawable {
        return Drawing().apply {
            width = graphWidth
            height = hydrationGraphHeight

            viewport {
                width = 86400f // день в секундах
                height = hydrationLevelsHeight
                marginHorizontal = sideMargin
                marginTop = this@HydrationDrawingHolder.marginTop
                marginBottom = this@HydrationDrawingHolder.marginBottom
            }

            // Hours 0 through 24 inclusive, so both day edges get a line; only even hours get a
            // time label.
            repeat(25) {
                vAxis(it, it % 2 == 0)
            }

            group {
                id = "graph"

                relative {
                    x = 0f
                    y = marginTop
                }

                val hydrationLevels = getGraphPoints(daysBack, hydrationData, gap)

                // Null if hydrationData is empty, because there are then no segments to take the
                // last one from.
                val lastLevel = hydrationLevels.lastOrNull()
                val lastCoords = lastLevel?.lastOrNull()

                // remembers where the graph ends for this day
                this@apply.viewport {
                    // Example: a last point at 13:30 has x 48600, which is stored as 48600; a day
                    // with no data stores -1.
                    lastCoordsMap[daysBack] = lastCoords?.x?.roundToInt() ?: -1
                }

                drawHydrationLevel(hydrationLevels)

                waterLossDuringLowHydrationDrawer.drawWaterLossPeriods(this, daysBack, hydrationData, units)

                drawHourlyWaterLoss(daysBack, hydrationData, units)

                xAxis(this@apply, 11f, 0f)
            }
        }
    }

    // Each segment from getGraphPoints holds at least one point and shares one calculating flag,
    // so levels[0] picks the style for the whole segment. Calculating segments become dots on the
    // zero line; the others become a line plus a fill closed back to y = 0.
    private fun Group.drawHydrationLevel(hydrationLevels: List<List<ChartCoords>>) {
        hydrationLevels.forEachIndexed { index, levels ->
            if (levels[0].calculating) { // calibration points
                group {
                    id = "calculating$index"
                    levels.forEach { coords ->
                        oval {
                            x = coords.x
                            y = 0f
                            width = pointDiameter
                            height = pointDiameter
                            paint = calcPaint
                        }
                    }
                }
            } else { // level line and fill
                path {
                    id = "level$index"
                    levels.forEachIndexed { i, coords ->
                        if (i == 0) moveTo(coords.x, coords.y) else lineTo(coords.x, coords.y)
                    }
                }
                // getGraphPoints cuts non-calculating segments where the level crosses zero, so
                // each segment lies on one side of it. Any positive point therefore means the
                // segment is above zero; a segment of only zero points takes the negative branch.
                if (levels.any { it.y > 0 }) { // fill above zero
                    path {
                        id = "positive$index"
                        paint = positiveFillPaint
                        moveTo(levels.first().x, 0f)
                        levels.forEach { lineTo(it.x, it.y) }
                        lineTo(levels.last().x, 0f)
                        close()
                    }
                } else { // fill below zero
                    path {
                        id = "negative$index"
                        paint = negativeFillPaint
                        moveTo(levels.first().x, 0f)
                        levels.forEach { lineTo(it.x, it.y) }
                        lineTo(levels.last().x, 0f)
                        close()
                    }
                }
            }
        }
    }

    // Only hours with a positive total are drawn. Each gets a line at half the viewport height,
    // inset at both ends, with the rounded amount as text starting at the hour's left edge.
    // Example: 12.6 shows as "13".
    private fun Group.drawHourlyWaterLoss(daysBack: Int, hydrationData: List<HydrationData>, units: VolumeUnits) {
        getHourlyWaterLossPeriods(daysBack, hydrationData).forEachIndexed { index, period ->
            val amount = period.amount

            if (amount != null && amount > 0) {
                group {
                    id = "hourlyWaterLoss$index"
                    path {
                        paint = hourlyWaterLossHorizontalLinePaint
                        moveTo(period.from + hourlyWaterLossHorizontalLineHorizontalPadding, hydrationLevelsHeight / 2)
                        lineTo(period.to - hourlyWaterLossHorizontalLineHorizontalPadding, hydrationLevelsHeight / 2)
                    }
                    text {
                        text = amount.roundToInt().toString()
                        paint = hourlyWaterLossAmountTextPaint
                        x = period.from
                        y = hydrationLevelsHeight / 2 + hourlyWaterLossHeight
                    }
                }
            }
        }
    }

    // One group per hour, with its id from getVAxisId. The lambdas give the label position and the
    // line's lower end, which reaches through the hourly band.
    private fun Drawing.vAxis(hour: Int, withTimestamp: Boolean) {
        group {
            id = getVAxisId(hour)
            if (withTimestamp) {
                drawVAxisTimestamp(this, hour) { -marginTop }
            }
            drawVAxisLine(this, hour, -fontSize) { hydrationLevelsHeight + hourlyWaterLossHeight }
        }
    }


    // Returns -1 for days never charted and for charted days without data.
    override fun getLastOffset(dayOfWeek: Int) = lastCoordsMap[dayOfWeek] ?: -1

    // Legend methods

    private var legend: Drawable? = null

    // Rebuilds only when nothing is cached or the units differ from the last build. Example: ML
    // then ML returns the same drawable; a different unit next rebuilds and replaces it.
    fun getLegend(volumeUnits: VolumeUnits): Drawable = legend.let {
        if (it == null || volumeUnits != previousVolumeUnits) {
            previousVolumeUnits = volumeUnits
            getLegendDrawable(volumeUnits).also { l -> legend = l }
        } else it
    }


    // Uses the full screen width, the chart's height and a 1x1 viewport; the top margin pushes the
    // items into the bottom legendHeight strip. Example: legendHeight 60, icon 24 and text size 30
    // give a margin of 15 and a top margin of height - 45.
    private fun getLegendDrawable(units: VolumeUnits): Drawing {
        return Drawing().apply {
            width = ActivityWindowManager.screenWidth(context)
            height = hydrationGraphHeight

            viewport {
                width = 1f
                height = 1f
                marginHorizontal = newSideMargin.toFloat()
                // centers the legend items vertically within the legend area
                val margin = (legendHeight - max(legendIconDiameter, legendTextSize)) / 2f
                marginTop = hydrationGraphHeight.toFloat() - legendHeight + margin
                marginBottom = margin
            }

            group {
                id = "legend"

                val iconDiameter = legendIconDiameter

                relative {
                    x = 0f
                    y = 0f
                }

                // The fill and outline ovals share a position, so the icon gets a border; the
                // calculating icon further on has only a fill.
                oval {
                    x = 0f
                    y = 0f
                    width = iconDiameter
                    height = iconDiameter
                    paint = legendNormPaint
                }
                oval {
                    x = 0f
                    y = 0f
                    width = iconDiameter
                    height = iconDiameter
                    paint = legendBorderPaint
                }

                // running x offset of the next legend item
                var refX = legendIconDiameter

                // Here width is the text element's own width. refX becomes the text's start plus
                // its width plus one icon diameter, the same rule the later texts use. Example:
                // icon 20 and width 50 give 20 + 50 + 20 = 90.
                text {
                    text = legendNormText
                    x = refX
                    refX += width + legendIconDiameter
                }
                oval {
                    x = refX
                    y = 0f
                    width = iconDiameter
                    height = iconDiameter
                    paint = legendLowPaint
                }

                oval {
                    x = refX
                    y = 0f
                    width = iconDiameter
                    height = iconDiameter
                    paint = legendBorderPaint
                }
                // Continuing the example: the low ovals sit at 90, this text at 110, and a width
                // of 40 moves refX to 170.
                text {
                    text = legendLowText
                    x = refX + legendIconDiameter
                    refX = x + width + legendIconDiameter
                }

                oval {
                    x = refX
                    y = 0f
                    width = iconDiameter
                    height = iconDiameter
                    paint = calcPaint
                }
                text {
                    text = legendCalibrationText
                    x = refX + legendIconDiameter
                    refX = x + width + legendIconDiameter
                }

                // When the icon is null, nothing is drawn here, but the units text still starts
                // one icon diameter past refX.
                waterLossPeriodIcon?.let { icon ->
                    bitmap {
                        bitmap = icon
                        x = refX
                        y = 0f
                        width = iconDiameter
                        height = iconDiameter
                    }
                }

                text {
                    text = units.toString()
                    x = refX + legendIconDiameter
                }
            }
        }
    }
}

/**
 * Twenty-four one-hour spans in seconds from the day's start, each including both ends: hour 0 is
 * 0..3600 and hour 23 is 82800..86400.
 */
private val hoursAsXCoord = List(24) {
    val start = it * 3600L
    val end = (it + 1) * 3600L
    start..end
}

/**
 * Groups records by the hour their timestampStart falls in and sums their water loss. Hours
 * without records yield no period, and mutableMapOf keeps insertion order, so the results come in
 * hour order. Null or empty input gives an empty list.
 */
internal fun getHourlyWaterLossPeriods(daysBack: Int, hydrationData: List<HydrationData>?): List<HydrationDrawingHolder.WaterLossPeriod> {

    if (hydrationData.isNullOrEmpty()) {
        return emptyList()
    }

    val dayStartTimestamp = dayStart(daysBack).timestamp // secs from epoch zero
    val dayEndTimestamp = dayEnd(daysBack).timestamp

    val dayLength = dayEndTimestamp - dayStartTimestamp

    val relativeRanges = hoursAsXCoord
    // until drops the shared endpoint: with day start T, hour 1 becomes T+3600..T+7199, so a
    // record starting exactly at T+7200 belongs only to hour 2.
    val ranges = relativeRanges.map { (it.first + dayStartTimestamp) until (it.last + dayStartTimestamp) }

    val map = mutableMapOf<LongRange, MutableList<HydrationData>>()

    val iterator = hydrationData.listIterator()
    // One iterator is shared across all 24 hours, so records must be sorted by timestampStart.
    // A record beyond this hour's end is stepped back, so the next hour reads it again.
    ranges.forEach { timeRange ->
        while (iterator.hasNext()) {
            val element = iterator.next()
            when {
                // The labelled return ends only this hour's scan. Records still past the last
                // hour's end are never assigned.
                element.timestampStart > timeRange.last -> {
                    iterator.previous()
                    return@forEach
                }
                // Records that start before this hour, including those before the day's start, are
                // skipped and not revisited.
                element.timestampStart < timeRange.first -> continue
            }
            map.getOrPut(timeRange) { mutableListOf() }.add(element)
        }
    }

    // from is clamped to at least 0 and to to at most dayLength. Example: hour 5 gives from 18000
    // and to 21599. Null losses are skipped: 10, null and 5.5 sum to 15.5, and all null gives
    // null.
    return map.map {
        HydrationDrawingHolder.WaterLossPeriod(
                from = max(it.key.first - dayStartTimestamp, 0L).toFloat(),
                to = min(it.key.last - dayStartTimestamp, dayLength).toFloat(),
                amount = it.value.fold<HydrationData, Float?>(null) { result, data ->
                    val loss = data.getWaterLoss()
                    when {
                        loss != null && result != null -> loss.toFloat() + result
                        loss != null -> loss.toFloat()
                        else -> result
                    }
                }
        )
    }
}

/**
 * Splits records into segments, maps each record to a chart point, then cuts non-calculating
 * segments where the level crosses zero. Each record is compared only with the one before it, so
 * input is expected in time order.
 */
internal fun getGraphPoints(daysBack: Int, hydrationData: List<HydrationData>, gap: Long): List<List<HydrationDrawingHolder.ChartCoords>> =
        hydrationData
                .foldIndexed(mutableListOf<MutableList<HydrationData>>()) { index, result, data ->
                    if (index == 0 || data.timestampStart - hydrationData[index - 1].timestampEnd > gap ||
                            data.calculating != hydrationData[index - 1].calculating) {
                        result.add(mutableListOf(data))
                    } else {
                        result.last().add(data)
                    }

                    result
                }

                .filterNot { it.isEmpty() }
                .let {
                    val dayStart = dayStart(daysBack).timestamp // дата в секундах для начала
                    val dayEnd = dayEnd(daysBack).timestamp // конец дня

                    it.map { group ->
                        group.mapIndexed { index, d ->
                            val start = if (d.timestampStart < dayStart && d.timestampEnd > dayStart) {
                                dayStart
                            } else {
                                d.timestampStart
                            }

                            val end = if (d.timestampEnd > dayEnd && d.timestampStart < dayEnd) {
                                dayEnd
                            } else {
                                d.timestampEnd
                            }

                            // A segment's first point sits at its record's start, its last point
                            // at its record's end, and inner points at their record's midpoint. A
                            // one-record segment uses the start. Example: an inner record from
                            // 28800 to 29400 relative to day start lands at 29100.
                            val middle = when {
                                index == 0 -> start - dayStart
                                index == group.lastIndex -> end - dayStart
                                else -> start - dayStart + (end - start) / 2
                            }.toFloat()

                            HydrationDrawingHolder.ChartCoords(middle, d.hydrationLevel.toFloat(), d.calculating)
                        }
                    }
                }
                .fold(mutableListOf<MutableList<HydrationDrawingHolder.ChartCoords>>()) { result, chartCoordsList ->
                    if (chartCoordsList.any { it.calculating }) {
                        result.add(chartCoordsList.toMutableList())
                    } else {
                        result.add(mutableListOf())

                        chartCoordsList.forEach {
                            val last = result.last().lastOrNull()

                            if (last != null) {
                                val sign = sign(last.y)
                                val nextSign = sign(it.y)

                                // Finds the zero crossing by linear interpolation. Example: (1000,
                                // 20) then (3000, -20) give a = -0.02, b = 40 and zeroX 2000, so
                                // one segment ends at (2000, 0) and the next starts there.
                                if (sign != nextSign) {
                                    val a = (it.y - last.y) / (it.x - last.x)
                                    val b = last.y - (a * last.x)

                                    val zeroX = -b / a

                                    // A side whose own point already has y 0 gets no extra point,
                                    // because that point marks the crossing.
                                    if (sign != 0f) {
                                        result.last().add(HydrationDrawingHolder.ChartCoords(zeroX, 0f, false))
                                    }

                                    result.add(mutableListOf())

                                    if (nextSign != 0f) {
                                        result.last().add(HydrationDrawingHolder.ChartCoords(zeroX, 0f, false))
                                    }
                                }
                            }

                            result.last().add(it)
                        }
                    }

                    result
                }
