// Stand-in for the app's REST server: the endpoints the SDK calls (accounts, profile, avatar, devices, firmware, periodic data, weight, logs).
package com.syraren.stubs.server

import java.security.MessageDigest
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.zip.CRC32
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * What the server holds for the SDK, and its answers. Every request but log in, register and
 * password reset must carry a live access id (in the body as "access_id", or in the "accessid"
 * header); otherwise the answer is response code 30.
 */
class SdkBackend {

    class Account(val email: String, var passwordHash: String, val userUUID: String, val registered: Instant) {
        var userInfo: JsonObject = JsonObject(emptyMap())
        var integrations: JsonElement = JsonArray(emptyList())
        var avatar: ByteArray? = null
        var phones: List<JsonElement> = emptyList()
        var wristband: JsonObject? = null
        var passwordResets = 0
        var pinResets = 0
        var confirmationRequests = 0
        /** Uploaded periodic records by request code, each with its "sensor_id". */
        val records = mutableMapOf<Int, MutableList<JsonObject>>()
        val weights = mutableListOf<Stamped>()
        val goals = mutableListOf<Stamped>()
        val logs = mutableListOf<UploadedLog>()
    }

    /** A weight or goal with the time it last changed, in epoch milliseconds. */
    class Stamped(var item: JsonObject, var lastUpdate: Long)

    class UploadedLog(val sensorId: String, val type: Int, val fileName: String?, val bytes: ByteArray)

    class Firmware(val uuid: String, val type: Int, val version: String, val bytes: ByteArray) {
        val crc32: Long = CRC32().apply { update(bytes) }.value
    }

    private val accounts = mutableMapOf<String, Account>()
    private val sessions = mutableMapOf<String, Account>()
    private val avatars = mutableMapOf<String, ByteArray>()
    private val firmwares = mutableListOf<Firmware>()
    private var nextId = 1L
    private var lastStamp = 0L

    @Synchronized
    fun account(email: String): Account? = accounts[email.lowercase()]

    /** Puts a firmware image on the server; a firmware check offers it to wristbands with an older one. */
    @Synchronized
    fun publishFirmware(type: Int, version: String, bytes: ByteArray): Firmware =
        Firmware(UUID.randomUUID().toString(), type, version, bytes).also { firmwares += it }

    fun install(server: StandInServer) {
        server.route("POST", "/api") { synchronized(this) { api(it) } }
        server.route("GET", "/api/*") { synchronized(this) { download(it) } }
        server.route("GET", "/avatars/*") { request ->
            synchronized(this) { avatars[request.path.substringAfterLast('/')] }
                ?.let { StandInReply.bytes(it, "image/*") } ?: StandInReply.text(404, "no such avatar")
        }
        server.route("GET", "/firmware/*") { request ->
            synchronized(this) { firmwares.find { it.uuid == request.path.substringAfterLast('/') } }
                ?.let { StandInReply.bytes(it.bytes) } ?: StandInReply.text(404, "no such firmware")
        }
        server.route("GET", "/UsersWeightData/GetByLastUpdate") { synchronized(this) { withUser(it) { a -> page(a.weights, it) } } }
        server.route("POST", "/UsersWeightData/BulkUpdate") { synchronized(this) { withUser(it) { a -> bulkUpdate(a, it.jsonObject()) } } }
        server.route("GET", "/UsersWeightGoal/GetByLastUpdate") { synchronized(this) { withUser(it) { a -> page(a.goals, it) } } }
        server.route("POST", "/UsersWeightGoal/Create") { synchronized(this) { withUser(it) { a -> createGoal(a, it.jsonObject()) } } }
        server.route("POST", "/UsersWeightGoal/ChangeStatus") { synchronized(this) { withUser(it) { a -> changeGoalStatus(a, it.jsonObject()) } } }
    }

    // --- POST /api: the operation is chosen by the "request" code --------------------------------

