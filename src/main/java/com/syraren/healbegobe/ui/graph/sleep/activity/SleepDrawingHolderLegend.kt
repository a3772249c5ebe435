/*
 * Builds the legend row drawn in the strip under the sleep chart: REM as a bordered filled circle
 * with its title, followed by awake and anxiety circles each with a label. The viewport covers
 * only the bottom legendHeight of the drawing, and the group's origin is moved to the strip's
 * vertical middle. Items after REM are laid out left to right through the local startX, which each
 * relative block reads and then advances; those blocks must therefore run in the order they are
 * declared. For example, with a 12 px diameter, 4 px start padding, a 40 px awake label and 8 px
 * end padding, the awake circle sits at 12, its text at 28 and the anxiety circle at 76.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.Text
import com.syraren.drawing.primitives.Oval
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.common.DrawingViewport
import android.content.Context
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.drawing.Drawing
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.oval
import com.syraren.drawing.primitives.text

internal fun SleepDrawingHolder.legendDrawing(
    context: Context
): Drawing.() -> Unit = drawing@ {
    width = ActivityWindowManager.screenWidth(context)
    height = graphHeight
    // The viewport keeps only the legend strip of the full-height drawing.
    viewport(legendViewport)

    group {
        id = "legend"
        // The circles are lifted by a full diameter above the group's centre line.
        val rowHalfHeight = legendIconDiameter
        relative(legendGroupRelative)
        oval(legendOval1(rowHalfHeight))
        oval(legendOval2(rowHalfHeight))

        // x position where the next legend item starts
        var startX = legendIconDiameter

        text(legendText1())

        oval {
            width = legendIconDiameter
            height = legendIconDiameter
            paint = legendAwakePaint
            relative {
                // Advances past the awake circle so its label starts right of it.
                translate(startX, -rowHalfHeight)
                startX += legendIconDiameter
            }
        }

        text {
            text = legendAwakeText
            paint = legendTextPaint
            relative {
                // Lifts the label by its own height so it shares the row of the circles.
                translate(startX + legendTextStartPadding, -size.height)
                // Moves startX past the padding, the measured label and the end padding, where the
                // anxiety item begins.
                startX += legendTextStartPadding + getTextWidth(legendAwakeText, paint) + legendTextEndPadding
            }
        }

        oval {
            width = legendIconDiameter
            height = legendIconDiameter
            paint = legendAnxietyPaint
            relative {
                translate(startX, -rowHalfHeight)
                startX += legendIconDiameter
            }
        }

        text {
            text = legendAnxietyText
            paint = legendTextPaint
            relative {
                translate(startX + legendTextStartPadding, -size.height)
            }
        }
    }
}

/**
 * The legend fills the strip under the chart; its row is centred in it.
 */
private val SleepDrawingHolder.legendViewport: DrawingViewport.() -> Unit
    get() = {
        width = 1f
        height = 1f
        marginHorizontal = newSideMargin.toFloat()
        marginTop = graphHeight - legendHeight.toFloat()
        marginBottom = 0f
    }

/**
 * Moves the origin to the middle of the legend strip's height.
 */
private val Group.legendGroupRelative: Viewport.() -> Unit
    get() = {
        translate(0f, vpHeight / 2f)
    }

/**
 * The REM item opens the legend: its border and its fill at the row's start.
 */
private fun SleepDrawingHolder.legendOval1(rowHalfHeight: Float): Oval.() -> Unit = {
    width = legendIconDiameter
    height = legendIconDiameter
    paint = legendRemBorderPaint
    translate(0f, -rowHalfHeight)
}

/**
 * The fill circle shares the place of the border circle from legendOval1, so both draw one REM
 * icon.
 */
private fun SleepDrawingHolder.legendOval2(rowHalfHeight: Float): Oval.() -> Unit = {
    width = legendIconDiameter
    height = legendIconDiameter
    paint = legendRemPaint
    translate(0f, -rowHalfHeight)
}

/**
 * The REM title below the row, so the items after it can start right of the icon.
 */
private fun SleepDrawingHolder.legendText1(): Text.() -> Unit = {
    text = legendRemText
    paint = legendTextPaint
    relative {
        // Starts right of the REM icon with the usual padding and is not lifted.
        translate(legendIconDiameter + legendTextStartPadding, 0f)
    }
}
