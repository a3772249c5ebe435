/*
 * Builds a day's neuro-activity chart and a separate level legend on top of the sleep-aware base
 * holder. createChart sizes the drawing from the stored zoomed width. drawGraphByCoordPack then
 * samples the data into one bar every 4 dp outside sleeps, and getNeuroBoxes merges the sampled
 * points into per-level timeline segments and marks the peak. Sleep icons are kept only when they
 * stay clear of the peak's time label. All x values are seconds since day start on an 86400-wide
 * viewport, and an endless alpha animation redraws every registered chart until dispose is called.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.compose.common.SleepableDrawingHolderCompose
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.GsrActivityLevel
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.drawing.Drawing
import com.syraren.drawing.common.getDp
import com.syraren.drawing.common.getDpi
import com.syraren.drawing.common.renderDrawable
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.bitmap
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.oval
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.rect
import com.syraren.drawing.primitives.text
import java.util.Date
import java.util.LinkedList
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbegobe.ui.common.formatter.is24HourFormat
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbesdk.utils.dateutil.timestamp

open class NeuroDrawingHolderCompose(
    context: Context
) : SleepableDrawingHolderCompose(context) {

    //region colors
    private val calmColor = ContextCompat.getColor(context, R.color.calm_neuro_orange)
    /**
     * One colour per GSR level band; graphPaintForLevel and timelinePaintForLevel pick among them
     * by value ranges 0..25, 26..50, 51..75 and 76..100.
     */
    private val effectiveColor = ContextCompat.getColor(context, R.color.active_neuro_orange)
    private val tensionColor = ContextCompat.getColor(context, R.color.tension_neuro_orange)
    private val overloadColor = ContextCompat.getColor(context, R.color.overload_neuro_orange)
    private val levelsBubbleColor = ContextCompat.getColor(context, R.color.heart_levels_bubble_color)
    //endregion

    //region icons
    private val calmIcon = context.renderDrawable(R.drawable.ic_neuro_calm)
    /**
     * Legend icons, one per level; a null from renderDrawable just leaves that level out of
     * createLevels.
     */
    private val effectiveIcon = context.renderDrawable(R.drawable.ic_neuro_effective)
    private val tensionIcon = context.renderDrawable(R.drawable.ic_neuro_tension)
    private val overloadIcon = context.renderDrawable(R.drawable.ic_neuro_overload)
    //endregion

    //region params
    private val minValue = 5f
    /**
     * The viewport is 105 units tall: the 0..100 GSR range plus minValue, which every bar gets
     * added so a zero reading still draws a 5-unit bar.
     */
    private val neuroHeight = minValue + 100f
    /**
     * Each of the four level bands spans 25 units, so the band tops in createLevels are 25, 50, 75
     * and 100.
     */
    private val neuroLevelHeight = 25f
    private val maxlevelCount = 3
    //endregion

    //region paints
    private val calmGraphPaint = chartPaint().apply { style = Paint.Style.FILL; color = calmColor }
    private val effectiveGraphPaint = chartPaint().apply { style = Paint.Style.FILL; color = effectiveColor }
    private val tensionGraphPaint = chartPaint().apply { style = Paint.Style.FILL; color = tensionColor }
    private val overloadGraphPaint = chartPaint().apply { style = Paint.Style.FILL; color = overloadColor }

    /**
     * Paint for points still being calculated; its alpha is rewritten on every animation frame, so
     * the value set here only lasts until the first update.
     */
    private val calcPaint = chartPaint().apply { color = ContextCompat.getColor(context, R.color.main_white_100); alpha = 30 }
    private val levelBubblePaint = chartPaint().apply { color = levelsBubbleColor }

    /**
     * Stroke paints for the timeline segments under the graph, drawn at sausageThickness and
     * chosen by timelinePaintForLevel.
     */
    private val calmTimelineFilledPaint = chartPaint().apply { color = calmColor; style = Paint.Style.STROKE; strokeWidth = sausageThickness }
    private val effectiveTimelineFilledPaint = chartPaint().apply { color = effectiveColor; style = Paint.Style.STROKE; strokeWidth = sausageThickness }
    private val tensionTimelineFilledPaint = chartPaint().apply { color = tensionColor; style = Paint.Style.STROKE; strokeWidth = sausageThickness }

    private val overloadTimelineFilledPaint = chartPaint().apply { color = overloadColor; style = Paint.Style.STROKE; strokeWidth = sausageThickness }

    /**
     * Paint for the peak time label; getTextSize measures text with it, so label width and
     * sleep-icon spacing depend on its settings.
     */
    private val neuroTimePaint = chartPaint().apply { color = axisFontColor }
    //endregion

    //region animation
    private val updateMap = mutableMapOf<Int, () -> Unit>()
    //endregion

    //region infrastructure
    // x offset of the last data point per day, -1 when unknown
    private val lastCoordsMap: MutableMap<Int, Int> = mutableMapOf<Int, Int>().also { map ->
        (0 until 7).forEach { map[it] = -1 }
    }
    //endregion

    private val animation = ValueAnimator.ofInt(178, 76).apply {
        // Pulses the calculating-point alpha between 178 and 76 over 1500 ms, back and forth
        // without end. On each frame every invalidator in updateMap runs. Entries are keyed by
        // daysBack, so a chart rebuilt for the same day replaces the earlier invalidator. The
        // animator starts as soon as the holder is constructed.
        interpolator = AccelerateDecelerateInterpolator()
        duration = 1500
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            calcPaint.alpha = it.animatedValue as Int
            updateMap.forEach { entry -> entry.value.invoke() }
        }
        start()
    }

    /**
     * Screen width minus 16 times the getDpi() factor, in pixels, used as the minimum chart width
     * and a third of the maximum.
     */
    private val screenWidth: Float = (Resources.getSystem().displayMetrics.widthPixels - 16 * getDpi()).toFloat()
    /**
     * Carries the zoom across calls: each createChart multiplies it by the new scale, so repeated
     * scales compound.
     */
    var currentGraphWidth: Int = screenWidth.toInt()
        private set

    /**
     * Stops the pulse and drops all chart invalidators, so no drawing is refreshed after this
     * call.
     */
    override fun dispose() {
        animation?.cancel()
        updateMap.clear()
    }

    /**
     * Returns the pixel x of the latest data end for a day, or -1 when that day was never charted;
     * keys 0..6 start at -1.
     */
    fun getLastOffset(position: Int): Int {
        return lastCoordsMap[position] ?: -1
    }

    fun getChart(daysBack: Int, neuroData: List<NeuroData>, sleeps: List<Sleep>, scale: Float): Drawing {
        return createChart(daysBack, neuroData, sleeps, scale)
    }

    /**
     * Builds the full chart for the day daysBack before today and records that day's last-data
     * offset and animation invalidator.
     */
    private fun createChart(daysBack: Int, neuroData: List<NeuroData>, sleeps: List<Sleep>, scale: Float): Drawing {
        return Drawing().apply {
            // Example: screenWidth 1000 px, stored width 1000, scale 1.5 gives 1500; scale 4 gives
            // 4000, clamped to 3000, and scale 0.5 falls back to 1000.
            currentGraphWidth = (currentGraphWidth * scale).toInt().coerceIn(screenWidth.toInt()..(screenWidth * 3).toInt())
            width = currentGraphWidth
            height = graphHeight
            val dayWidth = 86400f
            viewport {
                height = neuroHeight
                width = dayWidth
                marginHorizontal = sideMargin
                marginTop = calculateMarginTop()
            }
            prepareChart(calculateTopValuesHeight(), maxlevelCount, neuroLevelHeight)
            // Registers this drawing for animation frames; the lambda keeps the drawing alive
            // until dispose clears the map.
            updateMap[daysBack] = { this@apply.invalidateSelf() }
            group {
                id = "graph"
                relative {
                    translate(0f, vpHeight)
                }
                val start = dayStart(daysBack).timestamp
                // Latest data end in seconds after day start, or 0 with no data; it can exceed
                // 86400 when data runs past midnight.
                val end = neuroData.maxByOrNull { it.timestampEnd }?.timestampEnd?.minus(start) ?: 0L
                this@apply.viewport {
                    // Maps seconds to pixels inside the margins. With graphWidth 1000, margins 20
                    // and end 43200 of the 86400 viewport width, the offset is 20 + 960 × 0.5 =
                    // 500.
                    lastCoordsMap[daysBack] = (marginHorizontal + ((graphWidth - marginHorizontal * 2) * end / width)).toInt()
                }
                val firstEndAction = drawGraphByCoordPack(this, neuroData, sleeps, daysBack)
                val neuroBoxes = getNeuroBoxes(daysBack, firstEndAction, scale)
                val pendingSleeps = getSleepBoxes(daysBack, sleeps)

                // The merge step keeps isMax on the merged box, so the first flagged box holds the
                // peak label.
                val max = neuroBoxes.firstOrNull { it.isMax }

                // Seconds of day per pixel of chart width; 1000 px gives 86.4 s per pixel.
                val bitmapWidth = 86400f / currentGraphWidth
                // Converting the label's pixel width to seconds lets it be compared with sleep
                // times. A 40 px label at 86.4 s/px spans 3456 s.
                val textWidth = max?.let { getTextSize(it).width().toFloat() } ?: 0f

                val neuroTextWidthSeconds = bitmapWidth * textWidth

                // With no peak box the start is Float.MAX_VALUE, but the max?.isMax checks below
                // then mark every sleep as having no icon.
                val neuroStart = max?.maxStart?.toFloat() ?: Float.MAX_VALUE
                // the time label is centered on the max start
                val textStart = neuroStart - neuroTextWidthSeconds / 2
                val textEnd = neuroTextWidthSeconds + textStart

                val sleepIconWidthSeconds = 86400f / currentGraphWidth * (sleepIcon?.width?.toFloat() ?: 0f)

                val newSleepList = pendingSleeps.map {
                    // A sleep shows its icon only when a max box exists and the icon keeps more
                    // than 2000 s clear of the max time label: sleeps ending before the label's
                    // end must sit left of its start, the rest must start after the label start
                    // and sit right of its end.
                    val isSelected = if (it.timestampEnd < textEnd.toLong() + dayStart(daysBack).timestamp && max?.isMax == true) {
                        it.middle + sleepIconWidthSeconds / 2 < textStart - 2000f
                    } else {
                        it.timestampStart > textStart.toLong() + dayStart(daysBack).timestamp &&
                                max?.isMax == true &&
                                it.middle - sleepIconWidthSeconds / 2 > textEnd + 2000f
                    }
                    // Copies each sleep with the computed flag rather than changing the shared
                    // list, so the same sleeps feed both the timeline and drawSleeps.
                    it.copy(iconShown = isSelected)
                }.toList()
                this@apply.drawSleepTimeline(newSleepList)
                drawSleeps(newSleepList)
                this@apply.drawNeuroTimeline(neuroBoxes)
            }
        }
    }

    /**
     * Turns the sampled points into timeline boxes in seconds since day start, clipped to the day.
     * Calculating points and points outside the day are dropped. Boxes are built in start order,
     * and same-paint neighbours are merged across small gaps.
     */
    private fun getNeuroBoxes(daysBack: Int, firstEndAction: List<NeuroData>, scale: Float): List<NeuroBox> {
        val dayStart = dayStart(daysBack).timestamp
        val dayEnd = dayEnd(daysBack).timestamp

        val neuroBoxes = mutableListOf<NeuroBox>()

        // Scales below 1 count as 1, so only zoomed-in charts use the tighter merge gap.
        val lastScale = scale.coerceAtLeast(1f)

        val threeWeeklySorted = firstEndAction.filter {
            !it.calculating && dayStart < it.timestampEnd && dayEnd > it.timestampStart
        }

        // The peak is the highest gsrActivity among the kept points; ties go to the first in list
        // order.
        val maxNeuro = threeWeeklySorted.maxByOrNull { it.gsrActivity }

        threeWeeklySorted
            .sortedBy { it.timestampStart }
            .forEachIndexed { index, sleep ->
                val fixedStart = max(sleep.timestampStart, dayStart)
                val fixedEnd = min(sleep.timestampEnd, dayEnd)

                val startOfDay = fixedStart - dayStart
                val endOfDay = fixedEnd - dayStart

                val paint = timelinePaintForLevel(sleep.gsrActivity)

                // A box is flagged as the peak only for the peak point itself, and only when its
                // current level is TENSION or OVERLOAD, so calmer peaks get no label.
                val isCurrentMax = sleep == maxNeuro && (sleep.currentGsrLevel == GsrActivityLevel.OVERLOAD || sleep.currentGsrLevel == GsrActivityLevel.TENSION)
                // Every box carries the peak start, clipped to the day, and its formatted time.
                // Only flagged boxes use them, when drawing the label.
                val start = max(maxNeuro?.timestampStart ?: 0L, dayStart) - dayStart

                val maxStartTime = maxNeuro?.timestampStart?.let { getDate(it) } ?: Date()
                // Uses the 24-hour pattern when the device is set to it, otherwise the 12-hour one
                // without AM/PM.
                val maxStartTimeString = formatDate(context, maxStartTime, if (is24HourFormat(context)) "HH:mm" else "h:mm")

                val neuroBox = NeuroBox(paint, startOfDay, endOfDay, isCurrentMax, start, maxStartTimeString)

                // Example: the previous same-level box ends at 3600 and the next starts at 4500.
                // The 900 s gap is merged at scale 1, below 1200, but kept separate when zoomed,
                // not below 600. Merging only widens right and keeps isMax if either part had it.
                if (index > 0) {
                    // neighbouring boxes of the same level closer than 20 min (10 min when zoomed in) are merged
                    if (neuroBoxes.lastOrNull()?.paint == neuroBox.paint &&
                        (neuroBox.left - (neuroBoxes.lastOrNull()?.right ?: 0L)) < (if (lastScale == 1f) 20 * 60 else 10 * 60).toLong()
                    ) {
                        neuroBoxes.lastOrNull()?.let {
                            it.right = neuroBox.right
                            it.isMax = it.isMax || neuroBox.isMax
                        }
                    } else {
                        neuroBoxes.add(neuroBox)
                    }
                } else {
                    neuroBoxes.add(neuroBox)
                }
            }
        return neuroBoxes
    }

    /**
     * Adds the bars and dots to group and returns the points they were drawn from, in x order, for
     * getNeuroBoxes.
     */
    private fun drawGraphByCoordPack(group: Group, neuroData: List<NeuroData>, sleeps: List<Sleep>, daysBack: Int): List<NeuroData> {
        val dayStart = dayStart(daysBack).timestamp
        val coordDelta = 2 * getDpi()
        val maxX = (currentGraphWidth / getDpi()).toFloat()
        val bitmapWidth = 86400f / currentGraphWidth

        // Sleep spans as seconds from day start, used to skip bars whose sampling window touches a
        // sleep.
        val sleepRanges = sleeps.map { it.start - dayStart..it.end - dayStart }

        val firstEndAction = LinkedList<NeuroData>()

        // one bar every 4 dp, taking data within 2 dp on each side outside of sleeps
        val coordCount = maxX.toInt() / 4

        for (index in 0 until coordCount) {
            val x = index * 4 * getDpi() * bitmapWidth
            val currentDelta = bitmapWidth * coordDelta
            val startRange = x - currentDelta
            val endRange = currentDelta + x

            val xCoordData = neuroData.filter {
                val targetX = (it.timestampStart - dayStart).toFloat()
                startRange <= targetX && targetX <= endRange &&
                        sleepRanges.none { range -> startRange.toLong() in range } &&
                        sleepRanges.none { range -> endRange.toLong() in range }
            }

            // A finished reading is preferred; a calculating one is drawn only when the window
            // holds nothing else.
            val activitySleep = xCoordData.firstOrNull { !it.calculating }
            val data = activitySleep ?: xCoordData.firstOrNull()
            data?.let { neuro ->
                firstEndAction.add(neuro)
                if (neuro.calculating)
                    // Calculating points become small pulsing dots of the animated paint instead
                    // of bars.
                    group.oval {
                        scale(1f, -1f)
                        relative {
                            translate(vpX(x), 0f)
                            this@oval.width = getDp(2)
                            this@oval.height = getDp(2)
                        }
                        paint = calcPaint
                    } else
                    group.rect {
                        scale(1f, -1f)
                        relative {
                            translate(vpX(x), 0f)
                            this@rect.width = getDp(2)
                            // The height adds minValue to the reading; graphPaintForLevel throws
                            // for readings outside 0..100.
                            this@rect.height = vpY(neuro.gsrActivity + minValue)
                        }
                        roundedCorners {
                            r = getDp(1).toFloat()
                            top = true
                            bottom = false
                        }
                        paint = graphPaintForLevel(neuro.gsrActivity)
                    }
            }
        }
        return firstEndAction
    }

    /**
     * Draws one stroke per box at the sleep-icon height, shifted up by the viewport's top margin,
     * plus the peak time label.
     */
    private fun Drawing.drawNeuroTimeline(neuroBoxes: List<NeuroBox>) {
        group {
            id = "neuro_sausages"
            this@drawNeuroTimeline.viewport {
                this@group.relative { translate(0f, 0f - this@viewport.marginTop) }
            }
            val height: Float = calculateSleepIconFullHeight()

            neuroBoxes.sortedBy { it.left }.forEachIndexed { i, neuroBox ->
                group {
                    id = "neuro_indicator_$i"
                    if (neuroBox.isMax) {
                        text {
                            id = "text_$i"
                            text = neuroBox.maxText
                            relative {
                                // Centres the label horizontally on the peak start, the same
                                // centring createChart assumes when spacing sleep icons.
                                translate(vpX(neuroBox.maxStart.toFloat()) - getTextSize(neuroBox).width() / 2, 0f)
                            }
                            paint = neuroTimePaint
                        }
                    }
                    path {
                        commands {
                            relative {
                                moveTo(vpX(neuroBox.left.toFloat()), height)
                                lineTo(vpX(neuroBox.right.toFloat()), height)
                            }
                        }
                        paint = neuroBox.paint
                    }
                }
            }
        }
    }

    /**
     * Measures the label with the label paint, so the width matches what drawNeuroTimeline draws.
     */
    private fun getTextSize(neuroBox: NeuroBox): Rect {
        val bounds = Rect()
        neuroTimePaint.getTextBounds(neuroBox.maxText, 0, neuroBox.maxText.length, bounds)
        return bounds
    }

    /**
     * A timeline segment in seconds from day start. left and right are mutable so merging can
     * widen a box in place, and equality includes the paint and label.
     */
    data class NeuroBox(
        val paint: Paint,
        var left: Long,
        var right: Long,
        var isMax: Boolean,
        val maxStart: Long,
        val maxText: String
    )

    /**
     * Builds the legend strip, sideMargin plus twice the calm icon width wide, using the same
     * viewport height and top margin as the chart so the bubbles line up with the level bands.
     */
    fun createLevels(): Drawing {
        return Drawing().apply {
            width = sideMargin.roundToInt() + (calmIcon?.width ?: 0) * 2
            height = graphHeight
            viewport {
                width = 1f
                height = neuroHeight
                marginHorizontal = sideMargin
                marginTop = calculateMarginTop()
            }
            group {
                id = "levels"
                (1..4).forEach { level ->
                    val icon = when (level) {
                        // Level 4 band (75..100) shows the calm icon and level 1 band (0..25) the
                        // overload icon.
                        4 -> calmIcon
                        3 -> effectiveIcon
                        2 -> tensionIcon
                        1 -> overloadIcon
                        else -> null
                    }
                    icon?.let {
                        neuroLevelIcon(this@apply, it, neuroLevelHeight * level, level)
                    }
                }
            }
        }
    }

    private fun neuroLevelIcon(drawing: Drawing, icon: Bitmap, value: Float, pos: Int) {
        drawing.group {
            val bubbleWidth = getDp(20)
            val bubbleHeigth = getDp(16)
            // Only the top band gets the minValue shift, half of it added to the centre like the
            // half-band step.
            val offset = if (pos == 4) minValue else 0f
            rect {
                relative {
                    this@rect.width = bubbleWidth
                    this@rect.height = bubbleHeigth
                    // Centres the bubble on the middle of its band. For level 2 that is vpY(50) −
                    // vpY(25)/2, the middle of 25..50 if vpY is linear.
                    translate(0f, vpY(value) - vpY(neuroLevelHeight) / 2 - this@rect.height / 2 + vpY(offset) / 2)
                    roundedCorners {
                        all = true
                        rx = this@rect.width / 2
                        ry = this@rect.width / 2
                    }
                }
                paint = levelBubblePaint
            }
            bitmap {
                bitmap = icon
                relative {
                    val width = icon.width
                    val height = icon.height
                    // The icon is centred inside the bubble horizontally and at the same vertical
                    // centre.
                    translate(0f + bubbleWidth / 2 - width / 2, vpY(value) - vpY(neuroLevelHeight) / 2 - height / 2 + vpY(offset) / 2)
                }
            }
        }
    }

    /**
     * Maps a 0..100 reading to the bar fill for its band and throws for any other value.
     */
    private fun graphPaintForLevel(value: Int): Paint {
        return when (value) {
            in 0..25 -> calmGraphPaint
            in 26..50 -> effectiveGraphPaint
            in 51..75 -> tensionGraphPaint
            in 76..100 -> overloadGraphPaint
            else -> throw IllegalArgumentException("Invalid gsp value = $value")
        }
    }

    private fun timelinePaintForLevel(value: Int): Paint {
        return when (value) {
            in 0..25 -> calmTimelineFilledPaint
            in 26..50 -> effectiveTimelineFilledPaint
            in 51..75 -> tensionTimelineFilledPaint
            in 76..100 -> overloadTimelineFilledPaint
            else -> throw IllegalArgumentException("Invalid gsp value = $value")
        }
    }

    /**
     * Top margin stacks the timeline row, one stroke thickness and the label row above the graph;
     * createChart and createLevels both use it.
     */
    private fun calculateMarginTop() = timelineHeight + sausageThickness + calculateTopValuesHeight()
    private fun calculateTopValuesHeight() = iconBottomPadding + fontSize

    companion object
}
