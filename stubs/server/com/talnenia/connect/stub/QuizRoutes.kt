// Backend stand-in for quizzes: a batch's quizzes, starting an attempt (its questions), storing each answer, an attempt's review.
package com.talnenia.connect.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun quizRoutes(s: StubServer) {
    val area = s.area("quiz")
    val quizzes = area.getAsJsonObject("quizzes")
    val attempts = area.getAsJsonObject("attempts")

    s.route("GET", "quizzes/batch/{batchId}") { req ->
        val entries = area.getAsJsonObject("batches").getAsJsonArray(req.params["batchId"]) ?: return@route fail(404, "No such batch")
        val ongoing = entries.objects().map { e ->
            val q = quizzes.getAsJsonObject(e.get("quizId").asString)
            val details = if (q == null) emptyList() else listOf(mapOf("id" to e.get("quizId").asString, "name" to q.get("name"),
                "instructions" to q.get("instructions"), "duration" to q.get("duration"), "settings" to q.get("settings")))
            mapOf("quizDetails" to details, "scheduleStart" to e.get("scheduleStart"), "scheduleEnd" to e.get("scheduleEnd"))
        }
        ok(mapOf("batch" to mapOf("ongoing" to ongoing)))
    }

    // A new attempt; the questions go out without their answers.
    s.route("POST", "quiz/{quizId}/attempt") { req ->
        val q = quizzes.getAsJsonObject(req.params["quizId"]) ?: return@route fail(404, "No such quiz")
        val id = s.newId("attempt")
        attempts.add(id, JsonObject().apply { addProperty("quizId", req.params["quizId"]); add("responses", JsonObject()) })
        ok(mapOf("attemptId" to id, "questions" to q.getAsJsonArray("questions").objects().map { asked(it) }))
    }

    s.route("POST", "quiz/response") { req ->
        val body = req.bodyObj()
        val attempt = attempts.getAsJsonObject(req.str("attemptId") ?: "")
        if (attempt == null || attempt.get("quizId").asString != req.str("quizId")) return@route fail(400, "No such attempt")
        val questionId = req.str("questionId") ?: return@route fail(400, "questionId is required")
        attempt.getAsJsonObject("responses").add(questionId, JsonObject().apply {
            add("options", body.get("options") ?: JsonArray()); add("answer", body.get("answer")); add("responseTime", body.get("responseTime"))
        })
        ok(mapOf("questionId" to questionId, "message" to "Response saved"))
    }

    // The quiz's latest attempt, each question marked against its answers.
    s.route("GET", "quiz/{quizId}/attempt") { req ->
        val quizId = req.params["quizId"]
        val id = attempts.keySet().lastOrNull { attempts.getAsJsonObject(it).get("quizId").asString == quizId }
            ?: return@route fail(404, "No attempts yet")
        val responses = attempts.getAsJsonObject(id).getAsJsonObject("responses")
        ok(mapOf("attemptId" to id, "questions" to quizzes.getAsJsonObject(quizId).getAsJsonArray("questions").objects().map { reviewed(it, responses) }))
    }
}

private fun asked(q: JsonObject): Map<String, Any?> = mapOf("id" to q.get("id"), "questionType" to q.get("questionType"), "body" to q.get("body"),
    "options" to (q.getAsJsonArray("options") ?: JsonArray()).objects().map { mapOf("id" to it.get("id"), "value" to it.get("value")) },
    "questions" to (q.getAsJsonArray("questions") ?: JsonArray()).objects().map { asked(it) })

/** MCQ: right when the picks are the right options; numeric: when the answer matches; passage: when every sub-question is. */
private fun reviewed(q: JsonObject, responses: JsonObject): JsonObject {
    val out = q.deepCopy()
    val response = responses.getAsJsonObject(q.get("id").asString)
    val subs = (q.getAsJsonArray("questions") ?: JsonArray()).objects().map { reviewed(it, responses) }
    val picks = response?.getAsJsonArray("options")?.map { it.asString } ?: emptyList()
    val answer = response?.get("answer")?.takeIf { !it.isJsonNull }?.asString ?: ""
    val (answered, correct) = when (q.get("questionType").asString) {
        "PASSAGE" -> true to subs.all { it.get("isCorrect").asBoolean }
        "MCQ" -> picks.isNotEmpty() to (picks.toSet() == q.getAsJsonArray("options").objects().filter { it.get("correct").asBoolean }.map { it.get("id").asString }.toSet())
        else -> answer.isNotBlank() to (answer.trim() == q.get("answer")?.asString)
    }
    val marks = when {
        subs.isNotEmpty() -> subs.sumOf { it.get("marks").asInt }
        !answered -> 0
        correct -> q.get("marks").asInt
        else -> -q.get("negative").asInt
    }
    out.add("questions", JsonArray().apply { subs.forEach { add(it) } })
    out.add("responses", JsonArray().apply { picks.forEach { add(it) } })
    out.addProperty("attmptedAnswer", answer)
    out.addProperty("isCorrect", correct)
    out.addProperty("marks", marks)
    return out
}
