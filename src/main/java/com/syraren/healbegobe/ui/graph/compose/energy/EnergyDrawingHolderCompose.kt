/*
 * Builds one day's energy chart as a Drawing, with intake drawn as an area above a baseline,
 * burned energy as an area on the other side of it, and meal labels with bars above the plot.
 * createChart splits the intake samples into runs wherever a gap occurs, turns each run into
 * ChartCoords and draws fill and border paths for each run, picking finalized or unfinalized
 * paints by which meals are still calculating. A looping ValueAnimator pulses calcPaint's alpha
 * and calls each redraw callback stored per day in updateMap, and dispose stops it and drops the
 * callbacks. lastCoordsMap keeps each day's pixel x of the last plotted point for getLastOffset,
 * and currentGraphWidth persists between calls, so each chart scales the previous width.
 */
package com.syraren.healbegobe.ui.graph.compose.energy

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.compose.common.DrawingHolderCompose
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergyData
import com.syraren.healbesdk.business_api.healthdata.data.energy.MealData
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.drawing.Drawing
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.common.dp
import com.syraren.drawing.common.dpi
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.text
import kotlin.math.roundToInt
import com.syraren.healbegobe.ui.common.tools.dimenFloat

/**
 * Holds paints built once from context colors plus per-day state (redraw callbacks and last
 * offsets) that outlives single charts, so one instance serves every day index it is asked to
 * draw.
 */
open class EnergyDrawingHolderCompose(context: Context) : DrawingHolderCompose(context) {

    /**
     * Display width from the system resources minus 16 * dpi; createChart uses it as the lower
     * bound and three times it as the upper bound of the graph width.
     */
    private val screenWidth = Resources.getSystem().displayMetrics.widthPixels - 16 * dpi

    /**
     * Only createChart writes this, and each write starts from the previous value, so the width
     * accumulates across charts.
     */
    var currentGraphWidth = screenWidth.toInt()
        private set

    /**
     * Cancelling stops further update ticks, and clearing the map means any tick still delivered
     * invokes no callback and holds no reference to old drawings.
     */
    override fun dispose() {
        animation?.cancel()
        updateMap.clear()
    }

    /**
     * Returns -1 until createChart has stored an offset for the day: indices 0..6 are pre-filled
     * with -1 and any other index falls back to -1 through the elvis.
     */
    open fun getLastOffset(day: Int): Int {
        return lastCoordsMap[day] ?: -1
    }

    /**
     * Besides returning the drawing, this overwrites currentGraphWidth, updateMap[day] and
     * lastCoordsMap[day] as side effects of createChart.
     */
    fun getChart(day: Int, energyData: List<EnergyData>, mealData: List<MealData>, maxIntake: Float, maxBurned: Float, customScale: Float): Drawing {
        return createChart(day, energyData, mealData, maxIntake, maxBurned, customScale)
    }

    private val finalizedIntakeColor: Int = ContextCompat.getColor(context, R.color.tea_rose)
    private val unfinalizedIntakeColor: Int = ContextCompat.getColor(context, R.color.pig_pink)
    private val fillOutColor: Int = ContextCompat.getColor(context, R.color.fog_purple)
    private val intakeStrokeColor = ContextCompat.getColor(context, R.color.stroke_pink)
    private val intakeUnfinalizedStrokeColor = ContextCompat.getColor(context, R.color.lavender_pink_light)
    private val burnedStrokeColor = ContextCompat.getColor(context, R.color.stroke_purple)

    /**
     * Fill for the intake area when no meal is calculating, or beneath the unfinalized overlay in
     * the mixed case.
     */
    private val fillInFinalized = chartPaint().apply {
        strokeWidth = 0.0f
        style = Paint.Style.FILL
        color = finalizedIntakeColor
    }

    /**
     * Fill for intake runs that belong to calculating meals.
     */
    private val fillInUnfinalized = chartPaint().apply {
        strokeWidth = 0.0f
        style = Paint.Style.FILL
        color = unfinalizedIntakeColor
    }

