// Fee dashboard part of the backend stand-in: revenue, pending fees, latest transactions and per-day/per-month sums
// computed from the stored transactions and dues for "thisWeek" (Sun..Sat) or "thisYear" (the chart's slots up to today),
// and fee reminders it records.
package com.talnenia.connect.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

fun feedashboardRoutes(s: StubServer) {
    val area = { s.area("feedashboard") }
    // the stand-in's "today": the seed's, else the real one
    fun today(): LocalDate = area().get("today")?.asString?.let(LocalDate::parse) ?: LocalDate.now()
    fun range(req: Request): ClosedRange<LocalDate>? {
        val t = today()
        return when (req.params["range"]) {
            "thisWeek" -> t.minusDays(t.dayOfWeek.value % 7L).let { it..it.plusDays(6) }
            "thisYear" -> t.withDayOfYear(1)..t.withDayOfYear(t.lengthOfYear())
            else -> null
        }
    }
    fun within(list: String, dateField: String, r: ClosedRange<LocalDate>) =
        area().getAsJsonArray(list).objects().filter { LocalDate.parse(it.get(dateField).asString) in r }
    fun sum(items: List<JsonObject>) = items.sumOf { it.get("amount").asDouble }
    fun routeIn(method: String, path: String, answer: (Request, ClosedRange<LocalDate>) -> Response) =
        s.route(method, "fees/{range}/$path") { req -> range(req)?.let { answer(req, it) } ?: fail(400, "Unknown range") }

    routeIn("GET", "revenue") { _, r -> ok(mapOf("totalRevenue" to sum(within("transactions", "date", r)))) }
    routeIn("GET", "pending") { _, r -> ok(mapOf("totalPendingFees" to sum(within("pendingFees", "dueDate", r)))) }
    routeIn("POST", "notify") { req, r ->
        val ids = within("pendingFees", "dueDate", r).map { it.get("studentId").asString }.distinct()
        if (ids.isEmpty()) return@routeIn ok(mapOf("message" to "No pending fees to remind"))
        area().getAsJsonArray("notified").add(JsonObject().apply {
            addProperty("range", req.params["range"])
            add("studentIds", JsonArray().apply { ids.forEach { add(it) } })
        })
        ok(mapOf("message" to "Reminder sent to ${ids.size} students"))
    }
    routeIn("GET", "transactions") { req, r ->
        val latest = within("transactions", "date", r).sortedByDescending { it.get("date").asString }
        ok(mapOf("latestTransactions" to latest.take(req.query["count"]?.toInt() ?: latest.size)))
    }
    routeIn("GET", "chart") { req, r ->
        val items = within("transactions", "date", r)
        val week = req.params["range"] == "thisWeek"
        // within the range a day name (week) or a month name (year) stands for one slot; the slots run up to today,
        // so a partial week or year answers fewer than seven or twelve
        fun label(d: LocalDate) =
            if (week) d.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.ENGLISH) else d.month.getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
        val slots = (if (week) (0L..6L).map { r.start.plusDays(it) } else (0L..11L).map { r.start.plusMonths(it) }).filter { it <= today() }
        val data = if (items.isEmpty()) emptyList() else slots.map { slot ->
            mapOf("label" to label(slot), "y" to sum(items.filter { label(LocalDate.parse(it.get("date").asString)) == label(slot) }))
        }
        ok(mapOf("rangedData" to data))
    }
}