    private fun api(request: StandInRequest): StandInReply {
        val form = if (request.isMultipart) request.form() else emptyMap()
        val body = if (request.isMultipart) JsonObject(form.mapValues { JsonPrimitive(it.value.text) }) else request.jsonObject()
        val code = body.int("request") ?: return status(null, 3)
        when (code) {
            1 -> return logIn(code, body)
            2 -> return register(code, body)
            52 -> return resetPassword(code, body)
        }
        val accessId = body.string("access_id") ?: request.headers["accessid"]
        val account = sessions[accessId] ?: return status(code, 30)
        return when (code) {
            3 -> updateUserInfo(code, account, accessId!!, body)
            4 -> uploadAvatar(code, account, form["photo"])
            5 -> registerWristband(code, account, body)
            6 -> getWristband(code, account)
            7 -> checkFirmware(code, account, body)
            11 -> deleteAvatar(code, account)
            60 -> updatePhones(code, account, body)
            63 -> resetPin(code, account, body)
            69 -> uploadLog(code, account, form)
            24, 40, 41, 42, 43, 44, 72, 75 -> uploadRecords(code, account, body)
            else -> status(code, 4)
        }
    }

    private fun logIn(code: Int, body: JsonObject): StandInReply {
        val email = body.string("email") ?: return status(code, 3)
        val password = body.string("password") ?: return status(code, 3)
        val account = accounts[email.lowercase()] ?: return status(code, 35)
        if (account.passwordHash != hash(password)) return status(code, 32)
        return authReply(code, account, openSession(account))
    }

    private fun register(code: Int, body: JsonObject): StandInReply {
        val email = body.string("email")?.takeIf { it.contains('@') } ?: return status(code, 3)
        val password = body.string("password")?.takeIf { it.isNotEmpty() } ?: return status(code, 3)
        if (accounts.containsKey(email.lowercase())) return status(code, 33)
        val account = Account(email, hash(password), UUID.randomUUID().toString(), Instant.now())
        // A new profile holds every field the client reads, empty until the user fills it.
        account.userInfo = JsonObject(mapOf(
            "account" to JsonPrimitive(email), "sex" to JsonPrimitive(0),
            "weight" to JsonPrimitive(0), "height" to JsonPrimitive(0), "step_length" to JsonPrimitive(0),
            "b_day" to JsonPrimitive(0), "b_month" to JsonPrimitive(0), "b_year" to JsonPrimitive(0)
        ))
        accounts[email.lowercase()] = account
        return authReply(code, account, openSession(account))
    }

    private fun resetPassword(code: Int, body: JsonObject): StandInReply {
        val account = body.string("email")?.let { accounts[it.lowercase()] } ?: return status(code, 35)
        account.passwordResets++
        return status(code, 0)
    }

    /** With "user_info" the stored profile takes its fields; without, it is only read. */
    private fun updateUserInfo(code: Int, account: Account, accessId: String, body: JsonObject): StandInReply {
        (body["user_info"] as? JsonObject)?.let { account.userInfo = JsonObject(account.userInfo + it) }
        body["integrations"]?.takeIf { it is JsonArray }?.let { account.integrations = it }
        return authReply(code, account, accessId)
    }

    private fun uploadAvatar(code: Int, account: Account, photo: FormPart?): StandInReply {
        if (photo == null || photo.bytes.isEmpty()) return status(code, 3)
        val name = "${account.userUUID}-${nextId++}-${photo.fileName ?: "avatar"}"
        avatars[name] = photo.bytes
        account.avatar = photo.bytes
        val url = StandInServer.ADDRESS + "avatars/" + name
        account.userInfo = JsonObject(account.userInfo + ("avatar_url" to JsonPrimitive(url)))
        return reply(code, 0, "avatar_url" to JsonPrimitive(url))
    }

    private fun deleteAvatar(code: Int, account: Account): StandInReply {
        account.avatar = null
        account.userInfo = JsonObject(account.userInfo + ("avatar_url" to JsonPrimitive("")))
        return status(code, 0)
    }

    private fun registerWristband(code: Int, account: Account, body: JsonObject): StandInReply {
        val wristband = body["syraren"] as? JsonObject ?: return status(code, 3)
        account.wristband = wristband
        account.userInfo = JsonObject(account.userInfo + ("wristband_paired" to JsonPrimitive(true)))
        return status(code, 0)
    }