    /**
     * Fill for the burned area drawn by drawBurnedGrapgh.
     */
    private val fillOut = chartPaint().apply {
        strokeWidth = 0.0f
        style = Paint.Style.FILL
        color = fillOutColor
    }

    /**
     * The alpha set here holds only until the first animator tick, which overwrites it with values
     * between 178 and 76.
     */
    private val calcPaint = chartPaint().apply {
        color = ContextCompat.getColor(context, R.color.main_white_100)
        alpha = 30
    }

    /**
     * Measures label text in getTextSize as well as drawing it, so its text size decides the label
     * rectangles and therefore which meals get merged.
     */
    val mealPaint = chartPaint().apply {
        color = axisFontColor
    }

    /**
     * Used by calculateMealRect to place a label when its meal has no overlapping intake (max of 0
     * or less).
     */
    private val emptyMealBottomPadding =
        context.dimenFloat(R.dimen.graph_meals_with_zero_energy_in)
    /**
     * Vertical gap kept between a meal's intake peak and the bottom of its label.
     */
    private val mealFontSize = fontSize * 1.5f

    /**
     * A stroke width of 0 makes Android draw a hairline one pixel wide whatever the path's scale.
     */
    private val finalizedStrokePaint = chartPaint().apply {
        color = intakeStrokeColor
        style = Paint.Style.STROKE
        strokeWidth = 0f
    }

    private val unfinalizedStrokePaint = chartPaint().apply {
        color = intakeUnfinalizedStrokeColor
        style = Paint.Style.STROKE
        strokeWidth = 0f
    }

    private val burnedStrokePaint = chartPaint().apply {
        color = burnedStrokeColor
        style = Paint.Style.STROKE
        strokeWidth = 0f
    }

    /**
     * Thick strokes for the horizontal bars under meal labels; the unfinalized variant marks meals
     * that are still calculating.
     */
    val finalizedMealsPaint = chartPaint().apply {
        strokeWidth = sausageThickness
        color = intakeStrokeColor
        style = Paint.Style.STROKE
    }

    val unfinalizedMealsPaint = chartPaint().apply {
        strokeWidth = sausageThickness
        color = intakeUnfinalizedStrokeColor
        style = Paint.Style.STROKE
    }

    /**
     * Maps a day index to the invalidate callback of its latest Drawing; a new chart for the same
     * day replaces the entry, so at most one callback per day is kept.
     */
    private val updateMap = mutableMapOf<Int, () -> Unit>()
    /**
     * Pre-filled for indices 0..6 so getLastOffset reports -1 for those days before their first
     * chart.
     */
    private val lastCoordsMap = mutableMapOf<Int, Int>().apply {
        for (i in 0..6) {
            put(i, -1)
        }
    }

    // Pulses the alpha of the calculating paint and redraws every registered chart
    private val animation: ValueAnimator? = ValueAnimator.ofInt(178, 76).apply {
        // The alpha eases from 178 to 76 over 1500 ms, then back again because of REVERSE, with no
        // end because of INFINITE.
        interpolator = AccelerateDecelerateInterpolator()
        duration = 1500L
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
        // calcPaint and updateMap are declared above this initializer, so they are already set
        // whenever this listener runs.
        addUpdateListener {
            calcPaint.alpha = it.animatedValue as Int
            for (entry in updateMap) {
                entry.value()
            }
        }
        // Started at construction, so the pulse runs from creation until dispose cancels it, even
        // while updateMap is still empty.
        start()
    }

    /**
     * Headroom added on top of the larger of the intake and burned maxima so the tallest peak does
     * not touch the chart edge.
     */
    private val graphVerticalMargin = 8.dp

