// Stands in for the library's catalog, patron accounts, events, alerts and forms behind the API server:
// state loaded from stubs/data/*.json, kept in memory and changed by the requests StubServer routes here.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** Numbers in the date fields of patrons.json and alerts.json are days from today. Lists page by `offset`. */
class StubLibrary(private val dir: File) {
    private fun load(name: String) = JsonParser.parseString(File(dir, "$name.json").readText())

    /** The served config; a test may change it as the library would on its server */
    val config = load("config").asJsonObject
    private val catalog = load("catalog").asJsonObject
    private val records = catalog["records"].objs()
    private val holdings = catalog["holdings"].objs()
    private val patrons = load("patrons").also(::relativeDates).objs()
    private val eventList = load("events").objs()
    val scheduled = load("alerts").also(::relativeDates).objs().toMutableList()
    /** null: the forms service fails (404) */
    var form: Any? = okData(load("form"))
    val logs = mutableListOf<JsonObject>()
    val errors = mutableListOf<JsonObject>()
    /** Alert topic ids registered per device id */
    val deviceTopics = HashMap<String, List<String>>()
    private val today get() = LocalDate.now()
    private var holdCount = 100

    fun knows(q: JsonObject): Boolean = q.str("appcode") == config.str("appcode") &&
        (q.str("libcode") ?: return true) in config["libraries"].objs().map { it.str("libcode") }

    fun keep(list: MutableList<JsonObject>, q: JsonObject): Any { list.add(q); return ok() }

    // Config and carousels

    fun lastUpdated() = mapOf("last_updated" to config["last_updated"])

    /** The config of the requested library */
    fun config(q: JsonObject) = config.deepCopy().apply { obj("library_configuration")?.addProperty("lib_code", q.str("libcode")) }

    fun carousels() = catalog["carousels"].objs().map { c ->
        mapOf("display_name" to c.str("display_name"), "items" to c.strs("record_ids").mapNotNull(::record).map(::served))
    }

    // Catalog

    private fun record(id: String?) = records.firstOrNull { it.str("record_id") == id }
    private fun holdingsOf(r: JsonObject) = holdings.filter { it.str("record_id") == r.str("record_id") }

    /** A record as listed, with its availability counted from its copies */
    private fun served(r: JsonObject) = r.deepCopy().apply {
        val copies = holdingsOf(r)
        if (copies.isNotEmpty()) {
            addProperty("available_copies", copies.count { it.int("available") == 1 })
            addProperty("is_available", copies.any { it.int("available") == 1 })
        }
    }
    private fun digits(s: String?) = s.orEmpty().filter { it.isLetterOrDigit() }.uppercase()
    private fun List<String>.admits(value: String?) = isEmpty() || any { it.equals(value, true) }

    fun search(q: JsonObject, byIsbn: Boolean): Any {
        val p = q.obj("parameters") ?: q.obj("search_parameters") ?: JsonObject()
        val hits = if (byIsbn) {
            val isbn = digits(p.str("isbn"))
            records.filter { isbn.isNotEmpty() && (digits(it.str("isbn")) == isbn || digits(it.str("upc")) == isbn) }
        } else {
            val words = p.str("query").orEmpty().lowercase().split(Regex("\\W+")).filter { it.isNotEmpty() }
            val fields = INDEXES[p.str("index")] ?: INDEXES.getValue("keyword")
            val locations = p.strs("locations").ifEmpty { p.strs("location") }
            val available = p.flag("limit_to_available")
            val found = records.filter { r ->
                val copies = holdingsOf(r).filter { locations.admits(it.str("location")) }
                r.str("source").equals(p.str("source_parameter") ?: "ILSWS", true) && words.isNotEmpty() &&
                    words.all { w -> fields.any { r.str(it).orEmpty().lowercase().contains(w) } } &&
                    p.strs("formats").ifEmpty { p.strs("format") }.admits(r.str("format")) &&
                    p.strs("collections").ifEmpty { p.strs("collection") }.admits(r.str("collection")) &&
                    p.strs("audiences").ifEmpty { p.strs("audience") }.admits(r.str("audience")) &&
                    // e-content has no copies: it is available anywhere but at no location
                    (if (holdingsOf(r).isEmpty()) locations.isEmpty() else copies.isNotEmpty()) &&
                    (!available || holdingsOf(r).isEmpty() || copies.any { it.int("available") == 1 })
            }
            when (p.str("sort_by") ?: p.str("sort")) {
                "title" -> found.sortedBy { it.str("title").orEmpty().lowercase() }
                "author" -> found.sortedBy { it.str("author").orEmpty().lowercase() }
                "date" -> found.sortedByDescending { it.str("publication_date").orEmpty() }
                else -> found
            }
        }
        val offset = p.int("offset") ?: p.int("from_library") ?: 0
        return okData(listOf(mapOf("search_results" to hits.page(offset).map(::served))))
    }