    private fun getWristband(code: Int, account: Account): StandInReply {
        val wristband = account.wristband ?: return status(code, 60)
        return reply(code, 0,
            "sensor_name" to JsonPrimitive(wristband.string("sensorName").orEmpty()),
            "sensor_id" to JsonPrimitive(wristband.string("sensorId").orEmpty()),
            "sensor_firmware_version" to JsonPrimitive(wristband.string("apiFlags").orEmpty()))
    }

    /**
     * Offers, for each firmware type, the newest held image that is newer than the wristband's; a
     * wristband that the account has not registered is refused with code 61 (registration required).
     */
    private fun checkFirmware(code: Int, account: Account, body: JsonObject): StandInReply {
        val wristband = body["syraren"] as? JsonObject ?: return status(code, 3)
        if (!account.owns(wristband.string("mac"))) return status(code, 61)
        val installed = mapOf(
            1 to wristband.string("firmwareVersion"), 2 to wristband.string("displayFirmwareVersion"),
            3 to wristband.string("bleFirmwareVersion"), 16 to wristband.string("base_firmware_version"))
        val offers = firmwares
            .filter { compareVersions(it.version, installed[it.type].orEmpty()) > 0 }
            .groupBy { it.type }
            .map { (_, list) -> list.maxWithOrNull { a, b -> compareVersions(a.version, b.version) }!! }
            .map { JsonObject(mapOf(
                "firmwareDownloadURL" to JsonPrimitive(StandInServer.ADDRESS + "firmware/" + it.uuid),
                "firmwareCRC32" to JsonPrimitive(it.crc32), "firmwareVersion" to JsonPrimitive(it.version),
                "firmwareUUID" to JsonPrimitive(it.uuid), "fwType" to JsonPrimitive(it.type))) }
        return reply(code, 0, "availableFirmware" to (offers.firstOrNull() ?: JsonNull), "availableFirmwares" to JsonArray(offers))
    }

    /** The phones with their push tokens ("uuid"), as the client last sent them. */
    private fun updatePhones(code: Int, account: Account, body: JsonObject): StandInReply {
        account.phones = (body["add"] as? JsonArray)?.toList() ?: return status(code, 3)
        return status(code, 0)
    }

    /** The PUK goes to the user whose wristband has the MAC; the request writes it without separators. */
    private fun resetPin(code: Int, account: Account, body: JsonObject): StandInReply {
        val mac = (body["syraren"] as? JsonObject)?.string("mac") ?: return status(code, 3)
        if (!account.owns(mac)) return status(code, 60)
        account.pinResets++
        return status(code, 0)
    }

    /** Whether [mac] is that of the account's registered wristband, with or without separators. */
    private fun Account.owns(mac: String?) =
        mac != null && wristband?.string("mac")?.let { macDigits(it) == macDigits(mac) } == true

    private fun macDigits(mac: String) = mac.filter { it.isLetterOrDigit() }.uppercase()

    private fun uploadLog(code: Int, account: Account, form: Map<String, FormPart>): StandInReply {
        val file = form["file"] ?: return status(code, 3)
        account.logs += UploadedLog(form["sensor_id"]?.text.orEmpty(), form["type_id"]?.text?.toIntOrNull() ?: 0, file.fileName, file.bytes)
        val md5 = MessageDigest.getInstance("MD5").digest(file.bytes).joinToString("") { "%02x".format(it) }
        return reply(code, 0, "md5" to JsonPrimitive(md5))
    }

    /**
     * Keeps each group's items under its sensor. A group with "resync_after" first drops what that
     * sensor sent from that time on. An event of module 2047 asks for the confirmation e-mail again.
     */
    private fun uploadRecords(code: Int, account: Account, body: JsonObject): StandInReply {
        val groups = (body["groups"] as? JsonArray) ?: return status(code, 3)
        val stored = account.records.getOrPut(code) { mutableListOf() }
        for (group in groups.map { it.jsonObject }) {
            val sensorId = group.string("sensor_id").orEmpty()
            group.long("resync_after")?.let { from ->
                stored.removeAll { it.string("sensor_id") == sensorId && (it.long("timestamp") ?: 0) >= from }
            }
            for (item in group["items"]?.jsonArray.orEmpty().map { it.jsonObject }) {
                val record = JsonObject(item + ("sensor_id" to JsonPrimitive(sensorId)))
                stored.removeAll { sameRecord(it, record) }
                stored += record
                if (code == 42 && record.long("module_id") == 2047L) account.confirmationRequests++
            }
        }
        return status(code, 0)
    }

