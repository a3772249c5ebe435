/*
 * Builds a drawable chart of one day of hydration, and places water-loss amounts over level
 * ranges. getChart sizes the drawing from the previous width times the zoom, sets a viewport one
 * day wide and 66 level units high, and then adds level segments and hourly loss groups. Segment
 * and period data come from getGraphPoints and getHourlyWaterLossPeriods, and the drawing work is
 * handed to separate lambda classes that receive the holder. The width and the per-day last
 * offsets stay on the holder between calls, and dispose clears the offsets. The nested drawer
 * shows each loss as a bar with a centred icon and amount.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.VolumeFormatter
import com.syraren.healbegobe.ui.common.tools.dimenFloat
import com.syraren.healbegobe.ui.graph.compose.common.DrawingHolderCompose
import com.syraren.healbegobe.ui.graph.hydration.getGraphPoints
import com.syraren.healbegobe.ui.graph.hydration.getHourlyWaterLossPeriods
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.drawing.Drawing
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.common.dpi
import com.syraren.drawing.common.getDp
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.bitmap
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.rect
import com.syraren.drawing.primitives.text
import kotlin.math.max
import kotlin.ranges.coerceAtLeast

/**
 * Draws a day of hydration: the level line over the day, filled above and below the normal level,
 * dotted while the level is being calculated, and the water lost each hour in a row above it.
 */
class HydrationDrawingHolderCompose(context: Context) : DrawingHolderCompose(context) {

    /** A point of the level line, as HydrationDrawingHolder.ChartCoords. */
    data class ChartCoords(val x: Float, val y: Float, val calculating: Boolean)

    /** An hour's water loss, as HydrationDrawingHolder.WaterLossPeriod. */
    data class WaterLossPeriod(val from: Float, val to: Float, val amount: Float?)

    /**
     * Size and spacing of the dots used for segments whose level is still being calculated.
     */
    internal val pointDiameter = context.dimenFloat(R.dimen.graph_calculation_point_diameter)
    internal val pointInterval = context.dimenFloat(R.dimen.graph_calculation_point_interval)

    internal val positiveFillTopColor = ContextCompat.getColor(context, R.color.water_normal_fill)
    internal val negativeFillTopColor = ContextCompat.getColor(context, R.color.water_low_fill)

