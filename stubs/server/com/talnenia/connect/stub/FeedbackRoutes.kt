// Backend stand-in for feedback: serves the admin questionnaire and keeps what is answered and submitted.
package com.talnenia.connect.stub

import com.google.gson.JsonObject

fun feedbackRoutes(s: StubServer) {
    val area = s.area("feedback")
    s.route("GET", "feedback/admin/v2") { ok(mapOf("questions" to area.get("questions"))) }
    s.route("POST", "feedback/admin/v2") { req ->
        val answers = req.body?.takeIf { it.isJsonArray }?.asJsonArray ?: return@route fail(400, "No responses")
        area.getAsJsonArray("responses").add(answers)
        ok(mapOf("messages" to "Thank you! ${answers.size()} answers saved"))
    }
    s.route("POST", "feedback/admin") { req ->
        area.getAsJsonArray("submissions").add(JsonObject().apply {
            addProperty("orgId", req.str("orgId"))
            addProperty("time", System.currentTimeMillis())
        })
        ok(mapOf("messages" to "Feedback received"))
    }
}