    private fun sameRecord(a: JsonObject, b: JsonObject) =
        listOf("sensor_id", "rec_id", "timestamp", "module_id").all { a[it] == b[it] }

    // --- GET /api/<name>: pages of what was uploaded -----------------------------------------------

    private val downloads = mapOf(
        "getUserActivity" to 40, "getUserHeartDataInfo" to 24, "getFullDaySummary" to 41,
        "getUserSleepEvent" to 42, "getUserSleepInfo" to 43, "getPeriodMetadata" to 44,
        "getSleepDetailedData" to 72, "getResyncRanges" to 75)

    /**
     * Records of the collection within from_t..to_t (inclusive, seconds), of the sensor and module
     * if given, oldest first; "from" skips that many, "limit" caps the page.
     */
    private fun download(request: StandInRequest): StandInReply {
        val collection = downloads[request.path.substringAfterLast('/')] ?: return StandInReply.text(404, "unknown download")
        val account = sessions[request.headers["accessid"]] ?: return JsonObject(mapOf("response_code" to JsonArray(listOf(JsonPrimitive(30))))).let { StandInReply.json(it) }
        val q = request.query
        val matching = account.records[collection].orEmpty()
            .filter { r -> q["sensor_id"]?.let { r.string("sensor_id") == it } ?: true }
            .filter { r -> q["module_id"]?.let { r.long("module_id") == it.toLong() } ?: true }
            .filter { r -> q["from_t"]?.let { (r.long("timestamp") ?: 0) >= it.toLong() } ?: true }
            .filter { r -> q["to_t"]?.let { (r.long("timestamp") ?: 0) <= it.toLong() } ?: true }
            .sortedWith(compareBy({ it.long("timestamp") }, { it.long("rec_id") }))
        val from = q["from"]?.toLong() ?: 0L
        val page = matching.drop(from.toInt()).let { list -> q["limit"]?.let { list.take(it.toInt()) } ?: list }
        val groups = page.groupBy { it.string("sensor_id").orEmpty() }
            .map { (sensor, items) -> JsonObject(mapOf("sensor_id" to JsonPrimitive(sensor), "items" to JsonArray(items))) }
        return StandInReply.json(JsonObject(mapOf(
            "response_code" to JsonArray(listOf(JsonPrimitive(0))),
            "from" to JsonPrimitive(from), "count" to JsonPrimitive(page.size),
            "limit" to (q["limit"]?.let { JsonPrimitive(it.toLong()) } ?: JsonNull),
            "total" to JsonPrimitive(matching.size), "groups" to JsonArray(groups))))
    }

    // --- weight and weight goals ------------------------------------------------------------------

    private fun withUser(request: StandInRequest, answer: (Account) -> StandInReply): StandInReply =
        sessions[request.headers["accessid"]]?.let(answer) ?: error(401, "Access id is not valid")

    /** Changed from "from" (epoch ms) on, oldest first; with order=desc changed up to "from", newest first. */
    private fun page(items: List<Stamped>, request: StandInRequest): StandInReply {
        val from = request.query["from"]?.toLongOrNull() ?: 0L
        val take = request.query["take"]?.toIntOrNull() ?: Int.MAX_VALUE
        val list = if (request.query["order"] == "desc") {
            items.filter { it.lastUpdate <= from }.sortedByDescending { it.lastUpdate }
        } else {
            items.filter { it.lastUpdate >= from }.sortedBy { it.lastUpdate }
        }
        return StandInReply.json(JsonArray(list.take(take).map { it.item }))
    }

