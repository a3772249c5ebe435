/*
 * Builds a one-day energy chart as a drawing, with intake areas above a shared baseline,
 * expenditure areas below it, and "+N" labels for meals. Energy records are split into continuous
 * runs wherever a pause exceeds `gap`, and each run becomes four paths. Meal labels are placed
 * above the tallest intake point they cover, and neighbours whose boxes overlap are merged into
 * one label. A single infinite animator pulses the alpha of the paint for still-calculating meals
 * and invalidates every drawing registered in `updateMap`, until `dispose` stops it.
 */
package com.syraren.healbegobe.ui.graph.energy

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.dimenFloat
import com.syraren.healbegobe.ui.graph.common.DrawingHolder
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergyData
import com.syraren.healbesdk.business_api.healthdata.data.energy.MealData
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.drawing.Drawing
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.text
import kotlin.math.abs
import kotlin.math.roundToInt
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart

class EnergyDrawingHolder(context: Context) : DrawingHolder(context) {

    private val fillInColor = ContextCompat.getColor(context, R.color.intake_pink)

    private val fillOutColor = ContextCompat.getColor(context, R.color.pressed_purple)

    private val emptyMealBottomPadding = context.dimenFloat(R.dimen.graph_meals_with_zero_energy_in)

    internal val mealHorizontalPadding = context.dimenFloat(R.dimen.graph_night_icons_margin)

    /**
     * Meal labels are lifted by this extra height above the point they mark, so they clear the
     * chart line.
     */
    private val mealFontSize = fontSize * 1.5f

    internal val fillIn = chartPaint().apply {
        strokeWidth = 0f
        style = Paint.Style.FILL
        color = fillInColor
    }

    internal val fillOut = chartPaint().apply {
        strokeWidth = 0f
        style = Paint.Style.FILL
        color = fillOutColor
    }