    fun itemDetails(q: JsonObject): Any {
        val r = record(q.obj("parameters").str("record_id")) ?: return fail("Record not found")
        return okData(mapOf("links" to catalog["links"].objs().filter { it.str("record_id") == r.str("record_id") }.map { it.without("record_id") }))
    }

    /** Records by the same author or in the same series, then same format and audience */
    fun similar(q: JsonObject): Any {
        val r = record(q.str("record_id")) ?: records.firstOrNull { q.str("isbn") != null && digits(it.str("isbn")) == digits(q.str("isbn")) }
            ?: return mapOf("items" to emptyList<Any>())
        fun same(k: String, o: JsonObject) = r.str(k) != null && r.str(k) == o.str(k)
        return mapOf("items" to records.filter { it !== r }
            .filter { same("author", it) || same("series", it) || (same("format", it) && same("audience", it)) }
            .sortedByDescending { (if (same("author", it)) 2 else 0) + (if (same("series", it)) 2 else 0) }
            .take(PAGE).map(::served))
    }

    fun reviews(q: JsonObject) = catalog["reviews"].objs().filter { digits(it.str("isbn")) == digits(q.str("isbn")) }.map { it.without("isbn") }

    // Accounts: every request carries the patron's barcode and PIN

    private fun account(q: JsonObject) = q.obj("parameters").let { p ->
        patrons.firstOrNull { a ->
            a.obj("patron").str("barcode") == p.str("barcode") && a.obj("patron").str("password") == (p.str("pin") ?: p.str("password"))
        }
    }

    private fun withAccount(q: JsonObject, work: (JsonObject, JsonObject) -> Any) =
        account(q)?.let { work(it, q.obj("parameters")!!) } ?: fail("Invalid barcode or PIN")

    fun login(q: JsonObject) = withAccount(q) { a, _ -> ok("patron" to a["patron"], "message" to "Welcome") }

    fun list(q: JsonObject, name: String) = withAccount(q) { a, p ->
        okData(mapOf("items" to a[name].objs().onEach(::markOverdue).page(p.int("offset") ?: 0)))
    }

    fun summary(q: JsonObject) = withAccount(q) { a, _ ->
        okData(mapOf(
            "ready" to a["holds"].objs().count { it.int("is_ready") == 1 },
            "overdues" to a["checkouts"].objs().onEach(::markOverdue).count { it.int("is_overdue") == 1 },
            "checkouts" to a["checkouts"].objs().size,
            "fines" to a["fines"].objs().sumOf { it.str("fine_amount")?.toDoubleOrNull() ?: 0.0 },
        ))
    }

    private fun markOverdue(c: JsonObject) {
        c.str("date_due")?.let { c.addProperty("is_overdue", if (LocalDate.parse(it) < today) 1 else 0) }
    }

    /** Renewable checkouts get a new due date; the others are named in the message */
    fun renew(q: JsonObject, all: Boolean) = withAccount(q) { a, p ->
        val ids = p.strs("check_ids")
        val chosen = a["checkouts"].objs().filter { all || it.str("record_id") in ids }
        val (renewable, refused) = chosen.partition { it.int("is_renewable") == 1 }
        renewable.forEach {
            it.addProperty("date_due", today.plusDays(LOAN_DAYS).toString())
            it.addProperty("renewal_count", ((it.int("renewal_count") ?: 0) + 1).toString())
        }
        val notOut = if (all) emptyList() else ids.filter { id -> chosen.none { it.str("record_id") == id } }
        val rest = refused.map { it.str("title") } + notOut.map { "$it (not checked out)" }
        result(renewable.isNotEmpty(), "Renewed ${renewable.size} item(s).", rest, "Could not renew")
    }

