/*
 * Builds the sleep layer of a day chart from raw sleep records. getSleepBoxes clips each record to
 * the day containing a timestamp and turns it into an Episode holding offsets from that day's
 * start. drawSleeps and drawSleepTimeline then place those offsets on the x axis with getVpX.
 * drawSleeps draws hatched bands with start and end markers, and drawSleepTimeline draws an icon
 * and a horizontal bar for each episode. The paints and bitmaps are built once in the constructor
 * and shared by every draw call.
 */
package com.syraren.healbegobe.ui.graph.compose.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Paint
import android.graphics.Shader
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.sleep.activity.getTextWidth
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.drawing.Drawing
import com.syraren.drawing.common.getDp
import com.syraren.drawing.common.renderDrawable
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.bitmap
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.oval
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.rect
import com.syraren.drawing.primitives.text
import java.util.LinkedList
import kotlin.math.max
import kotlin.math.min
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbegobe.ui.common.formatter.is24HourFormat
import com.syraren.healbegobe.ui.common.tools.dimenFloat
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart

/**
 * The drawing helpers are extension functions on Group and Drawing, so a subclass can call them
 * only inside those builders.
 */
abstract class SleepableDrawingHolderCompose : DrawingHolderCompose {
    private val sleepColor: Int
    private val graphSleepEndColor: Int

    private val sleepTimeFontSize: Float

    /**
     * Null when the drawable cannot be rendered; sleepPaint then has no shader.
     */
    private val sleepFill: Bitmap?
    private val sleepEyeIcon: Bitmap?
    val sleepIcon: Bitmap?

    private val sleepIconPadding: Float
    private val sleepEndLabelPadding: Float

    /**
     * Draws the timeline bar as a stroke, so sausageThickness sets the bar's height.
     */
    private val sleepTimelineFilledPaint: Paint
    private val sleepPaint: Paint
    private val sleepEventPaint: Paint
    private val sleepEventLinePaint: Paint

