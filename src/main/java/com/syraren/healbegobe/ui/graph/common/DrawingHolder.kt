/*
 * Gives graph holders a shared base: dimensions, colours, paints and the no-data icon are resolved
 * from the context once, at construction, and helper methods add paths, text and bitmaps to a
 * Drawing. Subclasses build their own graphs by calling xAxis, level and vAxis, and they must
 * supply getLastOffset. The paints are shared fields, so changing one affects every primitive
 * drawn with it. The noData drawing is built lazily through the drawing delegate and reuses
 * drawNoData. Vertical axis helpers multiply the viewport x of an hour by 3600.
 */
package com.syraren.healbegobe.ui.graph.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect

import androidx.core.content.ContextCompat

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.drawing.Drawing
import com.syraren.drawing.drawing
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.common.getDp
import com.syraren.drawing.common.getDpi
import com.syraren.drawing.common.renderDrawable
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.bitmap
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.text
import com.syraren.healbegobe.ui.common.formatter.formatTime
import com.syraren.healbegobe.ui.common.formatter.currentLocale
import com.syraren.healbegobe.ui.common.tools.dimen
import com.syraren.healbegobe.ui.common.tools.dimenFloat
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbesdk.utils.dateutil.timestamp

abstract class DrawingHolder(val context: Context) {

    protected val icWidth = getDp(33)        // 33dp
    protected val icHeight = getDp(18)        // 18dp
    val sideMargin = getDp(32)        // 32dp
    val fontSize = context.dimenFloat(R.dimen.small_text)
    private val axisStrokeWidth = getDpi()
    /**
     * The group length is converted to seconds in Long arithmetic, so a group of 15 minutes gives
     * 900.
     */
    protected val gap = SyrarenSdk.get().groupMinutes.toLong() * 60L
    val graphWidth = getDp(1080).toInt()
    val graphHeight = context.dimen(R.dimen.graph_height)
    /**
     * Twice the small text size, so a 12px font gives a 24px margin.
     */
    val defaultVerticalMargin = fontSize * 2
    private val axisColor = ContextCompat.getColor(context, R.color.main_white_30)
    protected val axisFontColor = ContextCompat.getColor(context, R.color.main_white_70)
    private val noDataColor = ContextCompat.getColor(context, R.color.main_white_50)
    /**
     * Rendered once, with the dp sizes truncated to whole pixels.
     */
    protected val picNoData: Bitmap = renderDrawable(context, R.drawable.ic_nodata, icWidth.toInt(), icHeight.toInt())
    /**
     * Uppercased with the app's current locale, so locale-specific case rules apply.
     */
    protected val strNoData = context.getString(R.string.no_data).uppercase(context.currentLocale)

    private val fontNoData = context.dimenFloat(R.dimen.normal_text)

    // =============== LEGEND ===============
    val legendHeight = context.dimen(R.dimen.legend_height)
    val legendIconDiameter = context.dimenFloat(R.dimen.legend_icon_diameter)
    val legendTextStartPadding = context.dimenFloat(R.dimen.legend_text_start_padding)
    val legendTextEndPadding = context.dimenFloat(R.dimen.legend_text_end_padding)
    val legendTextSize = context.dimenFloat(R.dimen.legend_text_size)
    // ======================================

    val vEndPaint = Paint().apply {
        isAntiAlias = true
        color = axisColor
        style = Paint.Style.STROKE
        strokeWidth = axisStrokeWidth
    }

    val vMiddlePaint = Paint().apply {
        isAntiAlias = true
        color = axisColor
        style = Paint.Style.STROKE
        strokeWidth = axisStrokeWidth
        // The dash pattern is 6dp drawn then 4dp skipped, starting at phase 0.
        pathEffect = DashPathEffect(floatArrayOf(getDp(6), getDp(4)), 0f)
    }

    /** dashed like vMiddlePaint, drawn in the no-data color */
    internal val levelPaint = Paint().apply {
        isAntiAlias = true
        color = noDataColor
        style = Paint.Style.STROKE
        strokeWidth = getDpi()
        pathEffect = DashPathEffect(floatArrayOf(getDp(6), getDp(4)), 0f)
    }

