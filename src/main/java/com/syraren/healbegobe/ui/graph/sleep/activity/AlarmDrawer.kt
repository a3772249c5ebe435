/*
 * Draws the alarm markers of a sleep graph. Each alarm, or cluster of alarms whose labels would
 * overlap, gets a time label, an alarm icon, a count beside the icon when it holds more than one
 * alarm, and a vertical line rising from the x axis. drawAlarms first merges alarms through
 * prepareAlarmDrawingData, then draws each cluster in a fixed order: label, count, icon, line. The
 * icon's position depends on where the count was placed. One iterator over the sorted text-box
 * rects is shared by all clusters' lines, so clusters are expected left to right. Heights are
 * measured upward from the axis and negated when translated.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.RectF
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepGraphData
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbesdk.utils.dateutil.toLogString
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.bitmap
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.text
import kotlin.math.max
import com.syraren.healbegobe.ui.common.formatter.formatDate

/**
 * Label, count and icon heights are stacked upward from heightFromXAxis. timestampMargin is the
 * gap kept before the right edge, and iconsMargin is the gap between neighbouring elements.
 */
class AlarmDrawer(
    private val context: Context,
    val iconsMargin: Int,
    val timestampMargin: Int,
    val eventTextPaint: Paint,
    val eventPaint: Paint,
    val alarmCountTextPaint: Paint,
    private val stringSeparator: String,
    val alarmIcon: Bitmap?,
    val horizontalPadding: Float,
    val heightFromXAxis: Float
) {
    /**
     * Read by text(timestamp) on every call, so it must be set before drawAlarms for labels to use
     * it.
     */
    var labelTimeFormat = ""
    val maxTextHeight: Float

    /**
     * Reserves the height of the tallest label form, either the separator-joined pair or the
     * interval string with placeholder values. This keeps the tops of labels aligned and gives
     * every event line the same top.
     */
    init {
        val defaultTextHeight = getTextHeight(stringSeparator, eventTextPaint)
        val intervalTextHeight =
            getTextHeight(context.getString(R.string.graph_alarm_interval, "0", "0"), eventTextPaint)
        maxTextHeight = max(defaultTextHeight, intervalTextHeight)
    }

    /**
     * Draws nothing when there are no alarm events or no icon bitmap.
     */
    fun drawAlarms(group: Group, sleepGraphData: SleepGraphData, textBoxRects: List<RectF>) {
        if (!sleepGraphData.alarmEvents.isNullOrEmpty() && alarmIcon != null) {
            group.group {
                id = "events"
                relative {
                    val alarmDrawingList =
                        prepareAlarmDrawingData(this, sleepGraphData)
                    // The rects are sorted by left edge, and one iterator is handed to every
                    // alarm. Each line resumes from the rect the previous alarm stopped at instead
                    // of rescanning all of them.
                    val rects = textBoxRects.sortedBy { it.left }.listIterator()
                    alarmDrawingList.forEach { it.drawAlarm(this@group, alarmIcon, rects) }
                }
            }
        }
    }

    /**
     * One drawable alarm or merged cluster. x is its anchor in viewport coordinates, and
     * timestamps may hold several merged alarms.
     */
    inner class AlarmDrawingData(
        val index: Int,
        val timestamps: List<Long>,
        val timestampText: String,
        val x: Float
    ) {
        val alarmsCount = timestamps.size

        /**
         * drawAlarmsCount must run before drawAlarmIcon, because the icon is pushed left of the
         * count's start.
         */
        fun drawAlarm(group: Group, icon: Bitmap, iter: ListIterator<RectF>) {
            group.group {
                id = "alarm_$index"
                drawAlarmTimestamp(this, icon)
                val alarmCountData = drawAlarmsCount(this, icon)
                drawAlarmIcon(this, icon, alarmCountData)
                drawAlarmEventLine(this, icon, iter)
            }
        }

        internal fun drawAlarmTimestamp(group: Group, alarmIcon: Bitmap) {
            group.text {
                text = timestampText
                paint = eventTextPaint
                relative {
                    // Centres the label on x, clamped inside the padded viewport.
                    val eventX = getAlarmTimestampX(this, x, getTextWidth(timestampText, paint))
                    val eventY = heightFromXAxis -
                        alarmIcon.height -
                        iconsMargin -
                        (maxTextHeight - size.height) // take into account larger height of "0:00 - 0:00"(multi timestamps)
                    translate(eventX, -eventY)
                }
            }
        }

        /**
         * The returned data keeps its default start of -1, meaning no count, unless more than one
         * alarm is merged here.
         */
        internal fun drawAlarmsCount(group: Group, alarmIcon: Bitmap): AlarmCountData {
            val alarmCountData = AlarmCountData()
            if (alarmsCount > 1) {
                group.text {
                    text = alarmsCount.toString()
                    paint = alarmCountTextPaint
                    relative {
                        val alarmsCountTextStartX = vpWidth + horizontalPadding - timestampMargin - getTextWidth(text, paint)
                        // Places the count just right of the icon's centre plus a margin, but
                        // never past the right edge minus the text width. For example, x=100, icon
                        // width 20 and iconsMargin 4 give 114, unless the edge limit is smaller.
                        alarmCountData.alarmCountTextStart = (x + alarmIcon.width / 2.0f + iconsMargin).coerceAtMost(alarmsCountTextStartX)

                        val y = heightFromXAxis - (alarmIcon.height - size.height) / 2
                        // Vertically centres the text on the icon, but never lets it sink below
                        // the icon's baseline when the text is taller than the icon.
                        val eventY = y.coerceAtLeast(heightFromXAxis - size.height)
                        translate(alarmCountData.alarmCountTextStart, -eventY)
                    }
                }
            }
            return alarmCountData
        }

        internal fun drawAlarmIcon(group: Group, alarmIcon: Bitmap, alarmCountData: AlarmCountData) {
            group.bitmap {
                bitmap = alarmIcon
                relative {
                    // Without a count, the icon is bounded by the right edge of the padded
                    // viewport. With a count, it is bounded by the count's start.
                    val rectMaxX = if (alarmCountData.isEmpty())
                        vpWidth + horizontalPadding
                    else
                        alarmCountData.alarmCountTextStart
                    val startMargin = if (alarmCountData.isEmpty()) timestampMargin else iconsMargin
                    width = alarmIcon.width.toFloat()
                    height = alarmIcon.height.toFloat()
                    // Centres the icon on x unless that overruns the bound. For example, x=100,
                    // width 20, count start 105 and iconsMargin 4 give min(90, 81), which is 81.
                    val iconX = (x - alarmIcon.width / 2.0f).coerceAtMost(rectMaxX - startMargin - alarmIcon.width)
                    translate(iconX, -heightFromXAxis)
                }
            }
        }

        /**
         * Draws upward from the axis at x. When a text-box rect spans x, the line is split around
         * it.
         */
        internal fun drawAlarmEventLine(group: Group, alarmIcon: Bitmap, rects: ListIterator<RectF>) {
            group.path {
                paint = eventPaint
                relative {
                    commands {
                        moveTo(x, 0F)
                        // The top of the line sits one margin below the label block, which itself
                        // sits one margin above the icon.
                        val maxEventY = heightFromXAxis - alarmIcon.height - iconsMargin - maxTextHeight - iconsMargin
                        if (rects.hasNext()) {
                            while (rects.hasNext()) {
                                val rect = rects.next()
                                when {
                                    // The rect lies right of this alarm, so the line is drawn in
                                    // full. The iterator steps back so the next alarm tests the
                                    // same rect.
                                    x < rect.left -> {
                                        lineTo(x, -maxEventY)
                                        rects.previous()
                                        return@commands
                                    }

                                    // A rect left of this alarm is skipped for good. If it was the
                                    // last rect, the line is drawn in full.
                                    x > rect.right -> {
                                        if (!rects.hasNext()) {
                                            lineTo(x, -maxEventY)
                                            return@commands
                                        }
                                    }
                                    else -> {
                                        // The line is drawn from the axis to the rect's bottom. It
                                        // then resumes at bottom minus height, the rect's top, and
                                        // continues up to the line's top. This resumed part is
                                        // drawn only when that top is lower than the line's top.
                                        // The rect is kept for the next alarm.
                                        val rectMaxY = rect.bottom
                                        if (rectMaxY > 0) {
                                            lineTo(x, -rectMaxY)
                                        }
                                        val y = rectMaxY - rect.height()
                                        if (y < maxEventY) {
                                            moveTo(x, -y)
                                            lineTo(x, -maxEventY)
                                        }
                                        rects.previous()
                                        return@commands
                                    }
                                }
                            }
                        } else {
                            lineTo(x, -maxEventY)
                        }
                    }
                }
            }
        }

        override fun toString(): String {
            return "AlarmDrawingData(index=$index, timestamps=${timestamps.joinToString(prefix = "[", postfix = "]") { it.toLogString() }}, timestampText='$timestampText', x=$x, alarmsCount=$alarmsCount)"
        }
    }

    // Merges neighbouring alarms whose timestamp labels overlap, repeating until no overlaps remain.
    internal fun prepareAlarmDrawingData(vp: Viewport, data: SleepGraphData): List<AlarmDrawingData> {
        // With a single event nothing can overlap, so it is returned unmerged.
        if (data.alarmEvents.size == 1) {
            val event = data.alarmEvents.first()
            return listOf(
                AlarmDrawingData(
                    index = 0,
                    timestamps = event.timestamps,
                    timestampText = text(event.timestamps),
                    x = vp.getVpX(event.x)
                )
            )
        }
        var alarmDrawingData: List<AlarmDrawingData> = data.alarmEvents.mapIndexed { index, event ->
            AlarmDrawingData(
                index = index,
                timestamps = event.timestamps,
                timestampText = text(event.timestamps),
                x = vp.getVpX(event.x)
            )
        }
        // Each pass scans the current list left to right. It grows a running cluster and flushes
        // the cluster into this list whenever the next label clears it.
        var updatedAlarmDrawingData = ArrayList<AlarmDrawingData>(data.alarmEvents.size)
        while (true) {
            val firstAlarmData = alarmDrawingData.first()
            val eventsIndexes = firstAlarmData.timestamps.toMutableList()
            val eventsXs = mutableListOf(firstAlarmData.x)
            var text = firstAlarmData.timestampText
            var alarmTimestampX = firstAlarmData.x
            var eventTextWidth = getTextWidth(firstAlarmData.timestampText, eventTextPaint)
            // A cluster anchored at or left of zero is pinned to the left edge. Its label's right
            // end is then just its width.
            var isEventFixed = alarmTimestampX > 0
            var eventX = if (isEventFixed) {
                (alarmTimestampX + eventTextWidth / 2).coerceAtLeast(iconsMargin + eventTextWidth)
            } else eventTextWidth
            var hasIntersection = false
            for (index in alarmDrawingData.indices) {
                if (index == 0) continue
                val nextAlarmEventData = alarmDrawingData[index]
                val nextEventTextWidth = getTextWidth(nextAlarmEventData.timestampText, eventTextPaint)
                val nextEventX = getAlarmTimestampX(vp, nextAlarmEventData.x, nextEventTextWidth)
                    .coerceAtLeast(-horizontalPadding + iconsMargin)

                // The labels overlap when the right end of the cluster label plus a margin reaches
                // the next label's left edge. Example: labels 40 wide at x=100 and x=110 give
                // 120+4 ≥ 90, so they merge. With x=200 instead, 124 < 180, so they stay apart.
                val currentIntersection = eventX + iconsMargin >= nextEventX
                hasIntersection = hasIntersection or currentIntersection
                // Flushing the previous cluster stores it under the index of the item before this
                // one. A new cluster then starts from the next item.
                if (!currentIntersection) {
                    val alarmEventData = AlarmDrawingData(
                        index = index - 1,
                        timestamps = eventsIndexes.toList(),
                        timestampText = text,
                        x = alarmTimestampX
                    )
                    updatedAlarmDrawingData.add(alarmEventData)
                    eventsIndexes.clear()
                    eventsXs.clear()
                    isEventFixed = true
                }
                eventsIndexes.addAll(nextAlarmEventData.timestamps)
                // A merged cluster re-forms its label from all its timestamps. A fresh cluster
                // takes the next item's label as it is.
                text = if (text.isNotEmpty() && currentIntersection) {
                    this.text(eventsIndexes)
                } else nextAlarmEventData.timestampText
                eventTextWidth = getTextWidth(text, eventTextPaint)
                eventsXs.add(nextAlarmEventData.x)
                // Recomputes the cluster anchor and its label's right end. The anchor is 0 while
                // the cluster is pinned left. When the last item is reached, the anchor becomes
                // that item's x. Otherwise the anchor is the midpoint of the first and last x,
                // clamped into the viewport.
                eventX = when {
                    !isEventFixed -> {
                        alarmTimestampX = 0F
                        eventTextWidth
                    }
                    index == alarmDrawingData.lastIndex -> {
                        alarmTimestampX = nextAlarmEventData.x
                        eventX
                    }
                    else -> {
                        alarmTimestampX = centre(eventsXs).coerceAtLeast(0F).coerceAtMost(vp.vpWidth)
                        (alarmTimestampX + eventTextWidth / 2).coerceAtLeast(iconsMargin + eventTextWidth)
                    }
                }
                if (index == alarmDrawingData.lastIndex) {
                    val alarm = AlarmDrawingData(
                        index = alarmDrawingData.lastIndex,
                        timestamps = eventsIndexes.toList(),
                        timestampText = text,
                        x = alarmTimestampX
                    )
                    updatedAlarmDrawingData.add(alarm)
                }
            }
            // Passes repeat while any merge happened and more than one cluster remains, because
            // merged labels are wider and may now overlap their neighbours. A single cluster, or a
            // pass without merges, ends the loop.
            val result = if (hasIntersection) ArrayList<AlarmDrawingData>(updatedAlarmDrawingData.size) else updatedAlarmDrawingData
            if (hasIntersection && updatedAlarmDrawingData.size > 1) {
                alarmDrawingData = updatedAlarmDrawingData
                updatedAlarmDrawingData = result
            } else {
                return updatedAlarmDrawingData
            }
        }
    }

    /**
     * Uses only the first and last positions. For example, [10, 30, 100] gives 10 + 90/2 = 55,
     * whatever lies between.
     */
    private fun centre(xs: List<Float>): Float {
        return when (xs.size) {
            0 -> 0F
            1 -> xs.first()
            else -> {
                xs.first() + (xs.last() - xs.first()) / 2
            }
        }
    }

    private fun text(timestamp: Long): String {
        return formatDate(context, getDate(timestamp), labelTimeFormat)
    }

    /**
     * One time gives one label and two times are joined by the separator. Three or more collapse
     * to the interval string of the first and last times. An empty list gives an empty label.
     */
    private fun text(timestamps: List<Long>): String {
        return when (timestamps.size) {
            0 -> ""
            1 -> text(timestamps.first())
            2 -> timestamps.joinToString(stringSeparator) { text(it) }
            else -> context.getString(
                R.string.graph_alarm_interval,
                text(timestamps.first()),
                text(timestamps.last())
            )
        }
    }

    /**
     * Returns the left edge of a label centred on eventX, kept between -horizontalPadding +
     * iconsMargin and the right edge minus the margin and the width. The right limit is applied
     * last, so it wins for wide labels. For example, vpWidth 300, padding 10, margin 4, width 40
     * and eventX 300 give 280, capped to 276.
     */
    internal fun getAlarmTimestampX(vp: Viewport, eventX: Float, eventSizeWidth: Float): Float {
        val minEventX = -this.horizontalPadding + iconsMargin
        val maxEventEndX = vp.vpWidth + this.horizontalPadding - this.iconsMargin
        val eventHorizontalOffset = eventSizeWidth / 2.0f
        return eventX.let { (it - eventHorizontalOffset).coerceAtLeast(minEventX) }
            .let { it.coerceAtMost(maxEventEndX - eventSizeWidth) }
    }

    /**
     * A start at or below zero counts as empty. That covers the default -1 and any count placed at
     * or left of the viewport origin.
     */
    data class AlarmCountData(
        var alarmCountTextStart: Float = -1F
    ) {
        fun isEmpty(): Boolean {
            return alarmCountTextStart <= 0F
        }
    }
}