    /**
     * The colors and sleepFill are assigned before the paints because the paint setup reads them.
     */
    constructor(context: Context) : super(context) {
        sleepColor = ContextCompat.getColor(context, R.color.heart_sleep_color)
        graphSleepEndColor = ContextCompat.getColor(context, R.color.heart_sleep_end_color)

        sleepTimeFontSize = context.dimenFloat(R.dimen.small_text_10)

        sleepFill = context.renderDrawable(R.drawable.stripes_blue)
        sleepEyeIcon = context.renderDrawable(R.drawable.ic_heart_sleep_eye)
        sleepIcon = context.renderDrawable(R.drawable.ic_heart_sleep)

        sleepIconPadding = getDp(2)
        sleepEndLabelPadding = getDp(2)

        sleepTimelineFilledPaint = chartPaint().apply {
            color = sleepColor
            style = Paint.Style.STROKE
            strokeWidth = sausageThickness
        }

        sleepPaint = chartPaint().apply {
            if (sleepFill != null) {
                // Repeating in both directions tiles the stripe bitmap across a hatch rect of any
                // size.
                shader = BitmapShader(sleepFill, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            }
        }

        // The same paint both measures and draws the time labels, so its textSize also drives the
        // overlap checks in drawSleeps.
        sleepEventPaint = Paint().apply {
            isAntiAlias = true
            color = graphSleepEndColor
            textSize = sleepTimeFontSize
        }

        sleepEventLinePaint = chartPaint().apply {
            color = graphSleepEndColor
            style = Paint.Style.STROKE
        }
    }

    /**
     * Draws one group per episode in list order, so the overlap check that reads index - 1 only
     * works if the list is sorted by time.
     */
    fun Group.drawSleeps(sleepBoxes: List<Episode>) {
        sleepBoxes.forEachIndexed { index, sleep ->
            group {
                id = "sleep_$index"
                relative {
                    translate(0f, -vpHeight)
                    rect {
                        id = "sleep_hatching_$index"
                        relative {
                            // A start offset of 0 means the sleep was clipped at day start or
                            // begins exactly then. The band starts sideMargin left of the axis so
                            // it runs into the margin.
                            val startX = if (sleep.start == 0L) {
                                0f - sideMargin
                            } else {
                                getVpX(sleep.start)
                            }
                            translate(startX, 0f)
                            // Adds sideMargin on the left when start is 0 and on the right when
                            // the sleep runs past day end. For example, a sleep clipped at both
                            // ends gets getVpX(length) plus two margins.
                            width = getVpX(sleep.length) + (if (sleep.start == 0L) {
                                sideMargin
                            } else {
                                0f
                            }) + (if (sleep.isEndedInTheDay) {
                                0f
                            } else {
                                sideMargin
                            })
                            height = vpHeight
                        }
                        paint = sleepPaint
                    }

                    // Picks the hour pattern from the device's 24-hour setting. The same choice is
                    // made again in drawSleepEvent for the label it draws.
                    val format = if (is24HourFormat(context)) {
                        "HH:mm"
                    } else {
                        "h:mm"
                    }

                    // A start marker appears only when the sleep began within this day. A sleep
                    // carried over from the previous day gets only its hatch.
                    if (sleep.isStartedInTheDay) {
                        val textWidth = getTextWidth(toText(sleep.timestampStart, format), sleepEventPaint)
                        val startX = getVpX(sleep.start)
                        val textEnd = getVpX(sleep.start) + textWidth
                        val endX = getVpX(sleep.end)
                        var previousTextEnd: Float? = null
                        // The previous episode's end label is measured from its end x, whether or
                        // not that end marker is drawn.
                        if (index > 0) {
                            val previous = sleepBoxes[index - 1]
                            val previousTextWidth =
                                getTextWidth(toText(previous.timestampEnd, format), sleepEventPaint)
                            previousTextEnd = getVpX(previous.end) + previousTextWidth
                        }
                        // Move the start label down when it would overlap this sleep's end
                        // or the end label of the previous sleep
                        val shiftDown = textEnd + sleepEndLabelPadding * 2 >= endX ||
                                (previousTextEnd != null && previousTextEnd >= startX - sleepEndLabelPadding * 2)
                        drawSleepEvent(sleep.start, sleep.timestampStart, sleepIcon, shiftDown, "start_$index")
                    }
                    // End markers are never shifted; only the start marker moves to avoid a clash.
                    if (sleep.isEndedInTheDay) {
                        drawSleepEvent(sleep.end, sleep.timestampEnd, sleepEyeIcon, false, "end_$index")
                    }
                }
            }
        }
    }

    /**
     * Draws one icon and bar per episode in a band translated up by marginTop. This uses the same
     * horizontal extent rule as the hatch in drawSleeps.
     */
    fun Drawing.drawSleepTimeline(sleepBoxes: List<Episode>) {
        group {
            id = "sleep_sausages"
            // Without a sleep icon the group stays empty and no timeline is drawn.
            sleepIcon?.let {
                val iconWidth = it.width.toFloat()
                viewport {
                    relative {
                        translate(0f, 0f - marginTop)
                    }
                }
                // Every bar sits at the same y, just below the icon row.
                val fullHeight = calculateSleepIconFullHeight()
                sleepBoxes.forEachIndexed { index, sleep ->
                    group {
                        id = "sleep_indicator_${index}"
                        // The icon is centered on the episode's midpoint offset.
                        if (sleep.iconShown) {
                            bitmap {
                                relative {
                                    val cx = getVpX(sleep.middle)
                                    translate(cx - iconWidth / 2, 0f)
                                }
                                bitmap = sleepIcon
                            }
                        }
                        path {
                            commands {
                                relative {
                                    val startX = if (sleep.start == 0L) {
                                        0f - sideMargin
                                    } else {
                                        getVpX(sleep.start)
                                    }
                                    // endX repeats the hatch width formula, so the bar and the
                                    // band line up at both edges.
                                    val endX = startX + getVpX(sleep.length) + (if (sleep.start == 0L) {
                                        sideMargin
                                    } else {
                                        0f
                                    }) + (if (sleep.isEndedInTheDay) {
                                        0f
                                    } else {
                                        sideMargin
                                    })
                                    moveTo(startX, fullHeight)
                                    lineTo(endX, fullHeight)
                                }
                            }
                            paint = sleepTimelineFilledPaint
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws a marker at an offset from day start: an icon on an oval, then a time label in a pill
     * with a vertical line below it. Nothing is drawn when icon is null.
     */
    private fun Group.drawSleepEvent(
        timeFromStart: Long,
        timestamp: Long,
        icon: Bitmap?,
        shiftDown: Boolean,
        eventId: String
    ) {
        icon?.let {
            val iconWidth = icon.width.toFloat()
            val iconHeight = icon.height.toFloat()

            // Shifted markers drop 28 dp so their icon and label sit below an unshifted neighbour.
            val verticalIconOffset =
                if (shiftDown) {
                    getDp(28)
                } else {
                    0f
                }

            oval {
                this.id = "sleep_icon_background_$eventId"
                relative {
                    width = iconWidth + sleepIconPadding * 2
                    height = iconHeight + sleepIconPadding * 2

                    // Center the background on the event time
                    translate(getVpX(timeFromStart) - width / 2, verticalIconOffset)
                    // The oval is the icon size plus sleepIconPadding on each side, so the icon
                    // keeps a ring of background around it.
                    paint = backgroundPaint
                }
            }

            bitmap {
                this.id = "sleep_icon_$eventId"
                relative {
                    translate(getVpX(timeFromStart) - iconWidth / 2, sleepIconPadding + verticalIconOffset)
                }
                bitmap = icon
            }

            group {
                this.id = "sleep_event_time_$eventId"
                relative {
                    // Moves the label group's origin to the event x, just below the padded icon.
                    // The pill, text and line inside are then placed relative to that point.
                    translate(getVpX(timeFromStart),
                            iconHeight + 0f + sleepIconPadding * 2 + verticalIconOffset)
                }

                val format = if (is24HourFormat(context)) {
                    "HH:mm"
                } else {
                    "h:mm"
                }
                val sleepText = toText(timestamp, format)
                // The measured text size sets the pill size and where the vertical line starts.
                val sleepTimeTextSize = sleepText.calculateTextSize(sleepEventPaint)

                rect {
                    this.id = "sleep_event_time_background_$eventId"
                    relative {
                        width = sleepTimeTextSize.width() + sleepEndLabelPadding * 2
                        height = sleepTimeTextSize.height() + sleepEndLabelPadding * 2
                        roundedCorners {
                            // A corner radius of half the height gives the pill fully rounded
                            // ends.
                            rx = height / 2
                            ry = height / 2
                        }

                        translate(-width / 2, 0f)
                        paint = backgroundPaint
                    }
                }

                text {
                    this.id = "sleep_event_time_label_$eventId"
                    text = sleepText
                    paint = sleepEventPaint
                    relative {
                        // Center the label horizontally
                        translate(
                                -sleepTimeTextSize.width() / 2f,
                                sleepEndLabelPadding)
                    }
                }

                path {
                    this.id = "sleep_event_event_line_$eventId"
                    relative {
                        commands {
                            // The line starts 1 dp under the pill and ends at vpHeight in the
                            // group's coordinates. vpHeight is not reduced by the group's own
                            // vertical offset.
                            moveTo(0f, sleepTimeTextSize.height() + sleepEndLabelPadding * 2 + getDp(1))
                            lineTo(0f, vpHeight)
                        }
                    }
                    paint = sleepEventLinePaint
                }
            }
        }
    }

    /**
     * Converts a raw sleep timestamp with the same getDate used on the day bounds, then formats it
     * with the given pattern.
     */
    private fun toText(timestamp: Long, format: String): String {
        return formatDate(context, getDate(timestamp), format)
    }

    /**
     * Example: day start 1000, sleep from 500 to 5000. This gives start 0, end 4000 and
     * isStartedInTheDay false. isEndedInTheDay stays true because 5000 is before day end.
     */
    fun getSleepBoxes(timestamp: Int, sleeps: List<Sleep>): List<Episode> {
        val currentDayStart = dayStart(timestamp).timestamp
        val currentDayEnd = dayEnd(timestamp).timestamp
        // Every input sleep produces one episode in input order; none are dropped or merged.
        return sleeps.fold(LinkedList<Episode>()) { acc, sleep ->
            acc.apply {
                // The original start and end are kept in timestampStart and timestampEnd for the
                // labels, while start and end are clipped offsets used for positions.
                add(Episode(
                        start = max(sleep.start, currentDayStart) - currentDayStart,
                        end = min(sleep.end, currentDayEnd) - currentDayStart,
                        timestampStart = sleep.start,
                        timestampEnd = sleep.end,
                        isStartedInTheDay = sleep.start >= currentDayStart,
                        isEndedInTheDay = sleep.end <= currentDayEnd)
                )
            }
        }
    }

    // start and end are offsets from the start of the day
    data class Episode(
        val start: Long,
        val end: Long,
        val timestampStart: Long,
        val timestampEnd: Long,
        val isStartedInTheDay: Boolean = true,
        val isEndedInTheDay: Boolean = true,
        val iconShown: Boolean = true
    ) {
        /**
         * Length comes from the clipped offsets, so the band covers only the part of the sleep
         * inside the day.
         */
        val length: Long = end - start
        /**
         * Integer division rounds the midpoint down, for example start 0 and end 5 give middle 2.
         */
        val middle: Long = start + length / 2
    }

    /**
     * Returns iconBottomPadding alone when there is no sleep icon.
     */
    fun calculateSleepIconFullHeight(): Float {
        return iconBottomPadding + (sleepIcon?.height?.toFloat() ?: 0f)
    }
}
