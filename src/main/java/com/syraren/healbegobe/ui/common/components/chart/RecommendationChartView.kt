/*
 * Draws a ring chart in which each value gets an arc proportional to its share of the sum, drawn
 * in the colour at the same index. setValues and setColors store the data, validate it, and
 * rebuild either the arc table or the paints. onDraw only reads that table. startAnimation
 * recomputes the table on a timer with a growing total sweep, so the ring fills in from the top.
 * The view measures itself as a square.
 */
package com.syraren.healbegobe.ui.common.components.chart

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.syraren.healbegobe.R
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

@SuppressLint("Recycle")
class RecommendationChartView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(ctx, attrs, defStyleAttr), KoinComponent {

    private var drawDisposable: Disposable? = null

    private var lineWidth: Float = 0f
    /**
     * Timer scheduler for startAnimation, injected through Koin.
     */
    private val scheduler: Scheduler by inject()
    private var values = floatArrayOf()
    private var colors = intArrayOf()
    private var bounds: RectF = RectF()
    /**
     * Holds two entries per value, each [sweepAngle, startAngle], splitting that value's arc into
     * two equal halves; for example, values [1, 3] at a 360 sweep give [45,-90], [45,-45],
     * [135,0], [135,135].
     */
    private var arcs: Array<FloatArray> = emptyArray()

    private var paints: List<Paint> = listOf()

    /**
     * Holds the indices of positive values, last index first; zero or negative values are never
     * drawn.
     */
    private var drawOrder: List<Int> = listOf()

    companion object {}

    init {
        setDefaults(attrs)
    }

    private fun setDefaults(attrs: AttributeSet?) {
        values = floatArrayOf(1f)
        colors = intArrayOf(Color.RED)
        lineWidth = 48f
        bounds = RectF()

        // These paints use the default 48 width; they are rebuilt below once a width from layout
        // attributes is read.
        initPaints()
        calculateArc(-90f)

        if (attrs != null) {
            context.obtainStyledAttributes(
                attrs,
                R.styleable.RecommendationChartView
            ).apply {
                // getDimension converts the attribute's unit to pixels; 48 is the pixel fallback.
                lineWidth = this.getDimension(
                    R.styleable.RecommendationChartView_linewidth,
                    48f
                )
                recycle()
            }
            initPaints()
        }
    }

    fun setValues(values: FloatArray) {
        this.values = values
        checkValues()
        // drawOrder is assigned only here, so onDraw draws nothing until setValues has been
        // called.
        this.drawOrder = values.withIndex().toList()
            .filter { it.value > 0 }
            .map { it.index }
            .reversed()
        // Uses the full 360 degrees, so the ring appears complete without running the animation.
        calculateArc(360f)
    }

    fun setColors(colors: IntArray) {
        this.colors = colors
        checkValues()
        initPaints()
    }

    private fun calculateArc(sweepAngle: Float) {
        arcs = Array(values.size * 2) { floatArrayOf() }

        // Each value's sweep is value * sweepAngle / sum, so values act as relative weights and
        // their scale does not matter.
        val sum = values.sum()

        var startingAngleInner = -90f

        (0 until (values.size * 2) step 2).forEach { index ->
            val alpha = values[index / 2] * sweepAngle / sum / 2

            arcs[index] = floatArrayOf(alpha, startingAngleInner)

            startingAngleInner += alpha
            arcs[index + 1] = floatArrayOf(alpha, startingAngleInner)
            startingAngleInner += alpha // join next to prev
        }
    }

    private fun initPaints() {
        paints = colors.map {
            val paint = Paint()
            paint.strokeWidth = lineWidth
            paint.isAntiAlias = true
            paint.strokeCap = Paint.Cap.ROUND
            paint.style = Paint.Style.STROKE
            paint.color = it
            return@map paint
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Insets the bounds by half the stroke so the whole stroke width stays inside the view.
        val safeOffset = lineWidth / 2
        bounds.set(safeOffset, safeOffset, width - safeOffset, height - safeOffset)

        // The first halves of all arcs are drawn before any second half, so each second half and
        // its round cap are painted over the neighbouring first halves.
        drawOrder.forEach {
            val arc = arcs[it * 2]
            canvas.drawArc(bounds, arc[1], arc[0], false, paints[it])
        }

        drawOrder.forEach {
            val arc = arcs[it * 2 + 1]
            canvas.drawArc(bounds, arc[1], arc[0], false, paints[it])
        }
    }

    fun startAnimation() {
        checkValues()

        // Disposing the previous run stops two timers from rewriting arcs at the same time.
        drawDisposable?.dispose()
        // Emits 0..359, one value every 3 ms after a 3 ms delay, about 1.08 s in total; each value
        // becomes the total sweep in degrees. onBackpressureLatest drops stale ticks if the main
        // thread lags.
        drawDisposable = Flowable.intervalRange(
            0,
            360,
            3,
            3,
            TimeUnit.MILLISECONDS,
            scheduler
        )
            .onBackpressureLatest()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // invalidate only schedules a redraw, so the frame drawn afterwards sees the arcs
                // computed in onNext.
                invalidate()
            }
            .subscribe(
                { i: Long ->
                    calculateArc(i.toFloat())
                },
                {
                    Timber.e(it)
                },
                {
                    invalidate()
                }
            )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        var newWidthMeasureSpec = widthMeasureSpec
        var newHeightMeasureSpec = heightMeasureSpec

        when {
            // Forces a square from the smaller nonzero side: width 1080 with height 600 makes the
            // width exactly 600, and if one side is 0 it takes the other side's size.
            height != 0 && (height < width || width == 0) -> //landscape
                newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            width != 0 && (width < height || height == 0) -> //portrait
                newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        }

        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec)
    }

    private fun checkValues() {
        throwIfEmptyValues()
        throwIfEmptyColors()
        // Colours may outnumber values because paints are looked up by value index.
        throwIfColorsValuesDiscrepancy()
    }

    private fun throwIfEmptyValues() {
        if (values.isEmpty()) {
            throw RuntimeException("Need to provide values")
        }
    }

    private fun throwIfEmptyColors() {
        if (colors.isEmpty()) {
            throw RuntimeException("Need to provide colors")
        }
    }

    private fun throwIfColorsValuesDiscrepancy() {
        if (values.size > colors.size) {
            throw RuntimeException("Values count must be equal or less than colors count. Now there are ${colors.size} colours and ${values.size} values")
        }
    }
}
