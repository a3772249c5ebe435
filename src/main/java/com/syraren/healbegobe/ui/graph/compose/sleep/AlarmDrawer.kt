/*
 * Draws alarm markers on a sleep graph: for each alarm a vertical line rising from the x axis, an
 * icon on a pill-shaped background, a count when several alarms are grouped, and a time label
 * above the icon. Alarm events first become one AlarmDrawingData each, with x converted to
 * viewport coordinates; merge then folds neighbours whose labels would overlap into single items
 * with a combined label. Each remaining item draws its own child group using the drawer's paints
 * and margins. The mutable heightFromXAxis and labelTimeFormat are read while the shapes are
 * drawn.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepGraphData
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbesdk.utils.dateutil.toLogString
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.common.dp
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.bitmap
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.rect
import com.syraren.drawing.primitives.text
import kotlin.math.max
import com.syraren.healbegobe.ui.common.formatter.formatDate

/**
 * Vertical positions are heights above the x axis and are applied as negative y translations, so a
 * larger value sits higher on screen.
 */
class AlarmDrawer(
    private val context: Context,
    val iconsMargin: Int,
    val timestampMargin: Int,
    val eventTextPaint: Paint,
    val eventPaint: Paint,
    val alarmCountTextPaint: Paint,
    private val stringSeparator: String,
    private val alarmIcon: Bitmap?,
    val horizontalPadding: Float,
    var heightFromXAxis: Float,
    val labelBackgroundPaint: Paint
) {
    /**
     * Inner padding added on every side of the label and icon backgrounds; the foreground text and
     * bitmap are offset by it too.
     */
    val sleepLabelShapePadding = 2.dp
    /**
     * Format pattern passed to formatDate for every alarm time label.
     */
    var labelTimeFormat: String = ""
    /** Used during vertical positioning of time label */
    private val maxTextHeight: Float = max(
        stringSeparator.getTextHeight(eventTextPaint),
        context.getString(R.string.graph_alarm_interval, "0", "0").getTextHeight(eventTextPaint)
    )

    /**
     * Draws nothing when there are no alarm events or no icon bitmap; otherwise all alarms go into
     * one child group with id "events".
     */
    fun drawAlarms(group: Group, sleepGraphData: SleepGraphData) {
        if (sleepGraphData.alarmEvents.isEmpty() || alarmIcon == null) return
        group.group {
            id = "events"
            relative {
                val drawingData = prepareAlarmDrawingData(sleepGraphData)
                drawingData.forEach {
                    it.drawAlarm(this@group, alarmIcon)
                }
            }
        }
    }

    /**
     * Create drawing data in 2 steps:
     *  - create one item for each alarm event, it contains only single alarm
     *  - try to merge items based on their crossing
     */
    private fun Viewport.prepareAlarmDrawingData(data: SleepGraphData): List<AlarmDrawingData> {
        // A single alarm cannot overlap anything, so merging is skipped.
        return if (data.alarmEvents.size == 1) {
            val event = data.alarmEvents.first()
            listOf(AlarmDrawingData(0, event.timestamps, event.timestamps.text(), getVpX(event.x)))
        } else {
            val initialData = data.alarmEvents.mapIndexed { i, event ->
                AlarmDrawingData(i, event.timestamps, event.timestamps.text(), getVpX(event.x))
            }
            merge(initialData, ArrayList(data.alarmEvents.size))
        }
    }

    /**
     * Merges neighbouring items of [fromList] whose labels overlap on the view into [tmpList].
     * Repeats while overlaps are found and more than one item is left.
     */
    private fun Viewport.merge(fromList: List<AlarmDrawingData>, tmpList: ArrayList<AlarmDrawingData>): ArrayList<AlarmDrawingData> {
        // Running state for the group being accumulated: its timestamps, the x of each member, its
        // label text, the x where it is anchored and the right edge of its label.
        val timestamps = mutableListOf<Long>()
        val xList = mutableListOf<Float>()
        var currentTimestampText = ""
        var currentCountTextStart = 0f
        // right border of the current label
        var currentTextWidth = 0f
        var isMerged = false
        fromList.first().let { drawingData ->
            timestamps.addAll(drawingData.timestamps)
            xList.add(drawingData.x)
            currentTimestampText = drawingData.timestampText
            currentCountTextStart = drawingData.x
            // A first item at or left of x = 0 starts unmerged, so its label is treated as
            // starting at 0 and its width alone is its right edge.
            isMerged = drawingData.x > 0f

            currentTextWidth = drawingData.timestampText.getTextWidth(eventTextPaint)
            if (isMerged) {
                // Right edge of a label centred on x, but never less than iconsMargin plus the
                // width. For example, width 40 at x = 100 with iconsMargin 8 gives max(120, 48) =
                // 120.
                currentTextWidth =
                    (currentTextWidth / 2f + currentCountTextStart)
                        .coerceAtLeast(iconsMargin + currentTextWidth)
            }
        }

        var intersection = false
        fromList.forEachIndexed { i, drawingData ->
            if (i == 0) return@forEachIndexed
            // compare alarm labels
            var currentActualWidth = drawingData.timestampText.getTextWidth(eventTextPaint)
            // Left edge this item's label would have once it is centred on its x and clamped to
            // the padded viewport.
            val currentTimestampX = getAlarmTimestampX(drawingData.x, currentActualWidth)

            // The labels cross when the current group's right edge plus one margin reaches the
            // next label's left edge. For example, with a right edge of 120, iconsMargin 8 and a
            // next label at 100, 128 >= 100, so they merge.
            val isCrossing = currentTextWidth + iconsMargin >=
                    currentTimestampX.coerceAtLeast(-horizontalPadding + iconsMargin)
            intersection = intersection || isCrossing

            // After a commit the accumulators restart from this item, and isMerged stays true for
            // the rest of the pass.
            if (!isCrossing) {
                // no overlap: commit the accumulated group
                tmpList.add(
                    AlarmDrawingData(
                        index = i - 1,
                        timestamps = timestamps.toList(),
                        timestampText = currentTimestampText,
                        x = currentCountTextStart
                    )
                )
                timestamps.clear()
                xList.clear()
                isMerged = true
            }
            timestamps.addAll(drawingData.timestamps)
            // On a crossing the group's label is rebuilt from all its timestamps, and its measured
            // width replaces this item's own width; otherwise the item keeps its own text.
            currentTimestampText = if (currentTimestampText.isNotEmpty() && isCrossing)
                timestamps.text().also { currentActualWidth = it.getTextWidth(eventTextPaint) }
            else drawingData.timestampText
            xList.add(drawingData.x)

            // Still-unmerged groups are pinned to start at 0 and keep the current label width as
            // their right edge.
            if (!isMerged) {
                currentTextWidth = currentActualWidth
                currentCountTextStart = 0f
            } else if (i == fromList.lastIndex) {
                currentCountTextStart = drawingData.x
            } else {
                // use this state for the next drawing data
                currentCountTextStart =
                    xList.centre()
                        .coerceAtLeast(0f)
                        .coerceAtMost(vpWidth)
                currentTextWidth = (currentActualWidth / 2f + currentCountTextStart)
                    .coerceAtLeast(iconsMargin + currentActualWidth)
            }

            // commit the last group
            if (i == fromList.lastIndex) {
                tmpList.add(
                    AlarmDrawingData(
                        index = i,
                        timestamps = timestamps.toList(),
                        timestampText = currentTimestampText,
                        x = currentCountTextStart
                    )
                )
            }
        }
        // Example: alarms at x = 100 and x = 120 with 40-wide labels cross in the first pass and
        // leave one item, so no further pass runs.
        return if (intersection && tmpList.size > 1) merge(tmpList, ArrayList(tmpList.size))
        else tmpList
    }

    /**
     * Midpoint of the first and last values, not the mean: [100, 140, 300] gives 200.
     */
    private fun List<Float>.centre(): Float {
        return if (isEmpty()) 0f
        else if (size == 1) first()
        else first() + (last() - first()) / 2f
    }

    private fun Long.text(): String = formatDate(context, getDate(this), labelTimeFormat)

    /**
     * Two times are joined with stringSeparator; three or more are shown as the interval string
     * from the first time to the last.
     */
    private fun List<Long>.text(): String {
        return when (size) {
            0 -> ""
            1 -> first().text()
            2 -> joinToString(separator = stringSeparator) { it.text() }
            else -> context.getString(
                R.string.graph_alarm_interval,
                first().text(), last().text()
            )
        }
    }

    /**
     * Centres the label on x, then keeps it iconsMargin inside the padded left and right borders.
     * The right limit is applied last, so it wins when the label is too wide for both limits.
     */
    private fun Viewport.getAlarmTimestampX(x: Float, actualLabelWidth: Float): Float {
        return (x - actualLabelWidth / 2f)
            .coerceAtLeast(-horizontalPadding + iconsMargin) // don't cross the possible left border
            .coerceAtMost(vpWidth + horizontalPadding - actualLabelWidth - iconsMargin) // don't cross the possible right border
    }

    /**
     * A start of -1, or any value not above 0, means no count text was placed.
     */
    private data class AlarmCountData(var alarmCountTextStart: Float = -1f) {

        val isEmpty: Boolean
            get() = alarmCountTextStart <= 0f
    }

    /**
     * One drawable marker, which may stand for several alarms merged under a single label drawn at
     * x.
     */
    private inner class AlarmDrawingData(
        val index: Int,
        val timestamps: List<Long>,
        val timestampText: String,
        val x: Float,
    ) {
        /**
         * A count greater than 1 makes drawAlarmsCount draw the number next to the icon.
         */
        val alarmsCount = timestamps.size

        fun drawAlarm(group: Group, icon: Bitmap) {
            group.group {
                id = "alarm_$index"
                drawAlarmTimestamp(icon)
                // The count is drawn before the icon because the icon's right limit is taken from
                // where the count text starts.
                val count = drawAlarmsCount(icon)
                drawAlarmIcon(icon, count)
                drawAlarmEventLine(icon)
            }
        }

        private fun Group.drawAlarmTimestamp(bitmap: Bitmap) {
            rect {
                id = "alarm_time_background_$index"
                relative {
                    val actualLabelWidth = timestampText.getTextWidth(eventTextPaint)
                    val actualLabelHeight = timestampText.getTextHeight(eventTextPaint)
                    val xPos = getAlarmTimestampX(x, actualLabelWidth)
                    // The label's baseline height sits one icon height plus iconsMargin above the
                    // icon's height.
                    val yPos = heightFromXAxis - bitmap.height - iconsMargin

                    width = actualLabelWidth + 2 * sleepLabelShapePadding
                    height = actualLabelHeight + 2 * sleepLabelShapePadding

                    roundedCorners {
                        // A corner radius of half the height turns the rectangle into a pill.
                        rx = this@rect.height / 2f
                        ry = this@rect.height / 2f
                    }
                    translate(xPos - sleepLabelShapePadding, -yPos)

                    paint = labelBackgroundPaint
                }
            }

            text {
                text = timestampText
                paint = eventTextPaint
                relative {
                    val labelWidth = timestampText.getTextWidth(paint)
                    val xPos = getAlarmTimestampX(x, labelWidth)
                    // Lowers shorter text by its difference from maxTextHeight, so that labels of
                    // different heights share the same line.
                    val yPos = heightFromXAxis - bitmap.height - iconsMargin -
                            (maxTextHeight - size.height)

                    translate(xPos, -yPos + sleepLabelShapePadding)
                }
            }
        }

        private fun Group.drawAlarmsCount(bitmap: Bitmap): AlarmCountData {
            val countData = AlarmCountData()
            if (alarmsCount > 1) {
                text {
                    text = alarmsCount.toString()
                    paint = alarmCountTextPaint
                    relative {
                        val valueMaxStart = vpWidth + horizontalPadding - timestampMargin -
                                text.getTextWidth(paint)
                        // The count sits just right of the icon's half-width plus a third of
                        // iconsMargin (integer division), and moves left so it ends
                        // timestampMargin inside the padded right edge.
                        countData.alarmCountTextStart = (x + bitmap.width / 2f + iconsMargin / 3)
                            .coerceAtMost(valueMaxStart)
                        // Vertically centres the count on the icon, but places it no lower than
                        // one text height below heightFromXAxis.
                        val pos = (heightFromXAxis - (bitmap.height - size.height) / 2f)
                            .coerceAtLeast(heightFromXAxis - size.height)
                        translate(countData.alarmCountTextStart, -pos)
                    }
                }
            }
            return countData
        }

        private fun Group.drawAlarmIcon(bitmap: Bitmap, data: AlarmCountData) {
            rect {
                id = "alarm_icon_background_$index"
                relative {
                    // Without a count, the icon may reach timestampMargin inside the padded right
                    // edge; with a count, it must end iconsMargin before the count text.
                    val rightBorderX = if (data.isEmpty) vpWidth + horizontalPadding - timestampMargin
                    else data.alarmCountTextStart - iconsMargin
                    // The icon is centred on x unless that would pass the right limit, in which
                    // case it is shifted left.
                    val xPos = (x - bitmap.width / 2f).coerceAtMost(rightBorderX - bitmap.width)
                    val yPos = heightFromXAxis
                    width = bitmap.width + 2 * sleepLabelShapePadding
                    height = bitmap.height + 2 * sleepLabelShapePadding
                    roundedCorners {
                        rx = this@rect.height / 2f
                        ry = this@rect.height / 2f
                    }
                    translate(xPos - sleepLabelShapePadding, -yPos)

                    paint = labelBackgroundPaint
                }
            }

            bitmap {
                this.bitmap = bitmap
                relative {
                    width = bitmap.width.toFloat()
                    height = bitmap.height.toFloat()

                    val rightBorderX = if (data.isEmpty) vpWidth + horizontalPadding - timestampMargin
                    else data.alarmCountTextStart - iconsMargin
                    // Uses the same placement rule as the background rectangle, so the bitmap
                    // stays inside it.
                    val xPos = (x - bitmap.width / 2f).coerceAtMost(rightBorderX - (width ?: 0f))
                    val yPos = heightFromXAxis
                    translate(xPos, -yPos + sleepLabelShapePadding)
                }
            }
        }

        private fun Group.drawAlarmEventLine(bitmap: Bitmap) {
            path {
                paint = this@AlarmDrawer.eventPaint
                relative {
                    commands {
                        moveTo(x, 0f)
                        // The line runs from the axis up to about the top of the time label: icon
                        // height, two margins, maxTextHeight and the label padding.
                        val yPos = heightFromXAxis - bitmap.height - iconsMargin - maxTextHeight -
                                iconsMargin - sleepLabelShapePadding
                        lineTo(x, -yPos)
                    }
                }
            }
        }

        /**
         * Timestamps are written with toLogString instead of as raw numbers.
         */
        override fun toString(): String {
            return "AlarmDrawingData(index=$index, timestamps=${timestamps.joinToString(prefix = "[", postfix = "]") { it.toLogString()}}" +
                    ", timestampText='$timestampText', x=$x, alarmsCount=$alarmsCount)"
        }
    }
}