    /** Cancel reads the ids from check_ids (the app's cancel request fills those), the others from item_record_ids */
    fun holdAction(q: JsonObject, action: String) = withAccount(q) { a, p ->
        val ids = if (action == "cancel") p.strs("check_ids") else p.strs("item_record_ids")
        val holds = a["holds"].asJsonArray
        val chosen = holds.objs().filter { it.str("record_id") in ids }
        val pickup = config["pickup_locations"].objs()
            .firstOrNull { it.str("value") == p.str("pickup_location") && it.int("enabled") == 1 }
        var start: LocalDate? = null
        var end: LocalDate? = null
        if (action == "suspendWithDate") {
            start = date(q.str("start"))
            end = date(q.str("end"))
            if (start == null || end == null || end < start || end < today) return@withAccount fail("Invalid suspension dates")
        }
        if (action == "modify" && pickup == null) return@withAccount fail("Unknown pickup location")
        val refused = mutableListOf<String?>()
        val done = chosen.filter { h ->
            val ready = h.int("is_ready") == 1
            val allowed = when (action) {
                "cancel" -> h.int("is_cancelable") == 1 && holds.remove(h)
                "unsuspend" -> h.int("is_suspended") == 1
                "modify" -> !ready && h.int("is_modifiable") == 1
                else -> !ready && h.int("is_suspended") != 1
            }
            if (!allowed) refused.add(h.str("title"))
            else when (action) {
                "suspend", "suspendWithDate" -> {
                    h.addProperty("is_suspended", 1)
                    h.addProperty("status", if (start == null) "SUSPENDED" else "SUSPENDED $start - $end")
                }
                "unsuspend" -> {
                    h.addProperty("is_suspended", 0)
                    h.addProperty("status", "ACTIVE")
                }
                "modify" -> h.addProperty("pickup_location", pickup!!.str("name"))
            }
            allowed
        }
        val rest = refused + ids.filter { id -> chosen.none { it.str("record_id") == id } }.map { "$it (no such hold)" }
        result(done.isNotEmpty(), "Updated ${done.size} hold(s).", rest, "Not changed")
    }

    private fun result(success: Boolean, done: String, rest: List<String?>, restLabel: String): Any {
        val note = if (rest.isEmpty()) "" else " $restLabel: ${rest.joinToString(", ")}."
        return if (success) ok("message" to done + note) else fail(note.trim().ifEmpty { "Nothing was selected." })
    }

    /** Adds a hold, or asks for a volume when the record has volumes and none was chosen */
    fun placeHold(q: JsonObject) = withAccount(q) { a, p ->
        val r = record(p.str("item_id")) ?: return@withAccount fail("Record not found")
        val volumes = holdingsOf(r).mapNotNull { it.str("volume") }.distinct()
        val pickup = config["pickup_locations"].objs().firstOrNull {
            it.str("value") == (p.str("pickup_location") ?: a.obj("patron").str("home_library")) && it.int("enabled") == 1
        }
        when {
            !r.flag("is_requestable") -> return@withAccount fail("This item cannot be requested")
            pickup == null -> return@withAccount fail("Unknown pickup location")
            volumes.isNotEmpty() && p.str("volume_id").isNullOrBlank() ->
                return@withAccount fail("Please choose a volume", "volumes" to volumes.map { mapOf("volume_id" to it) })
            p.str("volume_id")?.takeIf { it.isNotBlank() }?.let { it !in volumes } == true -> return@withAccount fail("Unknown volume")
            a["holds"].objs().any { it.str("record_id") == r.str("record_id") } -> return@withAccount fail("You already have a hold on this item")
        }
        val queue = patrons.sumOf { o -> o["holds"].objs().count { it.str("record_id") == r.str("record_id") } } + 1
        val volume = p.str("volume_id")?.takeIf { it.isNotBlank() }
        a["holds"].asJsonArray.add(tree(mapOf(
            "hold_id" to "h${++holdCount}", "is_cancelable" to 1, "is_modifiable" to 1,
            "record_id" to r.str("record_id"), "title" to listOfNotNull(r.str("title"), volume).joinToString(" "), "author" to r.str("author"),
            "material" to r.str("format"), "source" to r.str("source"), "publisher" to r.str("publisher"),
            "cover_image" to r.str("cover_image_url"), "status" to "ACTIVE", "is_ready" to 0, "is_suspended" to 0,
            "queue_position" to queue.toString(), "pickup_location" to pickup!!.str("name"),
            "date_placed" to today.toString(), "date_expires" to today.plusDays(180).toString(),
        )))
        ok("message" to "Hold placed on ${r.str("title")}")
    }

