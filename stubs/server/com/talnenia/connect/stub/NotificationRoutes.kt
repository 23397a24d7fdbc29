// Backend stand-in, notifications: banners, uploads (kept and served back), recipients count, sending, sent list and templates.
package com.talnenia.connect.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun notificationRoutes(s: StubServer) {
    val area = { s.area("notification") }
    val uploaded = HashMap<String, ByteArray>()
    s.route("GET", "notification/banners") { ok(s.linked(area().get("banners"))) }
    s.route("POST", "notification/banners/upload") { req ->
        val bytes = Base64.getDecoder().decode(req.str("data") ?: "")
        if (bytes.isEmpty()) return@route fail(400, "The image is empty")
        val id = s.newId("upl")
        val url = "${s.url}uploads/$id-${req.str("name")}"
        uploaded[id] = bytes
        area().getAsJsonArray("uploads").add(JsonObject().apply {
            addProperty("_id", id); addProperty("size", bytes.size); addProperty("url", url)
        })
        ok(mapOf("url" to url))
    }
    // An upload's bytes, at the URL its upload answered with; its id leads the file name.
    s.route("GET", "uploads/{file}", auth = false) { req ->
        val file = req.params["file"]!!
        uploaded[file.substringBefore('-')]?.let { bytes(it, file) } ?: fail(404, "No such upload")
    }
    s.route("GET", "notification/recipients") { ok(mapOf("count" to area().getAsJsonArray("recipients").size())) }
    s.route("POST", "notification/send") { req ->
        val count = area().getAsJsonArray("recipients").size()
        val sent = req.bodyObj().apply {
            addProperty("_id", s.newId("ntf"))
            addProperty("recipients", count)
            addProperty("sentAt", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date()))
        }
        area().add("sent", JsonArray().apply { add(sent); addAll(area().getAsJsonArray("sent")) })
        ok(mapOf("response" to mapOf("message" to "Notification sent to $count students")))
    }
    s.route("GET", "notification/sent") { ok(area().get("sent")) }
    s.route("GET", "notification/templates") { ok(s.linked(area().get("templates"))) }
    s.route("DELETE", "notification/templates/{id}") { req ->
        val templates = area().getAsJsonArray("templates")
        val template = templates.objects().find { it.get("_id").asString == req.params["id"] }
            ?: return@route fail(404, "No such template")
        templates.remove(template)
        ok(mapOf("message" to "Template deleted"))
    }
}
