/*
 * Maps sleep event records between their network, database and device forms, and turns stored raw
 * events into higher-level sleep data. SleepEventConverter fills SleepEventRaw rows from an
 * EventNetwork or an HBMdlSleepEvent, and builds SleepEventNetwork payloads from a row or a device
 * event. The list extensions read rows in list order. toSleepEvents splits each row's flag bits
 * into separate events, and toSleepEpisodes and toRemEpisodes pair start rows with later closing
 * rows. toSleeps then merges episodes that lie close together into Sleep objects, while
 * toSleepEpisodes reads the database to close an episode that has no end event.
 */
package com.syraren.healbesdk.business_api.converters.tools

import com.syraren.healbesdk.business_api.healthdata.data.sleep.RemEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep.Companion.toSleep
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEvent
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEventType
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.models.SleepEventRaw
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepEvent
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.SleepEventNetwork
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.daysFrom
import com.syraren.healbesdk.utils.dateutil.timestamp

internal object SleepEventConverter : HBConverter<EventNetwork, SleepEventRaw, HBMdlSleepEvent>() {
    override fun toDbEntity(data: EventNetwork): SleepEventRaw {
        return SleepEventRaw().apply {
            eventData = data.eventData
            eventType = data.eventType
            // Each network event becomes one row, so the count is fixed at one.
            recordCount = 1
            sensorId = data.sensorId
            recordIndex = data.recordIndex
            recordTimestamp = data.recordTimestamp
            utcOffset = data.utcOffset
            moduleId = data.moduleId.toInt()
        }
    }

    /**
     * Only type, index, timestamp and offset are set here, so eventData, sensorId, moduleId and
     * recordCount keep whatever defaults SleepEventRaw gives them.
     */
    override fun toDbEntity(hbEntity: HBMdlSleepEvent): SleepEventRaw {
        return SleepEventRaw().apply {
            eventType = hbEntity.eventType.toInt()
            recordIndex = hbEntity.recordIndex
            recordTimestamp = hbEntity.timestamp.toLong()
            utcOffset = hbEntity.timezoneOffset
        }
    }

    override fun toApiPayload(entity: SleepEventRaw): SleepEventNetwork {
        return SleepEventNetwork(
            entity.recordIndex,
            entity.recordTimestamp,
            entity.utcOffset,
            entity.eventType,
            entity.eventData,
            entity.sensorId
        )
    }

    /**
     * Only four arguments are passed, so eventData and sensorId take SleepEventNetwork's defaults.
     */
    override fun toApiPayload(hbEntity: HBMdlSleepEvent): SleepEventNetwork {
        return SleepEventNetwork(
            hbEntity.recordIndex,
            hbEntity.timestamp.toLong(),
            hbEntity.timezoneOffset,
            hbEntity.eventType.toInt()
        )
    }
}

fun List<SleepEventRaw>.toSleepEvents(): List<SleepEvent> {
    val list = ArrayList<SleepEvent>()

    for (event: SleepEventRaw in this) {
        // One row can yield several events. For example, a row whose eventType matches two types
        // gives two SleepEvents with the same timestamp.
        list += SleepEventType.byFlags(event.eventType).map { SleepEvent(it, event.recordTimestamp) }
    }

    return list
}

fun List<SleepEventRaw>.toSleepEpisodes(): List<SleepEpisode> {
    if (isEmpty()) return emptyList()

    val episodes = ArrayList<SleepEpisode>()
    // A value of -1 means no episode is open. A second start event while one is open replaces the
    // earlier start rather than closing it.
    var sleepStart = -1L

    for (event: SleepEventRaw in this) {

        if (event.isSleepStartEvent()) {
            sleepStart = event.recordTimestamp
        } else if (sleepStart >= 0 && (event.isSleepEndEvent() || event.isSensorTurnedOffEvent())) {
            // End or sensor-off rows that come before any start are skipped by the sleepStart
            // check. The last flag is true only when a sensor-turned-off row closed the episode.
            episodes.add(
                SleepEpisode(
                    sleepStart,
                    event.recordTimestamp,
                    false,
                    event.isSensorTurnedOffEvent()
                )
            )
            sleepStart = -1
        }
    }

    // end last episode
    if (sleepStart >= 0) {
        val daysFrom = daysFrom(sleepStart)
        val dayEnd = dayEnd(daysFrom).timestamp

        // A still-open episode is closed at the last timestamp this query finds between sleepStart
        // and dayEnd(daysFrom(sleepStart)). A result of 0 is treated as no data, and the current
        // time is used instead.
        val lastSyncEpisode = DataStorage.db.anxietyDao().getLastTimestampBetween(sleepStart, dayEnd)

        episodes.add(
            SleepEpisode(
                sleepStart,
                if (lastSyncEpisode == 0L) currentTimestamp else lastSyncEpisode,
                false,
                false
            )
        )
    }

    return episodes.toList()
}

fun List<SleepEventRaw>.toRemEpisodes(): List<RemEpisode> {
    if (isEmpty()) return emptyList()

    val res = ArrayList<RemEpisode>(size / 2)

    var start: Long = 0
    var startFound = false

    for (i in 0 until size) {
        // Any row with the REM_START bit starts or restarts an episode. The next row without that
        // bit ends it, whatever its type. A trailing start with no closing row is dropped.
        if (this[i].eventType and SleepEventType.REM_START.type != 0) {
            start = this[i].recordTimestamp
            startFound = true
        } else if (startFound == true) {
            res.add(RemEpisode(start, this[i].recordTimestamp))
            startFound = false
        }
    }

    return res
}

fun List<SleepEpisode>.toSleeps(maxDiffToMerge: Long): List<Sleep> {
    val result = mutableListOf<Sleep>()

    val lsIterator = this.iterator()

    while(lsIterator.hasNext()) {
        val currEpisode = lsIterator.next()
        val prevSleep = result.lastOrNull()

        // The gap is measured from the end of the last merged Sleep. For example, with
        // maxDiffToMerge 600, an episode starting 500 after it joins that Sleep, while one
        // starting 700 after begins a new Sleep. A negative gap from overlap also merges.
        if (prevSleep != null && currEpisode.start - prevSleep.end <= maxDiffToMerge) {
            result[result.lastIndex] = prevSleep.addSleepEpisode(currEpisode)
        } else {
            result.add(currEpisode.toSleep())
        }
    }


    return result
}