    /**
     * Requires a non-empty intakeList, because the last point of the last run is read without a
     * check. The order is fixed: size the viewport, register the redraw callback, compute runs,
     * store the last offset, draw the meals, then draw the intake and burned paths with paints
     * chosen by meal state.
     */
    private fun createChart(
        day: Int,
        intakeList: List<EnergyData>,
        mealsList: List<MealData>,
        maxIntake: Float,
        maxBurned: Float,
        customScale: Float
    ): Drawing = Drawing().apply {
        // Worked example with screenWidth 1000: width 1000 and scale 2 give 2000; another scale 2
        // gives 4000, which is clamped to 3000; a later scale 0.5 gives 1500, and again 0.5 gives
        // 750, which is raised to 1000.
        currentGraphWidth = (currentGraphWidth * customScale)
            .toInt()
            .coerceIn(screenWidth.toInt()..(screenWidth * 3).toInt())
        width = currentGraphWidth
        height = graphHeight
        // Example: maxIntake 300 and maxBurned 200 give 300 + graphVerticalMargin, and this value
        // is used as the half-height on both sides of the baseline.
        val normalizedIn = maxOf(maxIntake, maxBurned) + graphVerticalMargin
        // The doubled height gives intake and burned equal halves. The width of 86400 is the
        // horizontal range that the x offsets from the start of the day are mapped across.
        viewport {
            height = normalizedIn * 2
            width = 86400f
            marginHorizontal = sideMargin
            marginTop = calculateMarginTop()
        }

        prepareChart(
            topMargin = calculateTopValuesHeight(),
            levels = normalizedIn.toInt() * 2,
            step = normalizedIn
        )
        // Each animator tick now invalidates this drawing; an older Drawing for the same day loses
        // its callback and stops pulsing.
        updateMap[day] = { invalidateSelf() }
        group {
            id = "graph"
            // Shifts the graph group by the viewport y of normalizedIn, half the viewport height
            // set above, so both areas share a baseline in the middle.
            relative {
                translate(0f, getVpY(normalizedIn))
            }
            val coordPacks = splitByGapsToChartCoords(day, intakeList)

            // Throws NoSuchElementException if intakeList is empty, since coordPacks is then
            // empty.
            coordPacks.last().last().let {
                this@apply.viewport {
                    // Viewport x to pixels: for example, margin 20, graphWidth 1000, x 43200 and
                    // width 86400 give 20 + 960 * 0.5 = 500.
                    lastCoordsMap[day] =
                        (marginHorizontal + (graphWidth - 2 * marginHorizontal) * it.x / width).toInt()
                }
            }
            // Receives the outer Drawing rather than this group, so the meal labels are not moved
            // by the graph group's translate.
            drawMeals(this@apply, day, intakeList, mealsList)
            // There are three cases. With no calculating meal, finalized paints are used
            // everywhere. With every meal calculating, unfinalized paints are used everywhere. In
            // the mixed case, finalized paints are used first and then unfinalized overlays are
            // drawn over the points lying in a calculating meal's window.
            if (mealsList.any { it.isCalculating }) {
                if (mealsList.isNotEmpty()) {
                    if (mealsList.filter { it.isCalculating }.size == mealsList.size) {
                        coordPacks.forEach { coordPack ->
                            drawGraphByCoordPack(
                                group = this@group,
                                coordPack = coordPack,
                                paint = fillInUnfinalized
                            )
                            drawGraphBorder(
                                group = this@group,
                                coordPack = coordPack,
                                paint = unfinalizedStrokePaint
                            )
                            drawBurnedGrapgh(
                                group = this@group,
                                coordPack = coordPack
                            )
                        }
                    } else {
                        coordPacks.forEach { coordPack ->
                            drawGraphByCoordPack(
                                group = this@group,
                                coordPack = coordPack,
                                paint = fillInFinalized
                            )
                            drawGraphBorder(
                                group = this@group,
                                coordPack = coordPack,
                                paint = finalizedStrokePaint
                            )
                            drawBurnedGrapgh(
                                group = this@group,
                                coordPack = coordPack
                            )
                        }

                        // Overlay pass: consecutive points inside an unfinalized window are
                        // collected, and the run is drawn as its own fill and border as soon as a
                        // point falls outside. The burned area is not redrawn, so only the intake
                        // side is recolored.
                        coordPacks.forEach { coordPack ->
                            if (mealsList.any { meal -> meal.isCalculating }) {
                                val unfinalizedMealCoords =
                                    mutableListOf<ChartCoords>()

                                coordPack.forEach { coord ->
                                    if (insideUnfinalizedMeal(
                                            start = coord.start,
                                            end = coord.end,
                                            meals = mealsList
                                        )
                                    ) unfinalizedMealCoords.add(coord)
                                    else {
                                        if (unfinalizedMealCoords.isNotEmpty()) {
                                            // toList copies the run before clear empties the
                                            // working list, so the path is built from the copy.
                                            drawGraphByCoordPack(
                                                group = this@group,
                                                coordPack = unfinalizedMealCoords.toList(),
                                                paint = fillInUnfinalized
                                            )
                                            drawGraphBorder(
                                                group = this@group,
                                                coordPack = unfinalizedMealCoords.toList(),
                                                paint = unfinalizedStrokePaint
                                            )
                                            unfinalizedMealCoords.clear()
                                        }
                                    }
                                }

                                // Flushes a run that reaches the end of the pack, since no outside
                                // point followed to trigger the flush in the loop.
                                if (unfinalizedMealCoords.isNotEmpty()) {
                                    drawGraphByCoordPack(
                                        group = this@group,
                                        coordPack = unfinalizedMealCoords.toList(),
                                        paint = fillInUnfinalized
                                    )
                                    drawGraphBorder(
                                        group = this@group,
                                        coordPack = unfinalizedMealCoords.toList(),
                                        paint = unfinalizedStrokePaint
                                    )
                                    unfinalizedMealCoords.clear()
                                }


                            }
                        }
                    }
                }
            } else {
                coordPacks.forEach { coordPack ->
                    drawGraphByCoordPack(
                        group = this@group,
                        coordPack = coordPack,
                        paint = fillInFinalized
                    )
                    drawGraphBorder(
                        group = this@group,
                        coordPack = coordPack,
                        paint = finalizedStrokePaint
                    )
                    drawBurnedGrapgh(
                        group = this@group,
                        coordPack = coordPack
                    )
                }
            }
        }
    }

