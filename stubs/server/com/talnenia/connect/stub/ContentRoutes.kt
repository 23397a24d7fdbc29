// Backend stand-in for content: folders and files, sections, lectures (each view is a viewer's id) and video classes.
package com.talnenia.connect.stub

fun contentRoutes(s: StubServer) {
    fun items(kind: String?) = s.area("content").getAsJsonArray(kind)
    fun find(kind: String?, id: String?) = items(kind)?.objects()?.find { it.get("_id").asString == id }

    s.route("GET", "content/{kind}") { req -> items(req.params["kind"])?.let { ok(it) } ?: fail(404, "No such content") }
    s.route("PUT", "content/{kind}/{id}") { req ->
        val item = find(req.params["kind"], req.params["id"]) ?: return@route fail(404, "No such item")
        item.addProperty("name", req.str("name"))
        ok(mapOf("message" to "Renamed to ${req.str("name")}"))
    }
    s.route("DELETE", "content/{kind}/{id}") { req ->
        val item = find(req.params["kind"], req.params["id"]) ?: return@route fail(404, "No such item")
        items(req.params["kind"]).remove(item)
        ok(mapOf("message" to "${item.get("name").asString} deleted"))
    }
    s.route("GET", "content/lectures/{id}/stats") { req ->
        val views = find("lectures", req.params["id"])?.getAsJsonArray("views") ?: return@route fail(404, "No such lecture")
        ok(mapOf("views" to views.size(), "viewers" to views.map { it.asString }.distinct().size))
    }
}
