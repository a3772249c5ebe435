// Stand-in for the wristband device: its GATT characteristics and its API protocol, answered from its own state.
package com.syraren.stubs.wristband

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.zip.CRC32

/**
 * A wristband as the SDK sees it over Bluetooth: it is found by [name] and [mac], takes writes to
 * its characteristics and answers with notifications and reads in the wristband protocol (hex
 * frames "<#", binary frames "<;" with CRC32), from its own state: PIN and PUK, name, screen
 * orientation, sensor state, alarms and settings, battery, blood pressure, firmware images, and
 * the records a sync reads: minutes (short summaries and the anxiety of sleep), full summaries,
 * meals, sleep records and sleep events, each indexed from 0 in the order they were set.
 */
class Wristband(
        var name: String = "GoBe3 Stand-in",
        val mac: String = randomMac(),
        var pin: String = DEFAULT_PIN,
        val puk: String = "0123456789ABCDEF0123456789ABCDEF",
        /** Its MAC address without separators, then its 12-character BLE serial. */
        val serial: String = mac.replace(":", "") + "00300000A1B2",
        val sensorId: String = "HB003000A1B2C3D4"
) {
    /** One notification the wristband sends on [charUuid]. */
    class Notification(val charUuid: UUID, val value: ByteArray)

    /**
     * One minute of sensor data; [timestamp] in seconds, water losses in ml. [psychoState] holds
     * the GSR bits (1 up, 2 down, 4 sweat) and 8 once the neuro values are valid; the hydration
     * level is still being calculated while [hydrationValid] is false.
     */
    data class MinuteRecord(
            val timestamp: Int,
            val steps: Int = 0,
            val heartRate: Int = 0,
            val energyIn: Int = 0,
            val energyOut: Int = 0,
            val stressLevel: Int = 0,
            val hydrationLevel: Int = 0,
            val hydrationValid: Boolean = true,
            val metabolicWaterLoss: Int = 0,
            val activityWaterLoss: Int = 0,
            val emotionalTension: Int = 0,
            val psychoState: Int = 0,
            val anxietyLevel: Int = 0
    )

    /** A day's totals up to [timestamp]: kcal, grams, steps and metres. */
    data class FullSummary(
            val timestamp: Int,
            val energyIn: Float = 0f,
            val energyOut: Float = 0f,
            val carbohydratesIn: Float = 0f,
            val fatIn: Float = 0f,
            val proteinIn: Float = 0f,
            val steps: Int = 0,
            val distance: Int = 0
    )

    /** A meal from [start] to [end] (seconds): kcal and grams; [flags] as the meal's processing left it. */
    data class Meal(
            val start: Int,
            val end: Int,
            val energyIn: Float,
            val carbohydratesIn: Float = 0f,
            val fatIn: Float = 0f,
            val proteinIn: Float = 0f,
            val flags: Long = MEAL_FINISHED
    )

    /** A night's summary closed at [timestamp]; durations in minutes, efficiency and quality in percent. */
    data class SleepRecord(
            val timestamp: Int,
            val totalSleepTime: Int = 0,
            val totalAwakeTime: Int = 0,
            val totalTimeInBed: Int = 0,
            val sleepEfficiency: Int = 0,
            val sleepQuality: Int = 0,
            val recommendedSleepDuration: Int = 0,
            val baseSleepDuration: Int = 0,
            val activityBasedComponent: Int = 0,
            val stressBasedComponent: Int = 0
    )

    /** A sleep event of [type] at [timestamp]. */
    data class SleepEvent(val timestamp: Int, val type: Int)

    /** Services and their characteristics, as service discovery reports them. */
    val services: Map<UUID, List<UUID>> = mapOf(
            AUTH_SERVICE to listOf(AUTH_CHAR, CHANGE_PIN_CODE_CHAR, RESET_PIN_CODE_CHAR),
            API_SERVICE to listOf(API_CHAR),
            FW_SERVICE to listOf(RENAME_CHAR, VERSION_CHAR, UPLOAD_FW_CHAR, RESET_FW_CHAR),
            INFO_SERVICE to listOf(DEVICE_SN_CHAR, FIRMWARE_CHAR),
            GENERIC_ACCESS_SERVICE to listOf(DEVICE_NAME_CHAR)
    )

    @Volatile var onHand: Boolean = true
    @Volatile var charging: Boolean = false
    @Volatile var batteryLevel: Int = 80
    @Volatile var heartRate: Int = 64
    /** The next blood-pressure result: systolic, diastolic, heart rate; zeros make a wrong value. */
    @Volatile var pressure: Triple<Int, Int, Int> = Triple(120, 80, 64)
    @Volatile var pressureMeasureMillis: Long = 1_500
    /** True for 180 degrees. */
    @Volatile var screenRotated: Boolean = false
        private set
    /** Functional firmware; flashing an image takes its version from the image's first four bytes (little-endian). */
    @Volatile var firmwareVersion: Long = 0x01020304
    @Volatile var baseFirmwareVersion: Long = 0x01000000
    /** False while the wristband holds only its base firmware; flashing a functional image installs one. */
    @Volatile var functionalFirmware: Boolean = true
    @Volatile var bleVersion: String = "1a2"
    /** Firmware images uploaded per target (0 base/functional, 1 BLE, 2 display). */
    val firmwareImages: Map<Int, ByteArray> get() = synchronized(this) { images.mapValues { it.value.toByteArray() } }
    /** Alarms the wristband holds: id to (minutes since midnight, flags). */
    val alarms: Map<Int, Pair<Int, Long>> get() = synchronized(this) { alarmList.toMap() }
    /** The closed full summaries, and the running one that a sync reads first. */
    @Volatile var fullSummaries: List<FullSummary> = emptyList()
    @Volatile var currentFullSummary: FullSummary? = null
    @Volatile var meals: List<Meal> = emptyList()
    /** The closed sleep records, and the running one (tonight's recommendation). */
    @Volatile var sleepRecords: List<SleepRecord> = emptyList()
    @Volatile var currentSleepRecord: SleepRecord? = null
    @Volatile var sleepEvents: List<SleepEvent> = emptyList()
    /** Set when the wristband restarts, e.g. after flashing; the Bluetooth layer drops the link. */
    @Volatile var onRestart: (() -> Unit)? = null

    private val records = mutableListOf<MinuteRecord>()
    private var authorized = false
    private var initFlags = 0L
    private var timezoneOffset = 0
    private var timeSet = false
    private val stored = HashMap<Int, ByteArray>()
    private val generic = HashMap<Int, ByteArray>()
    private val alarmList = LinkedHashMap<Int, Pair<Int, Long>>()
    private var pressureStarted = 0L
    private val images = HashMap<Int, java.io.ByteArrayOutputStream>()
    private val upload = java.io.ByteArrayOutputStream()

    /** Replaces the minute records the wristband holds; they are synced from index 0. */
    @Synchronized
    fun setRecords(list: List<MinuteRecord>) {
        records.clear()
        records.addAll(list)
    }

    @Synchronized
    fun onConnected() {
        authorized = false
        upload.reset()
    }

    /** Reads of characteristics; null when the characteristic can't be read. */
    @Synchronized
    fun read(charUuid: UUID): ByteArray? = when (charUuid) {
        DEVICE_NAME_CHAR -> name.toByteArray()
        VERSION_CHAR -> bleVersion.toByteArray()
        DEVICE_SN_CHAR -> hex(serial).reversedArray()
        FIRMWARE_CHAR -> java.lang.Long.toHexString(firmwareVersion).toByteArray()
        else -> null
    }

    /** A write with response; returns the notifications the wristband sends back. */
    @Synchronized
    fun write(charUuid: UUID, data: ByteArray): List<Notification> = when (charUuid) {
        AUTH_CHAR -> {
            authorized = String(data) == pin
            listOf(Notification(AUTH_CHAR, byteArrayOf(if (authorized) 1 else 0)))
        }
        CHANGE_PIN_CODE_CHAR -> {
            val changed = authorized && String(data).isNotEmpty()
            if (changed) pin = String(data)
            listOf(Notification(CHANGE_PIN_CODE_CHAR, byteArrayOf(if (changed) 1 else 0)))
        }
        RESET_PIN_CODE_CHAR -> {
            val reset = String(data) == puk
            if (reset) pin = DEFAULT_PIN
            listOf(Notification(RESET_PIN_CODE_CHAR, byteArrayOf(if (reset) 1 else 0)))
        }
        RENAME_CHAR -> {
            name = String(data)
            emptyList()
        }
        API_CHAR -> api(data)?.let { listOf(Notification(API_CHAR, it)) } ?: emptyList()
        else -> emptyList()
    }

    /** A write without response: firmware image chunks and the upload reset. */
    @Synchronized
    fun writeNoResponse(charUuid: UUID, data: ByteArray): List<Notification> {
        when (charUuid) {
            RESET_FW_CHAR -> upload.reset()
            UPLOAD_FW_CHAR -> {
                upload.write(data)
                if (upload.size() >= IMAGE_FRAME_SIZE) {
                    val frame = upload.toByteArray()
                    upload.reset()
                    return listOf(Notification(API_CHAR, imageData(frame)))
                }
            }
            else -> return write(charUuid, data)
        }
        return emptyList()
    }

    // region API frames

    private class Request(val cmd: Int, val params: ByteArray, val bin: Boolean)

    private fun parse(data: ByteArray): Request? {
        if (data.size < 6) return null
        val marker = String(data, 0, 2, Charsets.US_ASCII)
        return when (marker) {
            "<#" -> {
                val text = String(data, Charsets.US_ASCII)
                val cmd = text.substring(2, 4).toInt(16)
                val len = text.substring(4, 6).toInt(16)
                Request(cmd, hex(text.substring(6, 6 + len)), false)
            }
            "<;" -> {
                val buf = le(data)
                buf.position(2)
                val cmd = buf.short.toInt() and 0xffff
                val len = buf.short.toInt() and 0xffff
                Request(cmd, data.copyOfRange(6, 6 + len), true)
            }
            else -> null
        }
    }

    private fun api(data: ByteArray): ByteArray? {
        val request = parse(data) ?: return null
        val type = request.cmd and 0x7f
        val isSet = request.cmd and 0x80 != 0
        val answer: Pair<Int, ByteArray>? = if (isSet) set(type, request.params) else get(type, request.params)
        return answer?.let { (cmd, body) -> frame(cmd, body, request.bin) }
    }

    private fun get(type: Int, params: ByteArray): Pair<Int, ByteArray> = when (type) {
        TYPE_SENSOR_STATE -> type to sensorState()
        TYPE_SENSOR_TIME -> type to le(8).putInt(now()).putInt(timezoneOffset).array()
        TYPE_USER_INFO -> type to (stored[type] ?: ByteArray(USER_INFO_SIZE))
        TYPE_BLOOD_PRESSURE -> bloodPressure()
        TYPE_SENSOR_INFO -> type to sensorInfo()
        TYPE_LOCALE_SETTINGS -> type to (stored[type] ?: ByteArray(LOCALE_SIZE))
        TYPE_HEART_INFO -> type to le(8).putInt(now()).put(heartRate.toByte()).put(16).put(pressure.first.toByte()).put(pressure.second.toByte()).array()
        TYPE_HYDRATION_SETTINGS -> type to (stored[type] ?: ByteArray(HYDRATION_SIZE))
        TYPE_GENERIC_DATA -> genericData(params)
        TYPE_SHORT_SUMMARY_EX2 -> type to records(records, params, 6, null, ::shortSummaryEx2)
        TYPE_SHORT_SUMMARY_EX4 -> type to records(records, params, 6, null, ::shortSummaryEx4)
        TYPE_FULL_SUMMARY -> type to records(fullSummaries, params, 6, currentFullSummary, ::fullSummary)
        TYPE_MEAL -> type to records(meals, params, 6, null, ::meal)
        TYPE_OLD_SLEEP_EVENT -> type to records(sleepEvents, params, 6, null, ::sleepEvent)
        in RECORD_TYPES -> type to ByteArray(0)
        else -> firmwareValue(type)?.let { type to le(4).putInt(it.toInt()).array() } ?: status(type, STATUS_NOT_SUPPORTED)
    }

    private fun set(type: Int, params: ByteArray): Pair<Int, ByteArray>? = when (type) {
        TYPE_SENSOR_TIME -> {
            timezoneOffset = le(params).apply { int }.int
            timeSet = true
            initFlags = initFlags or FLG_SYSTEM_TIME
            TYPE_SENSOR_STATE to sensorState()
        }
        TYPE_SENSOR_TIMEZONE -> {
            timezoneOffset = le(params).int
            TYPE_SENSOR_TIME to le(8).putInt(now()).putInt(timezoneOffset).array()
        }
        TYPE_USER_INFO, TYPE_UPDATED_USER_INFO -> {
            stored[TYPE_USER_INFO] = params
            initFlags = initFlags or FLG_USER_INFO or FLG_MODEL
            TYPE_SENSOR_STATE to sensorState()
        }
        TYPE_DISPLAY_CONTROL -> {
            when (le(params).int) {
                0 -> screenRotated = false
                1 -> screenRotated = true
                else -> screenRotated = !screenRotated
            }
            status(type or 0x80, STATUS_SUCCEEDED)
        }
        TYPE_LOCALE_SETTINGS, TYPE_HYDRATION_SETTINGS -> {
            stored[type] = params
            status(type or 0x80, STATUS_SUCCEEDED)
        }
        TYPE_GENERIC_DATA -> {
            val dataType = le(params).short.toInt() and 0xffff
            generic[dataType] = params
            if (dataType == GENERIC_ALARM_LIST) readAlarms(params)
            status(type or 0x80, STATUS_SUCCEEDED)
        }
        TYPE_SENSOR_CONTROL -> control(le(params).short.toInt() and 0xffff)
        else -> status(type or 0x80, STATUS_NOT_SUPPORTED)
    }

    /** Control commands; only the image deletes answer, the rest act without a reply. */
    private fun control(code: Int): Pair<Int, ByteArray>? {
        when (code) {
            CTRL_STOP -> initFlags = initFlags and FLG_RUNNING.inv()
            CTRL_START -> {
                // The sensor starts by restarting the wristband, which drops the link.
                initFlags = initFlags or FLG_RUNNING
                onRestart?.invoke()
            }
            CTRL_RESET -> {
                factoryReset()
                onRestart?.invoke()
            }
            CTRL_MEASURE_PRESSURE -> pressureStarted = System.currentTimeMillis()
            CTRL_DELETE_DSP_IMAGE, CTRL_DELETE_BLE_IMAGE, CTRL_DELETE_FLASH_IMAGE -> {
                images.remove(imageTarget(code))
                return status(TYPE_SENSOR_CONTROL or 0x80, STATUS_SUCCEEDED)
            }
            CTRL_FLASH_DSP, CTRL_FLASH_BLE, CTRL_FLASH_DEVICE -> flash(imageTarget(code))
        }
        return null
    }

    private fun factoryReset() {
        pin = DEFAULT_PIN
        initFlags = 0
        timeSet = false
        stored.clear()
        generic.clear()
        alarmList.clear()
        records.clear()
        fullSummaries = emptyList()
        currentFullSummary = null
        meals = emptyList()
        sleepRecords = emptyList()
        currentSleepRecord = null
        sleepEvents = emptyList()
        screenRotated = false
    }

    private fun flash(target: Int) {
        val image = images[target]?.toByteArray() ?: return
        if (image.size >= 4 && target == 0) {
            firmwareVersion = le(image).int.toLong() and 0xffffffffL
            functionalFirmware = true
        }
        onRestart?.invoke()
    }

    private fun readAlarms(params: ByteArray) {
        alarmList.clear()
        val buf = le(params)
        buf.position(2 + 4)
        while (buf.remaining() >= ALARM_SIZE) {
            val id = buf.get().toInt() and 0xff
            buf.get()
            val minutes = buf.short.toInt() and 0xffff
            val flags = buf.int.toLong() and 0xffffffffL
            alarmList[id] = minutes to flags
        }
    }

    private fun genericData(params: ByteArray): Pair<Int, ByteArray> {
        val dataType = le(params).short.toInt() and 0xffff
        // Records: a record set follows the type (a block's entry count after its time limit); the
        // sleep records without one answer the running record.
        val set = params.copyOfRange(2, params.size)
        val found = when (dataType) {
            GENERIC_SLEEP_DATA -> records(sleepRecords, set, 8, currentSleepRecord, ::sleepRecord)
            GENERIC_SLEEP_DETAILED -> records(records, set, 8, null, ::sleepDetailed)
            GENERIC_SLEEP_EVENTS -> records(sleepEvents, set, 8, null, ::sleepEvent)
            else -> null
        }
        if (found != null) return TYPE_GENERIC_DATA to le(2).putShort(dataType.toShort()).array() + found
        val body = generic[dataType]
                ?: if (dataType == GENERIC_ALARM_LIST) le(6).putShort(dataType.toShort()).putInt(0).array()
                else le(2 + GENERIC_DEFAULT_SIZE).putShort(dataType.toShort()).array()
        return TYPE_GENERIC_DATA to body
    }

    private fun bloodPressure(): Pair<Int, ByteArray> = when {
        pressureStarted == 0L || !onHand -> status(TYPE_BLOOD_PRESSURE, STATUS_FAILED)
        System.currentTimeMillis() - pressureStarted < pressureMeasureMillis -> status(TYPE_BLOOD_PRESSURE, STATUS_IN_PROGRESS)
        else -> {
            pressureStarted = 0
            TYPE_BLOOD_PRESSURE to le(8).putShort(pressure.first.toShort()).putShort(pressure.second.toShort())
                    .putShort(pressure.third.toShort()).putShort(0).array()
        }
    }

    /**
     * The answer to a record request: [params] hold a record set (the first index and how many
     * records an entry groups) and, for a block, the number of entries at [blockAt]; without a
     * record set the running record [current] answers, with index -1. Past the last record the
     * answer is empty.
     */
    private fun <T> records(list: List<T>, params: ByteArray, blockAt: Int, current: T?,
                            encode: (total: Int, index: Int, group: List<T>) -> ByteArray): ByteArray {
        if (params.size < 6) return current?.let { encode(list.size, -1, listOf(it)) } ?: ByteArray(0)
        val buf = le(params)
        var start = buf.int.toLong() and 0xffffffffL
        val count = (buf.short.toInt() and 0xffff).coerceAtLeast(1)
        val entries = if (params.size >= blockAt + 2) buf.getShort(blockAt).toInt() and 0xffff else 1
        val answer = java.io.ByteArrayOutputStream()
        repeat(entries) {
            if (start >= list.size) return answer.toByteArray()
            val end = minOf(start + count, list.size.toLong()).toInt()
            answer.write(encode(list.size, end - 1, list.subList(start.toInt(), end)))
            start = end.toLong()
        }
        return answer.toByteArray()
    }

    /** A short summary of a group of minutes: steps and water losses add up, the rest is the last minute. */
    private fun shortSummaryEx2(total: Int, index: Int, group: List<MinuteRecord>): ByteArray {
        val last = group.last()
        val flags = (if (charging) FLAG_CHARGING else 0) or (if (last.hydrationValid) FLAG_VALID_HYDRATION else FLAG_CALCULATING_HYDRATION)
        return le(SHORT_SUMMARY_EX2_SIZE)
                .putInt(total).putInt(index).putInt(last.timestamp).putShort(timezoneOffset.toShort())
                .put(last.energyIn.toByte()).put(last.energyOut.toByte()).put(last.heartRate.toByte())
                .put(last.stressLevel.toByte()).put(flags.toByte())
                .put(last.hydrationLevel.toByte()).putShort(group.sumOf { it.steps }.toShort()).put(batteryLevel.toByte())
                .array()
    }

    private fun shortSummaryEx4(total: Int, index: Int, group: List<MinuteRecord>): ByteArray {
        val last = group.last()
        return le(SHORT_SUMMARY_EX4_SIZE)
                .putInt(total).putInt(index).putInt(last.timestamp).put((timezoneOffset / 900).toByte())
                .put(0).put(batteryLevel.toByte()).put(group.size.toByte()).putShort(0)
                .put(last.energyIn.toByte()).put(last.energyOut.toByte()).put(last.heartRate.toByte())
                .put(group.maxOf { it.heartRate }.toByte()).put(group.minOf { it.heartRate }.toByte()).put(last.anxietyLevel.toByte())
                .putShort(group.sumOf { it.steps }.toShort()).putShort(0)
                .put((if (last.hydrationValid) last.hydrationLevel else HYDRATION_CALCULATING).toByte())
                .put((group.sumOf { it.metabolicWaterLoss } * 10).toByte()).putShort(group.sumOf { it.activityWaterLoss }.toShort())
                .putShort(last.emotionalTension.toShort()).put(last.psychoState.toByte()).put(last.stressLevel.toByte())
                .array()
    }

    /** The anxiety of a group of minutes, as the sleep's detailed data. */
    private fun sleepDetailed(total: Int, index: Int, group: List<MinuteRecord>): ByteArray =
            le(SLEEP_DETAILED_SIZE).putInt(total).putInt(index).putInt(group.last().timestamp)
                    .put(group.last().anxietyLevel.toByte()).put((timezoneOffset / 900).toByte()).array()

    private fun fullSummary(total: Int, index: Int, group: List<FullSummary>): ByteArray = group.last().run {
        le(FULL_SUMMARY_SIZE).putInt(total).putInt(index).putInt(timestamp).putInt(timezoneOffset)
                .putFloat(energyIn).putFloat(energyOut).putFloat(0f).putFloat(0f)
                .putFloat(carbohydratesIn).putFloat(0f).putFloat(fatIn).putFloat(0f).putFloat(proteinIn).putFloat(0f)
                .putInt(steps).putInt(distance)
                .array()
    }

    private fun meal(total: Int, index: Int, group: List<Meal>): ByteArray = group.last().run {
        le(MEAL_SIZE).putInt(total).putInt(index).putInt(end).putInt(timezoneOffset)
                .putInt(start).putInt(start).putInt(end).putInt(flags.toInt())
                .putFloat(energyIn).putFloat(carbohydratesIn).putFloat(fatIn).putFloat(proteinIn)
                .array()
    }

    private fun sleepRecord(total: Int, index: Int, group: List<SleepRecord>): ByteArray = group.last().run {
        le(SLEEP_RECORD_SIZE).putInt(total).putInt(index).putInt(timestamp).putInt(timezoneOffset)
                .putShort(totalSleepTime.toShort()).putShort(totalAwakeTime.toShort()).putShort(totalTimeInBed.toShort()).putShort(0)
                .put(sleepEfficiency.toByte()).put(sleepQuality.toByte()).putShort(0)
                .putShort(recommendedSleepDuration.toShort()).putShort(0).putShort(baseSleepDuration.toShort())
                .putShort(0).putShort(activityBasedComponent.toShort()).putShort(stressBasedComponent.toShort())
                .array()
    }

    /** A sleep event; the older system event that the wristband also answers has the same form. */
    private fun sleepEvent(total: Int, index: Int, group: List<SleepEvent>): ByteArray =
            le(SLEEP_EVENT_SIZE).putInt(total).putInt(index).putInt(group.last().timestamp).putInt(timezoneOffset)
                    .putInt(group.last().type).array()

    private fun firmwareValue(type: Int): Long? {
        val target = when (type) {
            0x71, 0x72 -> 0
            0x76, 0x77 -> 1
            0x7B, 0x7C -> 2
            else -> return null
        }
        val image = images[target]?.toByteArray() ?: ByteArray(0)
        return if (type in intArrayOf(0x72, 0x77, 0x7C)) image.size.toLong()
        else CRC32().apply { update(image) }.value
    }

    /**
     * A firmware part: "<#", command and length as hex text, then the part (its offset in the
     * image, 32-bit, and the image bytes) padded to 114 bytes.
     */
    private fun imageData(frame: ByteArray): ByteArray {
        val text = String(frame, 0, 6, Charsets.US_ASCII)
        val cmd = text.substring(2, 4).toInt(16)
        val len = text.substring(4, 6).toInt(16)
        val target = when (cmd and 0x7f) {
            0x74 -> 0
            0x79 -> 1
            0x7D -> 2
            else -> return frame(0, status(cmd, STATUS_NOT_SUPPORTED).second, false)
        }
        val offset = le(frame.copyOfRange(6, 10)).int
        val image = images[target]?.toByteArray() ?: ByteArray(0)
        val data = frame.copyOfRange(10, 6 + len)
        val grown = image.copyOf(maxOf(image.size, offset + data.size))
        data.copyInto(grown, offset)
        images[target] = java.io.ByteArrayOutputStream().apply { write(grown) }
        return frame(0, status(cmd, STATUS_SUCCEEDED).second, false)
    }

    private fun imageTarget(code: Int) = when (code) {
        CTRL_DELETE_DSP_IMAGE, CTRL_FLASH_DSP -> 2
        CTRL_DELETE_BLE_IMAGE, CTRL_FLASH_BLE -> 1
        else -> 0
    }

    private fun sensorState(): ByteArray {
        val flags = initFlags or (if (onHand) 0 else FLG_TAKEN_OFF)
        val battery = batteryLevel + if (charging) 100 else 0
        return le(40).putInt(API_VERSION.toInt()).putInt(firmwareVersion.toInt()).putInt(flags.toInt())
                .putInt(0).putInt(0).putInt(0)
                .putInt(if (timeSet) now() else 0).putInt(timezoneOffset).putInt(0).putInt(battery)
                .array()
    }

    private fun sensorInfo(): ByteArray {
        val buf = le(SENSOR_INFO_SIZE)
        buf.putInt(API_VERSION.toInt()).putInt(0).putInt(firmwareVersion.toInt()).putInt(if (functionalFirmware) FW_FLAG_FUNC else 0)
        buf.put(sensorId.toByteArray().copyOf(16))
        buf.putInt(baseFirmwareVersion.toInt()).putInt(0).putInt(0).putInt(0)
        buf.put(ByteArray(32))
        buf.put(mac.split(":").map { it.toInt(16).toByte() }.reversed().toByteArray())
        return buf.array()
    }

    private fun status(cmd: Int, status: Int): Pair<Int, ByteArray> =
            TYPE_CMD_STATUS to le(6).putShort(cmd.toShort()).putInt(status).array()

    private fun frame(cmd: Int, body: ByteArray, bin: Boolean): ByteArray = if (bin) {
        val head = le(6 + body.size).put("<;".toByteArray()).putShort(cmd.toShort()).putShort(body.size.toShort()).put(body).array()
        val crc = CRC32().apply { update(head) }.value
        le(head.size + 4).put(head).putInt(crc.toInt()).array()
    } else {
        String.format("<#%02X%02X%s", cmd, body.size * 2, body.joinToString("") { String.format("%02X", it) }).toByteArray()
    }

    private fun now(): Int = (System.currentTimeMillis() / 1000).toInt()

    // endregion

    companion object {
        const val DEFAULT_PIN = "000000"

        val AUTH_SERVICE: UUID = UUID.fromString("c7c49271-4a41-4223-aa5b-e9cfd76bd862")
        val AUTH_CHAR: UUID = UUID.fromString("f84b607f-af90-4505-b035-bf55e5c0f5c4")
        val CHANGE_PIN_CODE_CHAR: UUID = UUID.fromString("3c1e437a-d8c8-4554-8e42-eb177e838229")
        val RESET_PIN_CODE_CHAR: UUID = UUID.fromString("0e2fd5ac-381c-4be7-9985-cc3d841fb5ac")
        val API_SERVICE: UUID = UUID.fromString("1bb21a49-4762-4939-9d50-868ddec2cb34")
        val API_CHAR: UUID = UUID.fromString("34e6c128-c04e-4e98-98c6-3bf0b196c3fe")
        val FW_SERVICE: UUID = UUID.fromString("4c6607e0-2c3d-4fca-b201-0246773d6e9c")
        val RENAME_CHAR: UUID = UUID.fromString("b0bb322e-9eee-4e95-bcfa-0f8aac21c5f6")
        val VERSION_CHAR: UUID = UUID.fromString("3caa023c-cd85-44ba-8f64-679e77c64c8a")
        val UPLOAD_FW_CHAR: UUID = UUID.fromString("c2c4b2b1-ee57-4d88-bbf6-ae3f51e5eed1")
        val RESET_FW_CHAR: UUID = UUID.fromString("2c7bf70d-b5e9-4c5c-b8c6-30df16fd1a3d")
        val GENERIC_ACCESS_SERVICE: UUID = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb")
        val DEVICE_NAME_CHAR: UUID = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb")
        val INFO_SERVICE: UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
        val DEVICE_SN_CHAR: UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb")
        val FIRMWARE_CHAR: UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")

        /** Binary frames and block requests from this API version on; short summaries without anxiety. */
        const val API_VERSION = 0x20180925L

        private const val TYPE_CMD_STATUS = 0x00
        private const val TYPE_SENSOR_STATE = 0x01
        private const val TYPE_SENSOR_TIME = 0x02
        private const val TYPE_SENSOR_TIMEZONE = 0x03
        private const val TYPE_USER_INFO = 0x05
        private const val TYPE_UPDATED_USER_INFO = 0x06
        private const val TYPE_BLOOD_PRESSURE = 0x08
        private const val TYPE_SENSOR_INFO = 0x0A
        private const val TYPE_DISPLAY_CONTROL = 0x0C
        private const val TYPE_LOCALE_SETTINGS = 0x0D
        private const val TYPE_GENERIC_DATA = 0x0F
        private const val TYPE_HEART_INFO = 0x12
        private const val TYPE_HYDRATION_SETTINGS = 0x1A
        private const val TYPE_SHORT_SUMMARY_EX2 = 0x2D
        private const val TYPE_SHORT_SUMMARY_EX4 = 0x26
        private const val TYPE_FULL_SUMMARY = 0x2C
        private const val TYPE_MEAL = 0x13
        private const val TYPE_OLD_SLEEP_EVENT = 0x2B
        private const val TYPE_SENSOR_CONTROL = 0x7F

        private const val STATUS_SUCCEEDED = 0
        private const val STATUS_FAILED = 1
        private const val STATUS_IN_PROGRESS = 8
        private const val STATUS_NOT_SUPPORTED = 128

        private const val CTRL_STOP = 0x00
        private const val CTRL_START = 0x01
        private const val CTRL_RESET = 0x02
        private const val CTRL_MEASURE_PRESSURE = 0x28
        private const val CTRL_DELETE_DSP_IMAGE = 0x2A
        private const val CTRL_FLASH_DSP = 0x2B
        private const val CTRL_DELETE_BLE_IMAGE = 0x2C
        private const val CTRL_FLASH_BLE = 0x2D
        private const val CTRL_DELETE_FLASH_IMAGE = 0x2E
        private const val CTRL_FLASH_DEVICE = 0x2F

        private const val FLG_SYSTEM_TIME = 0b1L
        private const val FLG_USER_INFO = 0b10L
        private const val FLG_MODEL = 0b100L
        private const val FLG_RUNNING = 0b1000L
        private const val FLG_TAKEN_OFF = 0b100000L
        private const val FW_FLAG_FUNC = 1
        private const val FLAG_CHARGING = 1
        private const val FLAG_VALID_HYDRATION = 4
        private const val FLAG_CALCULATING_HYDRATION = 8
        private const val HYDRATION_CALCULATING = -128
        /** A meal whose processing has finished. */
        const val MEAL_FINISHED = 1L shl 31

        private const val GENERIC_ALARM_LIST = 34579
        private const val GENERIC_SLEEP_DATA = 33808
        private const val GENERIC_SLEEP_DETAILED = 33809
        private const val GENERIC_SLEEP_EVENTS = 33811
        /** Record types of this wristband that hold no records: system events, resync ranges. */
        private val RECORD_TYPES = setOf(0x14, 0x1E, 0x20, 0x21)
        private const val GENERIC_DEFAULT_SIZE = 12
        private const val ALARM_SIZE = 8
        private const val USER_INFO_SIZE = 52
        private const val LOCALE_SIZE = 16
        private const val HYDRATION_SIZE = 8
        private const val SENSOR_INFO_SIZE = 124
        private const val SHORT_SUMMARY_EX2_SIZE = 26
        private const val SHORT_SUMMARY_EX4_SIZE = 40
        private const val SLEEP_DETAILED_SIZE = 14
        private const val FULL_SUMMARY_SIZE = 96
        private const val MEAL_SIZE = 48
        private const val SLEEP_RECORD_SIZE = 40
        private const val SLEEP_EVENT_SIZE = 20
        private const val IMAGE_FRAME_SIZE = 6 + 114

        /** A locally administered address, so every stand-in wristband has its own. */
        fun randomMac(): String = (listOf(0xC2) + List(5) { java.util.concurrent.ThreadLocalRandom.current().nextInt(256) })
                .joinToString(":") { String.format("%02X", it) }

        private fun le(size: Int): ByteBuffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)
        private fun le(bytes: ByteArray): ByteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        private fun hex(text: String): ByteArray = ByteArray(text.length / 2) { text.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
    }
}