    /**
     * Stops at the first calculating meal in list order and returns its result, so later
     * calculating meals are never tested; list order is taken as time order. Example with meals F1
     * 08:00–08:30, C 12:00–12:30 and F2 18:00–18:30: C is at index 1, so the window runs from
     * 08:30 (end of F1) to 18:00 (start of F2), and a point spanning 10:00–10:15 returns true.
     */
    private fun insideUnfinalizedMeal(start: Long, end: Long, meals: List<MealData>): Boolean {
        meals.forEachIndexed { i, m ->
            when {
                // When the first meal is calculating, the window runs from the start of the
                // point's own day up to the first finalized meal, or to the end of the day if
                // there is none.
                m.isCalculating && i == 0 -> {
                    val trailingOwnerEnd =
                        meals.firstOrNull { meal -> meal.isCalculating.not() }?.timestampStart
                            ?: dayEnd(start).timestamp

                    return (start >= dayStart(start).timestamp && end <= trailingOwnerEnd)
                }
                m.isCalculating -> {
                    val leadingOwnerStart = if (i == 0) {
                        dayStart(start).timestamp
                    } else {
                        meals[i - 1].timestampEnd
                    }
                    // subList starts at i, but meal i is itself calculating, so the search lands
                    // on the next finalized meal after it.
                    val ownerEnd =
                        meals.subList(i, meals.size).firstOrNull { meal -> meal.isCalculating.not() }
                            ?.timestampStart
                            ?: dayEnd(end).timestamp

                    return (start >= leadingOwnerStart && end <= ownerEnd)
                }
            }
        }
        return false
    }

