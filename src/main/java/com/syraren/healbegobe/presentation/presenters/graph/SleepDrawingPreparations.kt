package com.syraren.healbegobe.presentation.presenters.graph

import com.syraren.healbegobe.presentation.viewmodel.graph.AlarmEvent
import com.syraren.healbegobe.presentation.viewmodel.graph.EndTextBox
import com.syraren.healbegobe.presentation.viewmodel.graph.SkippedPeriod
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepBottomBox
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepPreparationData
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepTextBoxes
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepTimestampLabel
import com.syraren.healbegobe.presentation.viewmodel.graph.StartTextBox
import com.syraren.healbesdk.business_api.healthdata.data.sleep.AnxietyData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.RemEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.utils.dateutil.HOUR
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.getCalendar
import com.syraren.healbesdk.utils.dateutil.timestamp
import java.util.Calendar

/**
 * Turns a night's sleeps, anxiety levels, REM phases and alarms into chart positions. Every x is
 * in minutes from the graph start, which is the first sleep's start rounded down to the hour; the
 * graph ends on the hour at or after the last sleep end or alarm.
 */
object SleepDrawingPreparations {

    fun calculatePreparationData(
        daysBack: Int,
        sleeps: List<Sleep>,
        alarms: List<Long>,
        anxieties: List<AnxietyData>,
        nextDayFirstSleep: Sleep?
    ): SleepPreparationData {
        val hasMidnightSleep = nextDayFirstSleep != null && nextDayFirstSleep.start <= dayEnd(daysBack).timestamp
        val first = sleeps.firstOrNull() ?: return SleepPreparationData.empty(hasMidnightSleep)
        val start = first.start - first.start % HOUR
        val lastEnd = maxOf(
            sleeps.maxOf { it.end },
            alarms.maxOrNull() ?: 0L,
            anxieties.filter { it.timestampStart >= start }.maxOfOrNull { it.timestampEnd } ?: 0L
        )
        val end = if (lastEnd % HOUR == 0L) lastEnd else lastEnd - lastEnd % HOUR + HOUR
        val labels = (start..end step HOUR).mapIndexed { index, ts ->
            val hour = getCalendar(ts).get(Calendar.HOUR_OF_DAY)
            // The first label and each noon or midnight carry AM/PM for the 12-hour format.
            SleepTimestampLabel(ts, x(start, ts), index == 0 || hour == 0 || hour == 12)
        }
        // The gaps between the night's sleeps are marked as skipped.
        val skipped = sleeps.zipWithNext { before, after -> SkippedPeriod(x(start, before.end), x(start, after.start), false) }
        return SleepPreparationData(start, ((end - start) / 60).toShort(), labels, skipped, hasMidnightSleep)
    }

    /**
     * One line a sleep, through the anxiety levels measured during it.
     */
    fun getGraphPoints(
        preparation: SleepPreparationData,
        anxieties: List<AnxietyData>,
        sleeps: List<Sleep>
    ): List<List<SleepChartCoord>> = sleeps.map { sleep ->
        anxieties
            .filter { it.timestampStart >= sleep.start && it.timestampStart <= sleep.end }
            .sortedBy { it.timestampStart }
            .map { SleepChartCoord(x(preparation.graphStartTs, it.timestampStart), it.anxietyLevel.toFloat()) }
    }.filter { it.isNotEmpty() }

    fun getAwakeBoxes(preparation: SleepPreparationData, sleeps: List<Sleep>): List<SleepBottomBox> =
        sleeps.flatMap { it.awakes }.map { box(preparation, it.first, it.last) }

    fun getRemBoxes(preparation: SleepPreparationData, remEpisodes: List<RemEpisode>): List<SleepBottomBox> =
        remEpisodes.map { box(preparation, it.start, it.end) }

    /**
     * The start and end time of each sleep; the end counts the alarms that rang by it.
     */
    fun getTextBoxes(
        preparation: SleepPreparationData,
        sleeps: List<Sleep>,
        alarms: List<Long>
    ): List<SleepTextBoxes> = sleeps.map { sleep ->
        val start = preparation.graphStartTs
        val end = if (sleep.hasSleepEnded) {
            EndTextBox(
                sleep.end,
                x(start, sleep.end),
                EndTextBox.Icons(alarmsCount = alarms.count { it in sleep.start..sleep.end })
            )
        } else null
        SleepTextBoxes(StartTextBox(sleep.start, x(start, sleep.start)), end)
    }

    /**
     * Alarms that rang in the same minute share one mark.
     */
    fun getAlarms(preparation: SleepPreparationData, alarms: List<Long>): List<AlarmEvent> =
        alarms.sorted()
            .groupBy { it / 60 }
            .values
            .map { AlarmEvent(it, x(preparation.graphStartTs, it.first())) }

    private fun box(preparation: SleepPreparationData, from: Long, to: Long) =
        SleepBottomBox(x(preparation.graphStartTs, from), x(preparation.graphStartTs, to))

    private fun x(graphStart: Long, timestamp: Long): Float = (timestamp - graphStart) / 60f
}
