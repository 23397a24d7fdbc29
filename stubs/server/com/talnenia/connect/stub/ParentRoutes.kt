// Backend stand-in for parents: meeting requests, zoom licences (in use while a call booked on them has not ended), scheduled calls, parent messages, replies and new messages, parents per student.
package com.talnenia.connect.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant

fun parentRoutes(s: StubServer) {
    val area = s.area("parent")
    fun list(name: String) = area.getAsJsonArray(name)
    fun inUse(email: String) = list("calls").objects()
        .any { it["license"]?.asString == email && Instant.parse(it["endTime"].asString).isAfter(Instant.now()) }
    fun newCall(req: Request, vararg fields: String): JsonObject? {
        val call = JsonObject().apply { addProperty("_id", s.newId("call-")) }
        for (f in fields) call.addProperty(f, req.str(f)?.takeIf { it.isNotBlank() } ?: return null)
        Instant.parse(call["endTime"].asString)
        return call.also { list("calls").add(it) }
    }
    fun parentsOf(studentId: String) = area.getAsJsonObject("parents").getAsJsonArray(studentId) ?: JsonArray()

    s.route("POST", "parent/meeting-requests/{id}/schedule") { req ->
        val meetingRequest = list("meetingRequests").objects().find { it["_id"].asString == req.params["id"] }
            ?: return@route fail(404, "No such meeting request")
        if (meetingRequest["parentId"].asString != req.str("parentId") || meetingRequest["studentId"].asString != req.str("studentId"))
            return@route fail(400, "This request is from another parent")
        newCall(req, "parentId", "studentId", "startTime", "endTime")
            ?: return@route fail(400, "Select the date and time of the call")
        meetingRequest.addProperty("status", "scheduled")
        ok(mapOf("message" to "Call with ${meetingRequest["parentName"].asString} scheduled"))
    }
    s.route("GET", "parent/batches/active") { ok(list("batches").objects().filter { it["active"].asBoolean }) }
    s.route("GET", "parent/zoom-licenses") {
        ok(list("licenses").objects().map { mapOf("email" to it["email"].asString, "active" to inUse(it["email"].asString)) })
    }
    s.route("POST", "parent/calls") { req ->
        if (inUse(req.str("license") ?: "")) return@route fail(409, "This license is in use")
        newCall(req, "studentId", "license", "startTime", "endTime")
            ?: return@route fail(400, "Select a license, a date and a time")
        val names = parentsOf(req.str("studentId")!!).objects().map { it["parentName"].asString }
        ok(mapOf("message" to "Call scheduled with ${names.joinToString().ifEmpty { "no parent yet" }}"))
    }
    s.route("GET", "parent/messages") { req -> ok(list("messages").objects().filter { it["parentId"].asString == req.query["parentId"] }) }
    // A conversation the admin opens: no parent message yet, the admin's message as its first reply.
    s.route("POST", "parent/messages") { req ->
        val parent = area.getAsJsonObject("parents").entrySet().flatMap { it.value.asJsonArray.objects() }
            .find { it["parentId"].asString == req.str("parentId") } ?: return@route fail(404, "No such parent")
        val message = req.str("message")?.takeIf { it.isNotBlank() } ?: return@route fail(400, "Enter message")
        list("messages").add(JsonObject().apply {
            addProperty("_id", s.newId("msg-")); addProperty("parentId", parent["parentId"].asString)
            addProperty("parentName", parent["parentName"].asString); addProperty("message", ""); add("replies", JsonArray().apply { add(message) })
        })
        ok(mapOf("message" to "Message sent to ${parent["parentName"].asString}"))
    }
    s.route("POST", "parent/messages/{id}/reply") { req ->
        val message = list("messages").objects().find { it["_id"].asString == req.params["id"] }
            ?: return@route fail(404, "No such message")
        val reply = req.str("reply")?.takeIf { it.isNotBlank() } ?: return@route fail(400, "Enter reply message")
        message.getAsJsonArray("replies").add(reply)
        ok(mapOf("message" to "Reply sent to ${message["parentName"].asString}"))
    }
    s.route("GET", "parent/students/{id}/parents") { req -> ok(parentsOf(req.params["id"]!!)) }
    s.route("POST", "parent/students/{id}/parents") { req ->
        val name = req.str("parentName")?.takeIf { it.isNotBlank() } ?: return@route fail(400, "Enter the parent's name")
        val parents = parentsOf(req.params["id"]!!).also { area.getAsJsonObject("parents").add(req.params["id"], it) }
        parents.add(JsonObject().apply {
            addProperty("parentId", s.newId("pa-"))
            addProperty("parentName", name)
            addProperty("parentPhone", req.str("parentPhone"))
        })
        ok(mapOf("message" to "$name added"))
    }
}