    /**
     * Turns meals into boxes in viewport units, places each label above its meal's intake peak,
     * and merges neighbors whose labels would collide into one label with a combined total.
     */
    private fun drawMeals(
        graphDrawing: Drawing,
        day: Int,
        intake: List<EnergyData>,
        mealData: List<MealData>
    ) {
        // An empty meal list adds no group at all.
        val coordList = mealsToCoords(day, intake, mealData)
        if (coordList.isNotEmpty()) {
            graphDrawing.group {
                graphDrawing.viewport {
                    relative {
                        // Lifts the meal layer into the top band: down by the top values height,
                        // up by marginTop and by one fontSize.
                        translate(
                            0f,
                            -marginTop + calculateTopValuesHeight() - fontSize
                        )
                        removeAll()
                        val mealBoxChain = mutableListOf<MealBox>()
                        var prevRect: RectF? = null

                        // Meals whose labels would overlap are chained and drawn as one merged label
                        coordList.forEachIndexed { index, mealBox ->
                            val currentRect = prevRect ?: calculateMealRect(
                                this,
                                mealBox,
                                getTextSize(mealBox)
                            )

                            var chained = false
                            if (index != coordList.lastIndex) {
                                val nextMealBox =
                                    coordList[index + 1]
                                val nextRect = calculateMealRect(
                                    this,
                                    nextMealBox,
                                    getTextSize(nextMealBox)
                                )
                                // Horizontal overlap test with 8.dp of extra room on the right.
                                // Example with rects 100–140 and 145–180 and 8.dp at 16 px: 100 <
                                // 180 and 145 < 156, so the two are chained. Each meal is compared
                                // with its neighbor's own rect, not with the merged rect.
                                if (currentRect.left < nextRect.right && nextRect.left < currentRect.right + 8.dp) {
                                    mealBoxChain.add(mealBox)
                                    prevRect = nextRect
                                    chained = true
                                }
                            }
                            // A meal closes its chain when it does not collide with the next one,
                            // or when it is the last meal; it is then drawn alone or merged with
                            // the chained meals before it.
                            if (!chained) {
                                val meal =
                                    if (mealBoxChain.isEmpty()) {
                                        mealBox to currentRect
                                    } else {
                                        mealBoxChain.add(mealBox)

                                        mergeMeals(mealBoxChain).let {
                                            it to calculateMealRect(
                                                this,
                                                it,
                                                getTextSize(it)
                                            )
                                        }
                                    }

                                val rect = meal.second

                                // centerX holds the rect's width, so the translate below centers
                                // the label text on the rect as left + centerX / 2 - textWidth /
                                // 2.
                                val centerX = rect.right - rect.left

                                text {
                                    id = "text_$index"
                                    this.text = meal.first.text
                                    translate(
                                        rect.left + centerX / 2 - getTextSize(meal.first).width() / 2,
                                        -getTextSize(meal.first).height() / 2f
                                    )
                                    paint = mealPaint
                                }

                                // The bar spans the meal's time range (or the merged range) at y =
                                // fontSize in the shifted layer, independent of the label's text
                                // width.
                                path {
                                    commands {
                                        relative {
                                            moveTo(
                                                rect.left,
                                                fontSize
                                            )
                                            lineTo(
                                                rect.right,
                                                fontSize
                                            )
                                        }
                                    }
                                    // A calculating merged box that also contains finalized meals
                                    // gets the finalized bar, and the block below then marks its
                                    // calculating part. A single calculating meal has an empty
                                    // chain, so it gets the unfinalized bar.
                                    paint = if (meal.first.calculating) {
                                        if (mealBoxChain.any { chainMeal -> chainMeal.calculating.not() }) finalizedMealsPaint
                                        else unfinalizedMealsPaint
                                    } else {
                                        finalizedMealsPaint
                                    }
                                }

                                // A merged label mixing finalized and calculating meals marks the calculating part
                                val chainSnapshot = mealBoxChain.toList()
                                if (chainSnapshot.isNotEmpty()) {
                                    if (chainSnapshot.any { chainMeal -> chainMeal.calculating }) {
                                        if (chainSnapshot.any { chainMeal -> chainMeal.calculating.not() }) {
                                            path {
                                                commands {
                                                    relative {
                                                        // Only the first calculating member's own range is
                                                        // marked; any later calculating members in the same
                                                        // merge keep the finalized bar.
                                                        val calculatingMealBox =
                                                            chainSnapshot.first { chainMeal -> chainMeal.calculating }
                                                        val calculatingMealRect = calculateMealRect(
                                                            this,
                                                            calculatingMealBox,
                                                            getTextSize(calculatingMealBox)
                                                        )
                                                        moveTo(
                                                            calculatingMealRect.left,
                                                            fontSize
                                                        )
                                                        lineTo(
                                                            calculatingMealRect.right,
                                                            fontSize
                                                        )
                                                    }
                                                }
                                                paint = unfinalizedMealsPaint
                                            }
                                        }
                                    }
                                }
                                // Resets chain state so the next meal starts a fresh chain and its
                                // rect is computed from scratch.
                                mealBoxChain.clear()
                                prevRect = null
                            }
                        }

                    }
                }

            }

        }


    }