    /**
     * The two fill paints get no colour here, unlike calcPaint and chartPaint.
     */
    internal val positiveFillPaint: Paint = chartPaint()
    internal val negativeFillPaint: Paint = chartPaint()
    internal val calcPaint: Paint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.main_water_blue)
    }
    internal val chartPaint: Paint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.main_water_blue)
        style = Paint.Style.STROKE
    }

    /**
     * One dp.
     */
    internal val hourlyWaterLossHorizontalLineHorizontalPadding = dpi
    internal val hourlyWaterLossHorizontalLinePaint: Paint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.secondary_water_blue)
    }
    internal val hourlyWaterLossAmountTextPaint = Paint().apply {
        isAntiAlias = true
        textSize = fontSize
        color = axisFontColor
    }

    /**
     * The viewport is this many level units high; the zero level lies 11 units below its top.
     */
    internal val hydrationLevelsHeight = 66f

    /**
     * Room between the timeline and the levels for the row of hourly water loss.
     */
    internal val marginTop = fontSize + sausageThickness * 2

    /**
     * One entry for each day from 0 to 6 days back, all starting at -1. dispose resets them to -1
     * but keeps the keys.
     */
    internal val lastCoordsMap = (0..6).associateWith { -1 }.toMutableMap()

    /**
     * The display width less 16 dp, the narrowest the graph gets.
     */
    private val screenWidth = Resources.getSystem().displayMetrics.widthPixels.toFloat() - 16 * dpi
    /**
     * Starts at the narrowest width and keeps the last zoomed width, so each zoom builds on the
     * one before.
     */
    var currentGraphWidth = screenWidth.toInt()
        private set

    /**
     * Falls back to -1 for a day whose chart was not built.
     */
    fun getLastOffset(daysBack: Int) = lastCoordsMap[daysBack] ?: -1

    /**
     * Each call changes currentGraphWidth, so calling it again with the same zoom can give a
     * different width.
     */
    fun getChart(daysBack: Int, hydrationData: List<HydrationData>, units: VolumeUnits, zoom: Float): Drawable =
        createChart(daysBack, hydrationData, units, zoom)

    private fun createChart(
        daysBack: Int,
        hydrationData: List<HydrationData>,
        units: VolumeUnits,
        zoom: Float
    ) = Drawing().apply {
        // The zoom multiplies the width kept from the previous chart, between one and three
        // screen widths.
        currentGraphWidth = (currentGraphWidth * zoom).toInt()
            .coerceIn(screenWidth.toInt()..(screenWidth * 3).toInt())
        // Example: with a screen width of 1000, zoom 2 gives 2000, a second zoom 2 is clamped to
        // 3000, and zoom 0.5 from 1000 is raised back to 1000.
        width = currentGraphWidth
        height = graphHeight
        viewport {
            width = 86400f // the day in seconds
            height = hydrationLevelsHeight
            marginHorizontal = sideMargin
            marginTop = timelineHeight
            marginBottom = this@HydrationDrawingHolderCompose.marginTop
        }
        prepareChart(this@HydrationDrawingHolderCompose.marginTop, 0)

        // The lambdas below read paints, sizes and the offset map from this holder.
        val holder = this@HydrationDrawingHolderCompose
        group {
            id = "graph"
            relative(HydrationDrawingHolderComposeCreateChartGradientLambda(this, holder))

            // Each inner list is one continuous segment of points on the level line.
            val hydrationLevels = getGraphPoints(daysBack, hydrationData, gap)
                .map { segment -> segment.map { ChartCoords(it.x, it.y, it.calculating) } }
            // Only the final point of the final segment goes to the offset lambda, together with
            // daysBack. Nothing is passed when there are no points.
            hydrationLevels.lastOrNull()?.lastOrNull()?.let { lastCoords ->
                this@apply.viewport(HydrationDrawingHolderComposeCreateChartLastCoordsLambda(holder, daysBack, lastCoords))
            }

            hydrationLevels.forEachIndexed { index, coords ->
                if (coords[0].calculating) {
                    group(HydrationDrawingHolderComposeHydrationLevelCalcLambda(index, coords, holder))
                } else {
                    // A level segment lies wholly on one side of zero, so one point above it
                    // chooses the normal fill.
                    if (coords.any { it.y > 0 }) path(NormalFillPathLambda(index, holder, coords))
                    else path(LowFillPathLambda(index, holder, coords))
                    path(StrokePathLambda(index, holder, coords))
                }
            }
            xAxis(11f)
        }

        // The index passed is the hour's position in the full list, including the skipped hours.
        getHourlyWaterLossPeriods(daysBack, hydrationData).forEachIndexed { index, period ->
            val amount = period.amount
            // Hours without a loss draw nothing.
            if (amount != null && amount > 0) {
                group(
                    HydrationDrawingHolderComposeWaterLossPeriodLambda(
                        index, this, amount, units, holder, WaterLossPeriod(period.from, period.to, amount)
                    )
                )
            }
        }
    }

    override fun dispose() {
        // Only the values are reset, so getLastOffset returns -1 for days 0 to 6 until new charts
        // are built.
        lastCoordsMap.keys.forEach { lastCoordsMap[it] = -1 }
    }


    class WaterLossDuringLowHydrationDrawer(
        private val waterLossIcon: Bitmap?,
        private val waterLossRectPaint: Paint,
        private val waterLossAmountTextPaint: Paint
    ) {

        /**
         * Used as the bar height, as the gap between icon and text, and, doubled, as the lift
         * above the bar.
         */
        private var waterLossHorizontalLinesThickness = getDp(2)
        private val topMargin = getDp(11) / 3f
        /**
         * Copied once when the drawer is built, so later changes to the thickness do not change
         * the bar height.
         */
        private val rectHeight = waterLossHorizontalLinesThickness

        fun drawWaterLossPeriods(
            group: Group,
            waterLossPeriods: List<WaterLossDuringLowHydration>,
            volumeUnits: VolumeUnits
        ) {
            // The periods are built and drawn inside the relative block, where the viewport is
            // available to convert time into pixels.
            group.group {
                relative {
                    val periods = preparePeriods(this, waterLossPeriods, volumeUnits)

                    periods.forEach {
                        it.draw(this@group, volumeUnits)
                    }
                }
            }
        }

        private fun preparePeriods(
            viewport: Viewport,
            waterLossPeriods: List<WaterLossDuringLowHydration>,
            volumeUnits: VolumeUnits
        ): List<WaterLossDuringLowHydration> =
            waterLossPeriods.mapIndexed { index, period ->
                WaterLossDuringLowHydration(
                    index = index,
                    from = period.from,
                    to = period.to,
                    amountInMl = period.amountInMl,
                    centre = period.centre
                )
            }.sortedBy { it.from }

        inner class WaterLossDuringLowHydration(
            private val index: Int,
            val from: Float,
            val to: Float,
            val amountInMl: Float,
            val centre: Float
        ) {

            fun draw(group: Group, volumeUnits: VolumeUnits) {
                group.group {
                    id = "waterLossDuringLowHydration_$index"
                    relative {
                        // Lifts the whole period by 11 level units, expressed in viewport pixels.
                        translate(0f, -getVpY(11f))
                    }

                    drawWaterLossValue(this, volumeUnits)
                }
            }

            private fun drawWaterLossValue(group: Group, volumeUnits: VolumeUnits) {
                val waterLossIconSize = getDp(11)
                // Text and icon are centred vertically within the taller of the two.
                val maxHeight = max(waterLossIconSize, waterLossAmountTextPaint.textSize)
                // shared by the text and the icon placement
                var amountWidth = 0f
                group.text {
                    text = getAmountText(amountInMl, volumeUnits)
                    paint = waterLossAmountTextPaint
                    relative {
                        // Icon, gap and text make one block of this width, centred on the period
                        // centre.
                        amountWidth = waterLossIconSize + waterLossHorizontalLinesThickness + this@text.size.width
                        // The text's right edge falls at centre plus half the block width.
                        // Example: icon 33, gap 6, text 60 gives a block width of 99; at centre
                        // 500 the text spans 489.5 to 549.5.
                        val x = getVpX(centre) + amountWidth / 2f - this@text.size.width
                        // Example: maxHeight 33, text height 24 and thickness 6 give (33 − 24) / 2
                        // + 24 + 12 = 40.5 pixels up.
                        val y = ((maxHeight) - this@text.size.height) / 2f + this@text.size.height +
                                (waterLossHorizontalLinesThickness * 2)
                        translate(x, -y)
                    }
                }

                group.rect {
                    paint = waterLossRectPaint
                    relative {
                        // A period whose end comes before its start gets zero width instead of a
                        // negative one.
                        this@rect.width = getVpX((to - from).coerceAtLeast(0f))
                        this@rect.height = rectHeight
                        roundedCorners { rx = getDp(2); ry = getDp(2) }
                        // Placed at the period start, and raised by a third of 11 dp plus one dp.
                        translate(getVpX(from), -topMargin - dpi)
                    }
                }

                // When there is no icon, only the text and the bar are drawn.
                waterLossIcon?.let { icon ->
                    group.bitmap {
                        bitmap = icon
                        width = waterLossIconSize
                        height = waterLossIconSize

                        relative {
                            // Takes amountWidth from the text's relative block, so that block must
                            // run first or the width is still 0. In the example above, the icon
                            // spans 450.5 to 483.5, which leaves the 6-pixel gap before the text.
                            val x = getVpX(centre) - amountWidth / 2f
                            val y = ((maxHeight) - waterLossIconSize) / 2f + waterLossIconSize +
                                    (waterLossHorizontalLinesThickness * 2)
                            translate(x, -y)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Adds metabolic and activity loss, counting a missing activity value as 0. When the metabolic
 * value is missing, the result is the activity value alone, and null if that is missing too.
 * Example: 100 and null give 100; null and 50 give 50.
 */
internal fun getWaterLoss(data: HydrationData): Float? {
    var result: Float? = null
    data.metabolicWaterLoss?.let { waterLoss ->
        result = waterLoss.toFloat().plus(data.activityWaterLoss?.toFloat() ?: 0f)
    } ?: run { result = data.activityWaterLoss?.toFloat() }
    return result
}

internal fun getAmountText(
    value: Float,
    volumeUnits: VolumeUnits
): String {
    // Formatting, including any unit conversion, is left to VolumeFormatter.
    return VolumeFormatter.formatWaterLossVolume(value, volumeUnits)
}
