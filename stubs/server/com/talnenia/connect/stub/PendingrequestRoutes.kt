// Backend stand-in for students' pending requests: lists the pending ones, approves or rejects one or all.
package com.talnenia.connect.stub

fun pendingrequestRoutes(s: StubServer) {
    fun pending() = s.area("pendingrequest").getAsJsonArray("students").objects()
        .filter { it.get("status").asString == "pending" }

    s.route("GET", "admin/pending-requests/students") { ok(mapOf("requests" to pending())) }

    s.route("POST", "admin/pending-requests/students/{action}") { req ->
        val status = mapOf("approve" to "approved", "reject" to "rejected")[req.params["action"]]
            ?: return@route fail(404, "No such action")
        val chosen = if (req.query["all"] == "true") pending() else pending().filter { it.get("userId").asString == req.query["userId"] }
        if (chosen.isEmpty()) return@route fail(404, "No pending request to ${req.params["action"]}")
        chosen.forEach { it.addProperty("status", status) }
        ok(mapOf("message" to "${chosen.size} request(s) $status"))
    }
}