    /**
     * Allocates and measures a new Rect on each call; drawMeals calls it several times per meal.
     */
    private fun getTextSize(mealBox: MealBox): Rect {
        val textBoundsRect = Rect()
        mealPaint.getTextBounds(
            mealBox.text,
            0,
            mealBox.text.length,
            textBoundsRect
        )
        return textBoundsRect
    }

    /**
     * The rect covers the meal's time range horizontally and is as tall as the text. Its top is
     * mealFontSize above the meal's intake peak, or sits at a fixed padding when the meal has no
     * intake; y is negated because upward is negative here.
     */
    private fun calculateMealRect(
        relative: Viewport,
        mealBox: MealBox,
        textBoundsRect: Rect
    ): RectF {
        val mealWidth = relative.getVpX(mealBox.right - mealBox.left)
        val mealLeft = mealBox.left
        val rectTop = if (mealBox.max > 0f) {
            -relative.getVpY(mealBox.max) - mealFontSize
        } else {
            -emptyMealBottomPadding - textBoundsRect.height()
        }
        return RectF(
            relative.getVpX(mealLeft),
            rectTop,
            relative.getVpX(mealLeft) + mealWidth,
            rectTop + textBoundsRect.height()
        )
    }

    /**
     * Only called with at least one box, since the closing meal is always added first. Example:
     * (120, 100..200, max 50, finalized) and (80, 180..260, max 70, calculating) merge to (200,
     * 100..260, max 70, calculating), labelled "200".
     */
    private fun mergeMeals(mealBoxChain: MutableList<MealBox>): MealBox {
        var energyIn = 0f
        var minTimestampStart: Float = Float.MAX_VALUE
        var maxTimestampStart: Float = 0f
        var max = -1f
        var isCalculating = false

        mealBoxChain.forEach { meal ->

            energyIn += meal.energyIn

            if (minTimestampStart > meal.left) {
                minTimestampStart = meal.left
            }

            // Despite the variable names, left and right here are offsets from the start of the
            // day, not timestamps.
            if (maxTimestampStart < meal.right) {
                maxTimestampStart = meal.right
            }

            if (max < meal.max) {
                max = meal.max
            }

            if (meal.calculating) {
                isCalculating = true
            }
        }
        return MealBox(
            energyIn,
            minTimestampStart,
            maxTimestampStart,
            max,
            isCalculating
        )
    }

