/*
 * Draws one cell of a weekly bar graph as filled rounded-corner paths, in one of five layouts
 * chosen by type: a bar rising from the bottom, a bar between two levels, a stack of four coloured
 * sections, a bar hanging from the top, or a single bar above or below a white divider line. init
 * reads colours, corner radius, gap size and starting values from the GraphCard styled attributes,
 * then builds the paints. updatePaths turns the current values and size into (path, paint) pairs
 * in paths, and onDraw only replays them. Paths are rebuilt on each size change, and by the
 * clamped value setters once the paints exist.
 */
package com.syraren.healbegobe.ui.mainscreen.cards

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.annotation.IntDef
import androidx.annotation.IntRange
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.drawing.common.dp
import kotlin.math.roundToInt

class WeekGraphCellView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Requested corner radius in pixels. createRoundedRect shrinks it for each rectangle to fit,
     * and minBalance turns it into a percentage of the two-bar height.
     */
    private var cornerRadius: Float = 0.0f

    /**
     * Selects which update function updatePaths calls; a value outside the Type constants matches
     * no branch and leaves paths empty. It has no setter hook, so a new type shows only after the
     * next value setter or size change.
     */
    @Type
    var type: Int = Type.ONE_BAR_ONE_VALUE
    /**
     * Percent used by the one-value bar, both ends of ONE_BAR_TWO_VALUES and the upper bar of
     * TWO_BARS_NO_DELTA.
     */
    @IntRange(0, 100)
    var topValue: Int = 0
        set(value) {
            // Clamped into 0..100, so 130 becomes 100 and -5 becomes 0; the other percent setters
            // below clamp the same way.
            if(value > 100) field = 100
            else if(value < 0) field = 0
            else field = value
            // During init the paints do not exist yet, so the assignments there only store values.
            // In the layout editor, only onSizeChanged builds paths.
            if (!isInEditMode && paintsInitialized) {
                updatePaths()
                invalidate()
            }
        }
    /**
     * Percent for the lower end of ONE_BAR_TWO_VALUES, the reversed bar and the lower bar of
     * TWO_BARS_NO_DELTA.
     */
    @IntRange(0, 100)
    var bottomValue: Int = 0
        set(value) {
            if(value > 100) field = 100
            else if(value < 0) field = 0
            else field = value
            if (!isInEditMode && paintsInitialized) {
                updatePaths()
                invalidate()
            }
        }
    /**
     * low, middle, high and highest stack upward from the bottom in that order. A sum above 100
     * gives negative insets, which createRoundedRect clamps to the top edge.
     */
    @IntRange(0, 100)
    var lowPercent: Int = 0
        set(value) {
            if(value > 100) field = 100
            else if(value < 0) field = 0
            else field = value
            if (!isInEditMode && paintsInitialized) {
                updatePaths()
                invalidate()
            }
        }

    @IntRange(0, 100)
    var middlePercent: Int = 0
        set(value) {
            if(value > 100) field = 100
            else if(value < 0) field = 0
            else field = value
            if (!isInEditMode && paintsInitialized) {
                updatePaths()
                invalidate()
            }
        }

    @IntRange(0, 100)
    var highPercent: Int = 0
        set(value) {
            if(value > 100) field = 100
            else if(value < 0) field = 0
            else field = value
            if (!isInEditMode && paintsInitialized) {
                updatePaths()
                invalidate()
            }
        }

    @IntRange(0, 100)
    var highestPercent: Int = 0
        set(value) {
            if(value > 100) field = 100
            else if(value < 0) field = 0
            else field = value
            if (!isInEditMode && paintsInitialized) {
                updatePaths()
                invalidate()
            }
        }

    /**
     * Height of the gap between the two bars of TWO_BARS_NO_DELTA, and also the stroke width of
     * the divider drawn in it.
     */
    private var marginBars: Float = 0f

    /**
     * Percent of the usable two-bar height that lies above the divider. updateTwoBarsNoDeltaPaths
     * raises or lowers it to leave room for a bar at least cornerRadius tall. It has no setter
     * hook, so changing it alone does not rebuild paths.
     */
    @IntRange(0, 100) var twoBarsNoDeltaDividerBias: Int = 0

    /**
     * Rebuilt from scratch by updatePaths. onDraw paints the pairs in insertion order, so later
     * sections are drawn over earlier ones.
     */
    private val paths = mutableListOf<Pair<Path, Paint>>()
    private lateinit var paintTop: Paint
    private lateinit var paintBottom: Paint
    private lateinit var paintLow: Paint
    private lateinit var paintMiddle: Paint
    private lateinit var paintHigh: Paint
    private lateinit var paintHighest: Paint
    private lateinit var paintTopDelta: Paint
    private lateinit var paintBottomDelta: Paint
    private lateinit var paintBarsDivider: Paint

    /**
     * True only after init has assigned all nine paints. The value setters check it because they
     * also run inside init, before the paints are built.
     */
    private val paintsInitialized: Boolean
        get() = ::paintTop.isInitialized
                && ::paintMiddle.isInitialized
                && ::paintLow.isInitialized
                && ::paintHigh.isInitialized
                && ::paintHighest.isInitialized
                && ::paintBottom.isInitialized
                && ::paintTopDelta.isInitialized
                && ::paintBottomDelta.isInitialized
                && ::paintBarsDivider.isInitialized

    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        setWillNotDraw(false)

        // attribute indices refer to R.styleable.GraphCard
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.GraphCard, 0, 0)

        val cTopVal: Int = a.getColor(9, -1)
        // An unset colour is taken from the resource id instead, defaulting to
        // light_black_38.
        val topColor = if(!a.hasValue(9)) ContextCompat.getColor(context, a.getResourceId(9, R.color.light_black_38)) else cTopVal

        val cBottomVal: Int = a.getColor(0, -1)
        val bottomColor = if(!a.hasValue(0)) ContextCompat.getColor(context, a.getResourceId(0, R.color.light_black_38)) else cBottomVal

        val cLowVal: Int = a.getColor(6, -1)
        val lowColor = if(!a.hasValue(6)) ContextCompat.getColor(context, a.getResourceId(6, R.color.light_black_38)) else cLowVal

        val cMiddleVal: Int = a.getColor(8, -1)
        val middleColor = if(!a.hasValue(8)) ContextCompat.getColor(context, a.getResourceId(8, R.color.light_black_38)) else cMiddleVal

        val cHighVal: Int = a.getColor(3, -1)
        val highColor = if(!a.hasValue(3)) ContextCompat.getColor(context, a.getResourceId(3, R.color.light_black_38)) else cHighVal

        val cHighestVal: Int = a.getColor(4, -1)
        val highestColor = if(!a.hasValue(4)) ContextCompat.getColor(context, a.getResourceId(4, R.color.light_black_38)) else cHighestVal

        // The divider colour is fixed and is not read from attributes.
        val cDiv = ContextCompat.getColor(context, R.color.main_white_100)

        // Both dimensions fall back to 2dp when the attribute is absent.
        cornerRadius = a.getDimension(2, 2.dp)
        type = a.getInt(11, Type.ONE_BAR_ONE_VALUE)
        topValue = a.getInt(10, 0)
        bottomValue = a.getInt(1, 0)
        lowPercent = a.getInt(10, 0)
        middlePercent = a.getInt(10, 0)
        highPercent = a.getInt(10, 0)
        highestPercent = a.getInt(5, 0)

        marginBars = a.getDimension(7, 2.dp)

        // Every attribute is read above this point, because the array cannot be used after
        // recycle.
        a.recycle()

        paintTop = Paint()
        paintTop.color = topColor
        paintTop.style = Paint.Style.FILL
        paintTop.isAntiAlias = true

        paintBottom = Paint()
        paintBottom.color = bottomColor
        paintBottom.style = Paint.Style.FILL
        paintBottom.isAntiAlias = true

        paintTopDelta = Paint()
        paintTopDelta.color = topColor
        paintTopDelta.style = Paint.Style.FILL
        paintTopDelta.isAntiAlias = true

        paintBottomDelta = Paint()
        paintBottomDelta.color = bottomColor
        paintBottomDelta.style = Paint.Style.FILL
        paintBottomDelta.isAntiAlias = true

        paintLow = Paint()
        paintLow.color = lowColor
        paintLow.style = Paint.Style.FILL
        paintLow.isAntiAlias = true

        paintMiddle = Paint()
        paintMiddle.color = middleColor
        paintMiddle.style = Paint.Style.FILL
        paintMiddle.isAntiAlias = true

        paintHigh = Paint()
        paintHigh.color = highColor
        paintHigh.style = Paint.Style.FILL
        paintHigh.isAntiAlias = true

        paintHighest = Paint()
        paintHighest.color = highestColor
        paintHighest.style = Paint.Style.FILL
        paintHighest.isAntiAlias = true

        paintBarsDivider = Paint().apply {
            style = Paint.Style.STROKE
            // Stroke width equals marginBars, so the line fills the gap between the two bars.
            color = cDiv
            strokeWidth = marginBars
        }
    }

    /**
     * Paths depend on width, height and padding, so every resize rebuilds them; this is also the
     * first build after init.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updatePaths()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Paths are only replayed here; all geometry is worked out in updatePaths.
        paths.forEach { (path, paint) -> canvas.drawPath(path, paint) }
        if (type == Type.TWO_BARS_NO_DELTA) {
            // Y of the divider centre: the bias share of the height without the gap, plus half the
            // gap. With clearHeight 102, marginBars 2 and bias 60 it is 100 * 0.6 + 1 = 61, so the
            // stroke covers 60..62, just below the upper bar.
            val round = (clearHeight - marginBars) * (twoBarsNoDeltaDividerBias / 100f) + marginBars / 2
            val start = paddingStart.toFloat()
            val end = width.toFloat() - paddingEnd
            canvas.drawLine(start, round, end, round, paintBarsDivider)
        }
    }

    private fun updatePaths() {
        // Clearing first keeps sections from a previous type or value out of the next draw.
        paths.clear()
        when (type) {
            Type.ONE_BAR_ONE_VALUE -> updateOneBarOneValuePaths()
            Type.ONE_BAR_TWO_VALUES -> updateOneBarTwoValuesPaths()
            Type.MULTI_SECTIONED_BAR -> updateMultiSectionedBarPaths()
            Type.TWO_BARS_NO_DELTA -> updateTwoBarsNoDeltaPaths()
            Type.ONE_BAR_ONE_VALUE_REVERSED -> updateOneBarValueReversePaths()
        }
    }

    private fun updateOneBarOneValuePaths() {
        // Top inset from the percent: clearHeight 100 and topValue 30 give 70, leaving a 30-pixel
        // bar standing on the bottom. The top corners round only for a full bar.
        val topOffset: Float = clearHeight * (1f - topValue / 100f)
        val topPath: Path = createRoundedRect(top = topOffset, bottom = 0f, roundTop = topValue == 100, roundBottom = true)

        paths += topPath to paintTop
    }

    private fun updateOneBarTwoValuesPaths() {
        // The bar spans from bottomValue up to topValue percent. With clearHeight 100, topValue 80
        // and bottomValue 20, both insets are 20, giving a bar from 20% to 80%. Each end rounds
        // only when it touches its edge.
        val topOffset = clearHeight * (1f - topValue / 100f)
        val bottomOffset = clearHeight * (bottomValue / 100f)

        val topPath = createRoundedRect(
                top = topOffset,
                bottom = bottomOffset,
                roundTop = (topValue == 100),
                roundBottom = (bottomValue == 0)
        )

        paths += topPath to paintTop
    }

    private fun updateMultiSectionedBarPaths() {
        // Offsets are cumulative top insets, meaning the content height left above the sections
        // summed so far. With clearHeight 200 and percents 25, 25, 50, 0 they are 150, 100, 0 and
        // 0.
        val lowOffset = clearHeight * (1f - lowPercent / 100f)
        val middleOffset = clearHeight * (1f - (lowPercent + middlePercent) / 100f)
        val highOffset = clearHeight * (1f - (lowPercent + middlePercent + highPercent) / 100f)
        val highestOffset = clearHeight * (1f - (lowPercent + middlePercent + highPercent + highestPercent) / 100f)

        val lowPath = createRoundedRect(
                top = lowOffset,
                bottom = 0f,
                roundTop = (lowPercent == 100),
                roundBottom = true
        )
        paths += lowPath to paintLow

        // The bottom offset is clearHeight minus lowOffset. This equals the
        // low section's height, so this section starts where low ends. It is added even when
        // middlePercent is zero.
        val middlePath = createRoundedRect(
                top = middleOffset,
                bottom = clearHeight - lowOffset,
                roundTop = lowPercent + middlePercent == 100,
                roundBottom = lowPercent == 0
        )
        paths += middlePath to paintMiddle

        // High and highest are added only with positive height. In the example above, highest is
        // skipped, and high spans insets 0 and 100 (the top half), rounded on top because the sum
        // is 100.
        if (highOffset < middleOffset) {
            // Its bottom rounds only when every section below it is empty, so the lowest visible
            // section gets the rounded base.
            val highPath = createRoundedRect(
                    top = highOffset,
                    bottom = clearHeight - middleOffset,
                    roundTop = (lowPercent + middlePercent + highPercent) == 100,
                    roundBottom = lowPercent == 0 && middlePercent == 0
            )
            paths += highPath to paintHigh
        }

        if (highestOffset < highOffset) {
            val highestPath = createRoundedRect(
                    top = highestOffset,
                    bottom = clearHeight - highOffset,
                    roundTop = (lowPercent + middlePercent + highPercent + highestPercent) == 100,
                    roundBottom = lowPercent == 0 && middlePercent == 0 && highPercent == 0
            )
            paths += highestPath to paintHighest
        }
    }

    private fun updateTwoBarsNoDeltaPaths() {
        // Nothing is built only when the size and both values are all zero.
        if (clearHeight == 0f && topValue == 0 && bottomValue == 0) return

        // Usable height for both bars once the gap is taken out.
        val mUpper = clearHeight - marginBars


        // Only one bar is drawn: a positive topValue wins, and bottomValue is then ignored.
        if (topValue > 0) {
            // minBalance is cornerRadius as a percent of mUpper. The bar is never shorter than
            // that, and the divider is pushed down far enough to fit such a bar.
            val minBalancePercent = minBalance.roundToInt()
            if (minBalancePercent > twoBarsNoDeltaDividerBias) twoBarsNoDeltaDividerBias = minBalancePercent
            val coercedVal = topValue.coerceAtLeast(minBalancePercent)
            val mUpperPart = (100 - twoBarsNoDeltaDividerBias) / 100f
            // The upper bar ends at the divider. Its bottom inset is the gap plus the share below
            // the divider, and its top inset is the divider percent minus the value. With mUpper
            // 100, marginBars 2, bias 60 and topValue 30, the insets are 42 and 30, giving a bar
            // from 30 to 60. A value above the bias gives a negative top inset, which is clamped
            // so the bar fills to the top with rounded corners.
            val top = marginBars + mUpperPart * mUpper
            val tWidth = (twoBarsNoDeltaDividerBias - coercedVal) * mUpper / 100f
            val topPath = createRoundedRect(top = tWidth, bottom = top, roundTop = (coercedVal >= twoBarsNoDeltaDividerBias), roundBottom = false)
            paths += topPath to paintTop
        } else if (bottomValue > 0) {
            // The divider is capped at 100 minus minBalance so that a bar of the minimum height
            // fits below it.
            val minBalancePercent = minBalance.roundToInt()
            val mWidth = 100 - minBalancePercent
            if (mWidth < twoBarsNoDeltaDividerBias) twoBarsNoDeltaDividerBias = mWidth
            val coercedVal = bottomValue.coerceAtLeast(minBalancePercent)
            val mUpperPart = twoBarsNoDeltaDividerBias / 100f
            // The lower bar starts just under the gap and grows downward. With mUpper 100,
            // marginBars 2, bias 60 and bottomValue 30, the insets are 62 and 10, giving a bar
            // from 62 to 92 of 102. It reaches the bottom, with rounded corners, when value plus
            // bias is at least 100.
            val top = marginBars + mUpperPart * mUpper
            val tWidth = mUpper * (100 - (twoBarsNoDeltaDividerBias + coercedVal)) / 100f
            val bottomPath = createRoundedRect(top = top, bottom = tWidth, roundTop = false, roundBottom = (coercedVal + twoBarsNoDeltaDividerBias >= 100))
            paths += bottomPath to paintBottom
        }
    }

    private fun updateOneBarValueReversePaths() {
        // Hangs from the top: clearHeight 100 and bottomValue 30 give a bottom inset of 70. The
        // top corners are never rounded, and the lower ones only for a full bar.
        val bottomOffset = clearHeight * (1f - bottomValue / 100f)
        val bottomPath: Path = createRoundedRect(0f, bottomOffset, roundTop = false, roundBottom = bottomValue == 100)

        paths += bottomPath to paintBottom
    }

    /**
     * top and bottom are insets from the content top and bottom, not coordinates, and negative
     * ones are clamped to zero. Horizontally the rectangle always spans the padded width.
     */
    private fun createRoundedRect(
            top: Float,
            bottom: Float,
            roundTop: Boolean,
            roundBottom: Boolean
    ): Path {
        val coercedTop = paddingTop + top.coerceAtLeast(0f)
        val coercedBottom = (height - paddingBottom - bottom.coerceAtLeast(0f))
        val coercedRight = width.toFloat() - paddingEnd

        val coercedWidth = width - paddingStart.toFloat() - paddingEnd.toFloat()
        val coercedHeight = coercedBottom - coercedTop

        // Width and height clamp the radius separately, so a short section gets flatter,
        // elliptical corners instead of overlapping ones. With cornerRadius 6 and a 4-pixel
        // section, the vertical radius is 2.
        val coercedRadius = cornerRadius.coerceAtLeast(0f).coerceAtMost(coercedWidth / 2)
        val coercedRadiusVertical = cornerRadius.coerceAtLeast(0f).coerceAtMost(coercedHeight / 2)

        val horizontalVariance = coercedRadius * 2
        val verticalVariance = coercedRadiusVertical * 2

        // Straight edge lengths between corners. The moves around the outline sum to coercedWidth
        // and coercedHeight, so the path ends where it began.
        val firstVerticalLineHeight = coercedHeight - verticalVariance
        val firstHorizontalLinesWidth = coercedWidth - horizontalVariance

        return Path().apply {
            // |- right
            moveTo(coercedRight, coercedTop + coercedRadiusVertical)

            // -| top
            if (roundTop) {
                // Quadratic curve with its control point on the corner; the square branch reaches
                // the same end point by going through the corner.
                rQuadTo(0f, -coercedRadiusVertical, -coercedRadius, -coercedRadiusVertical)
            } else {
                rLineTo(0f, -coercedRadiusVertical)
                rLineTo(-coercedRadius, 0f)
            }

            // - top
            rLineTo(-firstHorizontalLinesWidth, 0f)

            // |- left
            if (roundTop) {
                rQuadTo(-coercedRadius, 0f, -coercedRadius, coercedRadiusVertical)
            } else {
                rLineTo(-coercedRadius, 0f)
                rLineTo(0f, coercedRadiusVertical)
            }

            // | left
            rLineTo(0f, firstVerticalLineHeight)

            // -| bottom
            if (roundBottom) {
                rQuadTo(0f, coercedRadiusVertical, coercedRadius, coercedRadiusVertical)
            } else {
                rLineTo(0f, coercedRadiusVertical)
                rLineTo(coercedRadius, 0f)
            }

            // - bottom
            rLineTo(firstHorizontalLinesWidth, 0f)

            // |- right
            if (roundBottom) {
                rQuadTo(coercedRadius, 0f, coercedRadius, -coercedRadiusVertical)
            } else {
                rLineTo(coercedRadius, 0f)
                rLineTo(0f, -coercedRadiusVertical)
            }

            // | right
            rLineTo(0f, -firstVerticalLineHeight)

            close()
        }
    }

    /**
     * Content height inside the vertical padding, used as the 100% scale by every layout.
     */
    private val clearHeight: Float
        get() = (height - paddingTop - paddingBottom).toFloat()

    /**
     * Smallest bar percent whose height equals cornerRadius: cornerRadius 4 over a usable height
     * of 200 gives 4 / 2 = 2. Before layout, while height is 0, it falls back to 1.
     */
    val minBalance: Float
        get() {
            return if (height > 0)
                cornerRadius / ((clearHeight - marginBars) / 100f)
            else 1.0f
        }

    /**
     * The constants are not in declaration order (MULTI_SECTIONED_BAR is 4), and the int read for
     * type must be one of them.
     */
    @IntDef(Type.ONE_BAR_ONE_VALUE, Type.ONE_BAR_TWO_VALUES, Type.MULTI_SECTIONED_BAR, Type.TWO_BARS_NO_DELTA, Type.ONE_BAR_ONE_VALUE_REVERSED)
    annotation class Type {
        companion object {
            const val ONE_BAR_ONE_VALUE = 0
            const val ONE_BAR_TWO_VALUES = 1
            const val MULTI_SECTIONED_BAR = 4
            const val TWO_BARS_NO_DELTA = 2
            const val ONE_BAR_ONE_VALUE_REVERSED = 3
        }
    }
}