    private val calcPaint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.main_white_100)
        alpha = 30
    }

    private val mealPaint = chartPaint().apply {
        color = axisFontColor
    }

    /**
     * Keyed by `daysBack`, so rebuilding a chart for the same day replaces its invalidate callback
     * instead of adding a second one.
     */
    private val updateMap = mutableMapOf<Int, () -> Unit>()

    /**
     * Starts at -1 for days 0 to 6, which is the value `getLastOffset` reports before a chart for
     * that day has been built.
     */
    internal val lastCoordsMap = mutableMapOf<Int, Int>()
        .apply { for (i in 0..6) put(i, -1) }

    /**
     * Runs from 178 down to 76 and back every 1.5 s without end, so labels drawn with `calcPaint`
     * fade in and out; each tick redraws every registered chart.
     */
    private val animation =
        ValueAnimator.ofInt(178, 76).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 1500L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                calcPaint.alpha = it.animatedValue as Int
                for ((_, action) in updateMap) action()
            }
        }.also { it.start() }

    /**
     * Cancelling the animator and dropping the callbacks stops the charts from being invalidated
     * after the holder is no longer used.
     */
    override fun dispose() {
        animation?.cancel()
        updateMap.clear()
    }

    override fun getLastOffset(daysBack: Int) = lastCoordsMap[daysBack] ?: -1

    fun getChart(
        daysBack: Int,
        energyData: List<EnergyData>,
        mealData: List<MealData>,
        systemIn: Float,
        systemOut: Float
    ): Drawing = createChart(daysBack, energyData, mealData, systemIn, systemOut)

    private fun createChart(
        daysBack: Int,
        energyData: List<EnergyData>,
        mealData: List<MealData>,
        systemIn: Float,
        systemOut: Float
    ): Drawing {
        // seconds in a day
        val dayWidth = 86400f
        // The viewport spans one day of seconds horizontally and intake plus expenditure
        // vertically, so both areas fit around the baseline.
        return Drawing().apply {
            width = graphWidth
            height = graphHeight
            viewport {
                height = systemIn + systemOut
                width = dayWidth
                marginHorizontal = sideMargin
                marginVertical = defaultVerticalMargin
            }
            updateMap[daysBack] = { invalidateSelf() }
            // Thirteen vertical grid lines, one for every even hour from 0 to 24.
            for (i in 0..24 step 2)
                vAxis(this, i)
            group {
                id = "graph"
                relative {
                    // Moves the baseline down by the expenditure range, leaving the space below it
                    // for the purple area.
                    translate(0f, getVpY(systemOut))
                }

                val energyChartCoords = splitByGapsToChartCoords(daysBack, energyData)
                val lastChart = energyChartCoords.last()
                val lastCoord = lastChart.last()

                // save x of the last point in pixels for getLastOffset
                this@apply.viewport {
                    // Converts the last point's x from seconds to pixels over the width inside the
                    // margins; for example, with a graph width of 1000, a margin of 20 and x =
                    // 43200 it gives 20 + 960 × 43200 / 86400 = 500.
                    lastCoordsMap[daysBack] =
                        (marginHorizontal + (graphWidth - marginHorizontal * 2) * lastCoord.x / width).toInt()
                }

                for ((index, it) in energyChartCoords.withIndex()) {
                    path {
                        id = "inFill_$index"
                        // Flipping vertically makes intake grow upward from the baseline, while
                        // the expenditure paths below stay unflipped and grow downward.
                        scale(1f, -1f)
                        commands {
                            relative {
                                // Each fill starts and ends on the baseline at the run's first and
                                // last x, so closing the path encloses the area under the line.
                                moveTo(getVpX(it[0].x), 0f)
                                lineTo(getVpX(it[0].x), getVpY(it[0].yTop))
                                for (item in it.listIterator(1))
                                    lineTo(getVpX(item.x), getVpY(item.yTop))
                                lineTo(getVpX(it.last().x), 0f)
                                close()
                            }
                        }
                        paint = fillIn
                    }
                    path {
                        id = "outFill_$index"
                        commands {
                            relative {
                                moveTo(getVpX(it[0].x), 0f)
                                lineTo(getVpX(it[0].x), getVpY(it[0].yBottom))
                                for (item in it.listIterator(1))
                                    lineTo(getVpX(item.x), getVpY(item.yBottom))
                                lineTo(getVpX(it.last().x), 0f)
                                close()
                            }
                        }
                        paint = fillOut
                    }
                    path {
                        id = "inStroke_$index"
                        scale(1f, -1f)
                        commands {
                            relative {
                                moveTo(getVpX(it[0].x), getVpY(it[0].yTop))
                                for (item in it.listIterator(1))
                                    lineTo(getVpX(item.x), getVpY(item.yTop))
                            }
                        }
                        paint = chartStrokePaint
                    }
                    path {
                        id = "outStroke_$index"
                        commands {
                            relative {
                                moveTo(getVpX(it[0].x), getVpY(it[0].yBottom))
                                for (item in it.listIterator(1))
                                    lineTo(getVpX(item.x), getVpY(item.yBottom))
                            }
                        }
                        paint = chartStrokePaint
                    }
                }

                // meal labels; overlapping labels are merged into one
                val mealCoords = mealsToCoords(daysBack, energyData, mealData)
                if (mealCoords.isNotEmpty()) {
                    group {
                        relative {
                            removeAll()

                            // All chart points across every run, in x order, are used to find the
                            // tallest intake under each label.
                            val firsts = energyChartCoords.flatten().sortedBy { it.x }
                            val worthless = mutableListOf<MealBox>()
                            var previous: RectF? = null
                            // Walks the labels in order while `worthless` collects the ones that
                            // overlap the next label; for example, if A overlaps B but B does not
                            // overlap C, A and B are drawn as one merged label and C is drawn
                            // alone.
                            for ((index, current) in mealCoords.withIndex()) {
                                if (previous == null) previous =
                                    calculateMealRect(this, current, firsts, getTextSize(current), dayWidth)

                                // The last label has no next one to compare with, so it is drawn
                                // either alone or merged with the labels still pending, and then
                                // the loop ends.
                                if (index == mealCoords.lastIndex) {
                                    val (resultedMeal, resultedRect) =
                                        if (worthless.isEmpty())
                                            Pair(current, previous)
                                        else {
                                            worthless.add(current)
                                            val merged = mergeMeals(worthless)
                                            Pair(merged, calculateMealRect(this, merged, firsts, getTextSize(merged), dayWidth))
                                        }
                                    text {
                                        id = "text_$index"
                                        text = resultedMeal.text
                                        translate(resultedRect.left + mealHorizontalPadding, resultedRect.top)
                                        paint = getPaintForMeal(resultedMeal)
                                    }
                                    worthless.clear()
                                    break
                                }

                                val next = mealCoords[index + 1]
                                val nextTextSize = getTextSize(next)
                                val nextRect = calculateMealRect(this, next, firsts, nextTextSize, dayWidth)
                                // Only horizontal overlap between the previous box and the next
                                // box counts; the box of a merged group is recomputed only when
                                // that group is drawn.
                                val inRange = previous.left < nextRect.right && nextRect.left < previous.right
                                if (inRange) {
                                    worthless.add(current)
                                    // The next label's box becomes the one to compare against, so
                                    // a chain of overlapping labels keeps growing the same group.
                                    previous = nextRect
                                    continue
                                }
                                val (resultedMeal, resultedRect) =
                                    if (worthless.isEmpty())
                                        Pair(current, previous)
                                    else {
                                        worthless.add(current)
                                        val merged = mergeMeals(worthless)
                                        Pair(merged, calculateMealRect(this, merged, firsts, getTextSize(merged), dayWidth))
                                    }
                                text {
                                    id = "text_$index"
                                    text = resultedMeal.text
                                    translate(resultedRect.left + mealHorizontalPadding, resultedRect.top)
                                    paint = getPaintForMeal(resultedMeal)
                                }
                                worthless.clear()
                                // Clearing `previous` makes the next pass compute a fresh box for
                                // its own label.
                                previous = null
                            }
                        }
                    }
                }
            }
            // Drawn after the chart group, so the baseline axis appears on top of the filled
            // areas.
            xAxis(this, systemOut)
        }
    }

    /**
     * Sums the intake, spans from the earliest left to the latest right, keeps the highest peak,
     * and marks the result as calculating if any of the meals is calculating.
     */
    internal fun mergeMeals(meals: List<MealBox>): MealBox {
        var energyIn = 0f
        var left = Float.MAX_VALUE
        var right = 0f
        var max = -1f
        var calculating = false
        for (it in meals) {
            energyIn += it.energyIn
            if (left > it.left) left = it.left
            if (right < it.right) right = it.right
            if (max < it.max) max = it.max
            // Once one calculating meal has been seen, `calculating` stays true for the rest of
            // the loop.
            if (!calculating && !it.calculating) continue
            calculating = true
        }
        return MealBox(energyIn, left, right, max, calculating)
    }

    internal fun getPaintForMeal(meal: MealBox) = if (meal.calculating) calcPaint else mealPaint

    private fun calculateMealRect(vp: Viewport, meal: MealBox, firsts: List<ChartCoords>, rect: Rect, dayWidth: Float, padding: Float = mealHorizontalPadding): RectF {
        // Divides the pixel width of the text by `vp.vpX` to get the label's width in the same
        // units as the meal times.
        val textWidth = rect.width() / vp.vpX

        var x = meal.left + (meal.right - meal.left) / 2 - textWidth
        // Keeps the label inside the day, from 0 to `dayWidth`.
        if (x < 0f) x = 0f
        else if (x + textWidth > dayWidth) x = dayWidth - textWidth

        // Negative y lies above the baseline. Meals with no intake peak are placed at a fixed
        // padding plus the text height instead.
        var y = if (meal.max > 0) -vp.getVpY(meal.max) - mealFontSize
        else -emptyMealBottomPadding - rect.height()

        // If the highest intake point inside the meal's span sits above the planned label, the
        // label is raised above that point.
        firsts
            .asSequence()
            .filter { it.x in meal.left..meal.right }
            .maxByOrNull { it.yTop }
            ?.let {
                val inPixels = vp.getVpY(it.yTop)
                if (abs(y) < inPixels) y = -inPixels - rect.height() - mealFontSize
            }

        val left = vp.getVpX(x)
        // The box is the text width plus padding on both sides, and the text is later drawn at
        // `left` plus one padding.
        val right = left + rect.width() + padding * 2
        val bottom = y + rect.height()
        return RectF(left, y, right, bottom)
    }

    data class MealBox(val energyIn: Float, val left: Float, val right: Float, val max: Float, val calculating: Boolean) {
        /**
         * Rounds the intake to the nearest whole number, so 349.6 shows as "+350".
         */
        val text: String
            get() = "+${energyIn.roundToInt()}"

    }

    /**
     * Text bounds are measured with the same paint the label will be drawn with.
     */
    internal fun getTextSize(meal: MealBox) = Rect().also { getPaintForMeal(meal).getTextBounds(meal.text, 0, meal.text.length, it) }

    private fun mealsToCoords(daysBack: Int, energyData: List<EnergyData>, mealData: List<MealData>): List<MealBox> {
        val start = dayStart(daysBack).timestamp.toFloat()
        // Meal times are turned into seconds from the start of the day, the same x units that the
        // chart uses.
        return mealData.map { meal ->
            val energyIn = meal.energyIn
            val left = meal.timestampStart - start
            val right = meal.timestampEnd - start
            val list = energyData
                .filter { energy ->
                    energy.timestampStart < meal.timestampEnd && energy.timestampEnd > meal.timestampStart
                }
            // The peak is the highest intake among the energy records that strictly overlap the
            // meal's time span, or 0 when no record does.
            val max = list.maxOfOrNull { it.getEnergyIn() } ?: 0f
            val calculating = meal.isCalculating
            MealBox(energyIn, left, right, max, calculating)
        }
    }

    private fun splitByGapsToChartCoords(daysBack: Int, energyData: List<EnergyData>): List<List<ChartCoords>> {
        val start = dayStart(daysBack).timestamp
        val end = dayEnd(daysBack).timestamp

        // a new chunk starts where the pause between records exceeds the gap
        val chunks = mutableListOf<MutableList<EnergyData>>()
        for ((index, energy) in energyData.withIndex()) {
            // The first record always opens a chunk, and after that a new chunk opens only when
            // the pause since the previous record's end is longer than `gap`.
            if (index == 0 || energy.timestampStart - energyData[index - 1].timestampEnd > gap)
                chunks.add(mutableListOf())
            chunks.last().add(energy)
        }
        val gaplessChunks = chunks.filter { it.isNotEmpty() }

        return gaplessChunks.map {
            it.mapIndexed { chunkIndex, energy ->
                val timestampStart =
                    if (energy.timestampStart < start && energy.timestampEnd > start) start
                    else energy.timestampStart
                val timestampEnd =
                    if (energy.timestampEnd > end && energy.timestampStart < end) end
                    else energy.timestampEnd
                // The first point of a run sits at its record's start, the last at its record's
                // end, and the rest at their record's midpoint. For example, records at 3600–3900,
                // 3900–4200 and 4200–4500 give x = 3600, 4050 and 4500; a one-record run keeps
                // only its start.
                val x =
                    if (chunkIndex == 0) timestampStart - start
                    else if (chunkIndex == it.lastIndex) timestampEnd - start
                    else timestampStart - start + (timestampEnd - timestampStart) / 2
                ChartCoords(x.toFloat(), energy.getEnergyIn(), energy.energyOut)
            }
        }
    }

    /**
     * `yTop` is the intake and `yBottom` the expenditure at x seconds into the day.
     */
    data class ChartCoords(val x: Float, val yTop: Float, val yBottom: Float)
}