    /**
     * Top margin leaves room for the timeline, the meal bar thickness and the top values band.
     */
    internal fun calculateMarginTop() =
        timelineHeight + sausageThickness + calculateTopValuesHeight()

    internal fun calculateTopValuesHeight() = iconBottomPadding + fontSize
    
    /**
     * Draws a closed fill from the baseline along the yBottom values and back, then an open stroke
     * along the same points. No scale(1f, -1f) is applied here, so burned values extend on the
     * opposite side from intake. A run of one point draws nothing.
     */
    private fun drawBurnedGrapgh(
        group: Group,
        coordPack: List<ChartCoords>
    ) {
        if (coordPack.size > 1) {
            group.path {
                commands {
                    relative {
                        moveTo(
                            getVpX(coordPack[0].x),
                            0f
                        )
                        lineTo(
                            getVpX(coordPack[0].x),
                            getVpY(coordPack[0].yBottom)
                        )
                        coordPack.listIterator(1).forEach { coord ->
                            lineTo(
                                getVpX(coord.x),
                                getVpY(coord.yBottom)
                            )
                        }
                        lineTo(
                            getVpX(coordPack[coordPack.lastIndex].x),
                            0f
                        )
                        close()
                    }
                }
                paint = fillOut
            }

            group.path {
                commands {
                    relative {
                        moveTo(
                            getVpX(coordPack[0].x),
                            getVpY(coordPack[0].yBottom)
                        )
                        coordPack.listIterator(1).forEach { coord ->
                            lineTo(
                                getVpX(coord.x),
                                getVpY(coord.yBottom)
                            )
                        }
                    }
                }
                paint = burnedStrokePaint
            }
        }
    }

    /**
     * The polygon goes from the baseline up to the first yTop, through each point, and back down
     * at the last x. The scale(1f, -1f) flips it to the side opposite the burned area; a
     * single-point run is skipped.
     */
    private fun drawGraphByCoordPack(group: Group, coordPack: List<ChartCoords>, paint: Paint) {
        if (coordPack.size > 1) {
            group.path {
                scale(1f, -1f)
                commands {
                    relative {
                        moveTo(
                            getVpX(coordPack[0].x),
                            0f
                        )
                        lineTo(
                            getVpX(coordPack[0].x),
                            getVpY(coordPack[0].yTop)
                        )
                        coordPack.listIterator(1).forEach { coord ->
                            lineTo(
                                getVpX(coord.x),
                                getVpY(coord.yTop)
                            )
                        }
                        lineTo(
                            getVpX(coordPack[coordPack.lastIndex].x),
                            0f
                        )
                        close()
                    }
                }
                this.paint = paint
            }
        }
    }

    /**
     * Same points as the fill, but as an open line without the baseline legs, so only the top edge
     * is stroked.
     */
    private fun drawGraphBorder(
        group: Group,
        coordPack: List<ChartCoords>,
        paint: Paint
    ) {
        if (coordPack.size > 1) {
            group.path {
                scale(1f, -1f)
                commands {
                    relative {
                        moveTo(
                            getVpX(coordPack[0].x),
                            getVpY(coordPack[0].yTop)
                        )
                        coordPack.listIterator(1).forEach { coord ->
                            lineTo(
                                getVpX(coord.x),
                                getVpY(coord.yTop)
                            )
                        }
                    }
                }
                this.paint = paint
            }
        }
    }

    /**
     * Left and right are offsets from the start of the day. max is the highest intake among
     * samples that strictly overlap the meal, so a sample spanning 200..300 does not count for a
     * meal spanning 100..200. With no overlap max is 0, and calculateMealRect uses its zero-intake
     * placement.
     */
    private fun mealsToCoords(
        day: Int,
        intake: List<EnergyData>,
        mealData: List<MealData>
    ): List<MealBox> =
        dayStart(day).timestamp.let { startOfDayTimestamp ->
            mealData.map { mealData ->
                val energyIn = mealData.energyIn
                val left = (mealData.timestampStart - startOfDayTimestamp).toFloat()
                val right = (mealData.timestampEnd - startOfDayTimestamp).toFloat()
                val mealIntakes = intake.filter { intakeValue ->
                    intakeValue.timestampStart < mealData.timestampEnd &&
                            intakeValue.timestampEnd > mealData.timestampStart
                }
                val max = mealIntakes.maxOfOrNull { it.getEnergyIn() } ?: 0f
                MealBox(
                    energyIn,
                    left,
                    right,
                    max,
                    mealData.isCalculating
                )
            }
        }