    /** Checks out an available copy by its barcode (sent in `isbn`) */
    fun selfCheckout(q: JsonObject) = withAccount(q) { a, p ->
        val barcode = p.str("isbn") ?: p.str("item_barcode")
        val copy = holdings.firstOrNull { it.str("barcode") == barcode }
        val r = copy?.let { record(it.str("record_id")) }
        when {
            copy == null || r == null -> return@withAccount checkoutFailure("Item $barcode was not found")
            copy.int("available") != 1 -> return@withAccount checkoutFailure("${r.str("title")} is already checked out")
        }
        copy!!.addProperty("available", 0)
        val due = today.plusDays(LOAN_DAYS).toString()
        a["checkouts"].asJsonArray.add(tree(mapOf(
            "is_renewable" to 1, "renewal_count" to "0", "date_due" to due, "date_checked_out" to today.toString(),
            "is_overdue" to 0, "source" to r!!.str("source"), "title" to r.str("title"), "author" to r.str("author"),
            "record_id" to r.str("record_id"), "publisher" to r.str("publisher"), "material" to r.str("format"),
            "cover_image" to r.str("cover_image_url"),
        )))
        ok("item_information" to mapOf("barcode" to barcode, "title" to r.str("title"), "due_date" to due))
    }

    private fun checkoutFailure(message: String) = fail("error_message" to message)

    // Alerts, events

    fun registerAlerts(q: JsonObject): Any {
        val p = q.obj("parameters")
        val device = p.str("device_id")?.takeIf { it.isNotBlank() } ?: return fail("Missing device id")
        val known = config.obj("library_configuration")?.obj("screen_config")?.obj("notifications")?.get("topics").objs()
            .map { it.str("topic_id") }
        val ids = p.strs("topic_ids")
        if (!known.containsAll(ids)) return fail("Unknown topic")
        deviceTopics[device] = ids
        return ok()
    }

    /** Scheduled alerts of this library that are due today, for any topic or one the device registered */
    fun alerts(q: JsonObject) = okData(mapOf("alerts" to scheduled.filter { s ->
        (s.str("libcode") ?: q.str("libcode")) == q.str("libcode") &&
            (s.str("topic_id")?.let { it in deviceTopics[q.obj("parameters").str("device_id")].orEmpty() } ?: true) &&
            (s.str("start_date")?.let { LocalDate.parse(it) <= today } ?: true) &&
            (s.str("end_date")?.let { LocalDate.parse(it) >= today } ?: true)
    }.map { it.without("libcode", "topic_id", "start_date", "end_date") }))

    fun events(q: JsonObject): Any {
        val p = q.obj("parameters") ?: JsonObject()
        val words = p.str("term").orEmpty().lowercase().split(Regex("\\W+")).filter { it.isNotEmpty() }
        fun List<String>.meets(vararg values: String?) =
            isEmpty() || values.any { v -> v.orEmpty().split(",").any { part -> any { it.equals(part.trim(), true) } } }
        val found = eventList.filter { e ->
            words.all { w -> listOf("title", "summary", "categories", "library").any { e.str(it).orEmpty().lowercase().contains(w) } } &&
                p.strs("categories").meets(e.str("categories")) && p.strs("ages").meets(e.str("ages")) &&
                p.strs("locations").meets(e.str("library"), e.str("location")) &&
                (FLAGS + "allows_signup").all { !p.flag(it) || e.int(it) == 1 }
        }
        val offset = p.int("offset") ?: 0
        // Pages of at most PAGE events, like the other lists
        return okData(mapOf("events" to found.drop(offset).take(minOf(p.int("limit") ?: PAGE, PAGE)).map { it.without(*FLAGS) }))
    }