    /** New weights get an id; changed ones are found by theirs. Each comes back as stored. */
    private fun bulkUpdate(account: Account, body: JsonObject): StandInReply {
        val added = body["add"]?.jsonArray.orEmpty().map { it.jsonObject }.mapNotNull { model ->
            val item = model["item"] as? JsonObject ?: return@mapNotNull null
            val stamp = stamp()
            val stored = Stamped(stampWeight(item, nextId++, stamp), stamp)
            account.weights += stored
            JsonObject(mapOf("local_id" to (model["local_id"] ?: JsonNull), "item" to stored.item))
        }
        val updated = body["update"]?.jsonArray.orEmpty().map { it.jsonObject }.mapNotNull { model ->
            val item = model["item"] as? JsonObject ?: return@mapNotNull null
            val stored = account.weights.find { it.item.long("id") == item.long("id") } ?: return@mapNotNull null
            stored.lastUpdate = stamp()
            stored.item = stampWeight(JsonObject(stored.item + item), item.long("id")!!, stored.lastUpdate)
            JsonObject(mapOf("local_id" to (model["local_id"] ?: JsonNull), "item" to stored.item))
        }
        return StandInReply.json(JsonObject(mapOf("add" to JsonArray(added), "update" to JsonArray(updated))))
    }

    private fun stampWeight(item: JsonObject, id: Long, stamp: Long) = JsonObject(item + mapOf(
        "id" to JsonPrimitive(id), "last_update" to JsonPrimitive(Instant.ofEpochMilli(stamp).toString()),
        "is_deleted" to JsonPrimitive(item["is_deleted"]?.jsonPrimitive?.booleanOrNull ?: false)))

    private fun createGoal(account: Account, goal: JsonObject): StandInReply {
        if (goal.string("start_date") == null || goal.string("goal_date") == null || goal["goal_weight"]?.jsonPrimitive?.doubleOrNull == null) {
            return error(400, "Goal is incomplete")
        }
        val stamp = stamp()
        val stored = Stamped(JsonObject(goal + mapOf(
            "id" to JsonPrimitive(nextId++),
            "add_time" to JsonPrimitive(Instant.ofEpochMilli(stamp).toString()),
            "last_update" to JsonPrimitive(Instant.ofEpochMilli(stamp).toString()))), stamp)
        account.goals += stored
        return StandInReply.json(stored.item)
    }

    private fun changeGoalStatus(account: Account, change: JsonObject): StandInReply {
        val stored = account.goals.find { it.item.long("id") == change.long("id") } ?: return error(404, "No such goal")
        stored.lastUpdate = stamp()
        stored.item = JsonObject(stored.item + mapOf(
            "status" to (change["status"] ?: JsonNull),
            "change_status_date" to (change["change_status_date"] ?: JsonNull),
            "last_update" to JsonPrimitive(Instant.ofEpochMilli(stored.lastUpdate).toString())))
        return StandInReply.json(stored.item)
    }

    // --- helpers -----------------------------------------------------------------------------------

    private fun openSession(account: Account): String =
        UUID.randomUUID().toString().replace("-", "").also { sessions[it] = account }

    private fun authReply(code: Int, account: Account, accessId: String) = reply(code, 0,
        "access_id" to JsonPrimitive(accessId),
        "userUUID" to JsonPrimitive(account.userUUID),
        "registerDate" to JsonPrimitive(registerDateFormat.format(account.registered)),
        "user_info" to account.userInfo,
        "integrations" to account.integrations)

    private fun status(code: Int?, responseCode: Int) = reply(code, responseCode)

    private fun reply(code: Int?, responseCode: Int, vararg fields: Pair<String, JsonElement>) =
        StandInReply.json(JsonObject(mapOf(
            "response_code" to JsonArray(listOf(JsonPrimitive(responseCode))),
            "timestamp" to JsonPrimitive(Instant.now().epochSecond),
            "request" to (code?.let { JsonPrimitive(it) } ?: JsonNull)) + fields))

    private fun error(status: Int, title: String) =
        StandInReply.json(JsonObject(mapOf("type" to JsonPrimitive("error"), "title" to JsonPrimitive(title))), status)

    /** Strictly growing epoch milliseconds, so paging by last update never loses a change. */
    private fun stamp(): Long = maxOf(System.currentTimeMillis(), lastStamp + 1).also { lastStamp = it }

    private fun hash(password: String) =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split('.', '-').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.', '-').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    private val registerDateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)

    private fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull

    private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.let { it.intOrNull ?: it.contentOrNull?.toIntOrNull() }

    private fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.let { it.longOrNull ?: it.contentOrNull?.toLongOrNull() }
}