    /**
     * Groups samples into runs, starting a new run at index 0 and wherever the start of a sample
     * minus the end of the previous one exceeds gap, taking list order as time order. Example with
     * gap 300: a previous end of 1000 and a next start of 1400 differ by 400, so a new run begins.
     */
    private fun splitByGapsToChartCoords(
        day: Int,
        intakeList: List<EnergyData>
    ): MutableList<List<ChartCoords>> {
        val startOfDay = dayStart(day).timestamp
        val endOfDay = dayEnd(day).timestamp
        return intakeList
            .foldIndexed(mutableListOf<MutableList<EnergyData>>()) { index, acc, energyData ->
                val allowableGap = if (index == 0) false else
                    (energyData.timestampStart - intakeList[index - 1].timestampEnd) > gap

                if (index == 0 || allowableGap) {
                    acc.add(mutableListOf())
                }
                acc.last().add(energyData)
                acc
            }
            .filter { it.isNotEmpty() }
            .map { coordPack ->
                coordPack.mapIndexed { index, energyData ->
                    val timestampStart =
                        when {
                            // Samples straddling the start or end of the day are clipped to it for
                            // x; samples entirely outside the day keep their own times, giving
                            // offsets below 0 or past the end of the day.
                            energyData.timestampStart < startOfDay && energyData.timestampEnd > startOfDay -> {
                                startOfDay
                            }
                            else -> {
                                energyData.timestampStart
                            }
                        }

                    val timestampEnd =
                        when {
                            energyData.timestampEnd > endOfDay && energyData.timestampStart < endOfDay -> {
                                endOfDay
                            }
                            else -> {
                                energyData.timestampEnd
                            }
                        }
                    // The first point sits at the clipped start and the last at the clipped end,
                    // so each run's area reaches its full time span; middle points sit at
                    // midpoints, for example 100..160 gives 130. A one-sample run matches index 0
                    // first and uses its start.
                    val x =
                        when (index) {
                            0 -> {
                                (timestampStart - startOfDay).toFloat()
                            }
                            coordPack.lastIndex -> {
                                (timestampEnd - startOfDay).toFloat()
                            }
                            else -> {
                                (timestampStart - startOfDay + (timestampEnd - timestampStart) / 2).toFloat()
                            }
                        }
                    // start and end keep the unclipped timestamps, which insideUnfinalizedMeal
                    // compares against meal windows.
                    ChartCoords(
                        x,
                        energyData.getEnergyIn(),
                        energyData.energyOut,
                        energyData.timestampStart,
                        energyData.timestampEnd
                    )
                }
            }.toMutableList()
    }

    /**
     * x is in viewport units from the start of the day, yTop is intake and yBottom is burned
     * energy for the same sample.
     */
    data class ChartCoords(
        val x: Float,
        val yTop: Float,
        val yBottom: Float,
        val start: Long,
        val end: Long
    )

    /**
     * left and right are offsets from the start of the day in viewport units; max is the peak
     * overlapping intake that places the label.
     */
    data class MealBox(
        val energyIn: Float,
        val left: Float,
        val right: Float,
        val max: Float,
        val calculating: Boolean
    ) {
        /**
         * roundToInt rounds to the nearest integer, so 149.6 shows as "150" and 149.4 as "149".
         */
        val text: String
            get() = energyIn.roundToInt().toString()
    }
}