    private fun date(s: String?): LocalDate? = s?.trim()?.let {
        runCatching {
            when {
                it.length >= 10 && it.all(Char::isDigit) -> Instant.ofEpochMilli(it.toLong()).atZone(ZoneOffset.UTC).toLocalDate()
                it.length == 8 && it.all(Char::isDigit) -> LocalDate.parse(it, DateTimeFormatter.BASIC_ISO_DATE)
                "/" in it -> LocalDate.parse(it, DateTimeFormatter.ofPattern("M/d/yyyy"))
                else -> LocalDate.parse(it.take(10))
            }
        }.getOrNull()
    }

    private fun relativeDates(e: JsonElement?) {
        when (e) {
            is JsonArray -> e.forEach(::relativeDates)
            is JsonObject -> e.entrySet().forEach { (k, v) ->
                if ((k.startsWith("date") || k.endsWith("_date")) && v.isJsonPrimitive && v.asJsonPrimitive.isNumber) {
                    e.addProperty(k, today.plusDays(v.asLong).toString())
                } else relativeDates(v)
            }
            else -> {}
        }
    }

    private companion object {
        const val PAGE = 5
        /** Event flags only the server keeps (allows_signup is also the app's) */
        val FLAGS = arrayOf("is_featured", "has_waitlist", "is_virtual")
        const val LOAN_DAYS = 21L
        val INDEXES = mapOf(
            "keyword" to listOf("title", "author", "series", "summary", "subjects", "publisher", "isbn"),
            "title" to listOf("title"), "author" to listOf("author"), "series" to listOf("series"),
            "subject" to listOf("subjects", "genres"),
        )
        fun <T> List<T>.page(offset: Int) = drop(offset).take(PAGE)
    }
}

// JSON helpers: keys match snake_case or lowerCamel spelling (item_record_ids = itemRecordIds = ItemRecordIDs)

internal fun JsonObject?.field(key: String): JsonElement? {
    val norm = key.replace("_", "").lowercase()
    return this?.entrySet()?.firstOrNull { it.key.replace("_", "").lowercase() == norm }?.value?.takeUnless { it.isJsonNull }
}
internal fun JsonObject?.str(key: String) = field(key)?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
internal fun JsonObject?.int(key: String) = str(key)?.toDoubleOrNull()?.toInt()
internal fun JsonObject?.flag(key: String) = str(key).let { it == "true" || it == "1" }
internal fun JsonObject?.obj(key: String) = field(key) as? JsonObject
internal fun JsonObject?.strs(key: String) = (field(key) as? JsonArray)?.mapNotNull { if (it.isJsonNull) null else it.asString } ?: emptyList()
internal fun JsonObject.without(vararg keys: String) = deepCopy().apply { keys.forEach { remove(it) } }
internal fun JsonElement?.objs(): List<JsonObject> = (this as? JsonArray)?.filterIsInstance<JsonObject>() ?: emptyList()
internal fun tree(value: Any?): JsonElement = Gson().toJsonTree(value)

/** The app's envelope: {"response_data": {"success": 1, ...}} or, for list data, {"response_data": [...]} */
internal fun ok(vararg fields: Pair<String, Any?>) = mapOf("response_data" to mapOf("success" to 1, *fields))
internal fun okData(data: Any) = mapOf("response_data" to data)
internal fun fail(message: String, vararg fields: Pair<String, Any?>) = fail("message" to message, *fields)
internal fun fail(vararg fields: Pair<String, Any?>) = mapOf("response_data" to mapOf("success" to 0, *fields))