    /**
     * Each call returns a new Paint, so callers can set colour and style without changing other
     * users of the same settings.
     */
    protected fun chartPaint() = Paint().apply {
        textSize = fontSize
        isAntiAlias = true
        strokeWidth = getDpi()
        pathEffect = CornerPathEffect(3f)
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    protected val noDataTextPaint = Paint().apply {
        textSize = fontNoData
        color = noDataColor
    }

    val chartStrokePaint = chartPaint().apply {
        color = axisFontColor
        style = Paint.Style.STROKE
    }

    val legendTextPaint = Paint().apply {
        isAntiAlias = true
        textSize = legendTextSize
        color = ContextCompat.getColor(context, R.color.secondary_white)
    }

    /**
     * Uses the screen width rather than graphWidth, so the placeholder spans the whole window.
     */
    val noData: Drawing by drawing(context) {
        width = ActivityWindowManager.screenWidth(context)
        height = graphHeight
        drawNoData(this)
    }

    protected fun calculateTextSize(text: String, paint: Paint): Rect {
        val rect = Rect()
        paint.getTextBounds(text, 0, text.length, rect)
        return rect
    }

    /**
     * Both items are centred horizontally by subtracting half their width: the icon's bottom sits
     * 5dp above the vertical centre, and the label is offset 8dp below it.
     */
    protected fun drawNoData(drawing: Drawing) {
        drawing.bitmap {
            bitmap = picNoData
            relative {
                translate(vpWidth / 2f - icWidth / 2f, vpHeight / 2f - icHeight - getDp(5))
            }
        }
        drawing.text {
            text = strNoData
            paint = noDataTextPaint
            relative {
                translate(vpWidth / 2f - size.width / 2f, vpHeight / 2f + getDp(8))
            }
        }
    }

    /**
     * Draws a solid line across the full viewport width at the y of max, pushed down by topMargin.
     */
    protected fun xAxis(drawing: Drawing, max: Float, topMargin: Float = 0f) {
        drawing.path {
            id = "xAxis"
            relative {
                commands {
                    val maxY = getVpY(max) + topMargin
                    moveTo(0f, maxY)
                    lineTo(vpWidth, maxY)
                }
            }
            paint = vEndPaint
        }
    }

    /**
     * The y comes from max - value. The id includes the value, so two levels with the same value
     * get the same id.
     */
    fun level(drawing: Drawing, value: Float, max: Float) {
        drawing.path {
            id = "level_$value"
            relative {
                commands {
                    val vpY = getVpY(max - value)
                    moveTo(0f, vpY)
                    lineTo(vpWidth, vpY)
                }
            }
            paint = levelPaint
        }
    }

    /**
     * Each subclass must supply this for the given viewport width.
     */
    abstract fun getLastOffset(viewportWidth: Int): Int

    /**
     * Puts the hour label half a font size below the viewport bottom and draws the line from the
     * top to vpHeight.
     */
    protected open fun vAxis(drawing: Drawing, hour: Int) {
        drawing.group {
            id = getVAxisId(hour)
            drawVAxisTimestamp(this, hour) {
                vpHeight + fontSize * 0.5f
            }
            drawVAxisLine(this, hour, 0f) { vpHeight }
        }
    }

    /**
     * One id per hour, for example vAxis_7, so each hour's group can be told apart.
     */
    protected fun getVAxisId(hour: Int): String {
        return "vAxis_$hour"
    }

    protected fun drawVAxisTimestamp(group: Group, hour: Int,
                                     getYFunction: Viewport.() -> Float) {
        group.text {
            // The label time is the start of today plus hour * 3600 seconds, so hour 13 gives
            // 46800 seconds after midnight.
            text = formatTime(context,
                    getDate(dayStart(0).timestamp + hour * 3600L))
            paint {
                isAntiAlias = true
                textSize = fontSize
                color = axisFontColor
            }
            relative {
                // Subtracting half the measured label width centres the label on the hour line.
                translate(getVpX(hour.toFloat()) * 3600L - size.width / 2f, getYFunction(this))
            }
        }
    }

    protected fun drawVAxisLine(group: Group, hour: Int, fromY: Float,
                                toY: Viewport.() -> Float) {
        group.path {
            relative {
                commands {
                    val x = getVpX(hour.toFloat()) * 3600L
                    moveTo(x, fromY)
                    lineTo(x, toY(this@relative))
                }
            }
            // Hours 0 and 24 use the solid paint and every other hour uses the dashed one.
            paint = if (hour == 0 || hour == 24) vEndPaint else vMiddlePaint
        }
    }

    /**
     * This does nothing by default. Subclasses that hold resources override it.
     */
    open fun dispose() {

    }

}
