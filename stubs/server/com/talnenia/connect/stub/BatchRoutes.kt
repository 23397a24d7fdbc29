// Backend stand-in for batches: their students, one student, and adding faculty by phone or by email
// (a phone or email already among the batch's faculty is refused).
package com.talnenia.connect.stub

import com.google.gson.JsonObject

fun batchRoutes(s: StubServer) {
    fun batch(id: String?): JsonObject? = s.area("batch").getAsJsonObject("batches").getAsJsonObject(id)

    s.route("GET", "admin/batch/{batchId}/students") { req ->
        val batch = batch(req.params["batchId"]) ?: return@route fail(404, "No such batch")
        ok(mapOf("students" to batch.getAsJsonArray("students")))
    }

    s.route("GET", "admin/batch/{batchId}/students/{studentId}") { req ->
        val batch = batch(req.params["batchId"]) ?: return@route fail(404, "No such batch")
        batch.getAsJsonArray("students").objects().map { it.getAsJsonObject("users") }
            .find { it.get("_id").asString == req.params["studentId"] }?.let { ok(it) }
            ?: fail(404, "No such student in this batch")
    }

    fun addFaculty(req: Request, key: String): Response {
        val batch = batch(req.str("batchId")) ?: return fail(404, "No such batch")
        val value = req.str(key)
        if (value.isNullOrBlank() || req.str("name").isNullOrBlank()) return fail(400, "Faculty name and $key are required")
        val faculty = batch.getAsJsonArray("faculty")
        if (faculty.objects().any { it.get(key)?.takeIf { v -> !v.isJsonNull }?.asString == value })
            return fail(409, "A faculty member with this $key is already in the batch")
        faculty.add(JsonObject().apply { listOf("name", "phone", "email").forEach { add(it, req.bodyObj().get(it)) } })
        return ok(mapOf("message" to "Faculty added"))
    }
    s.route("POST", "admin/batch/faculty") { addFaculty(it, "phone") }
    s.route("POST", "admin/batch/faculty/email") { addFaculty(it, "email") }
}
