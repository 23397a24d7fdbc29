// Self-registration stand-in: batches open to it, the parent's OTP check, student look-up, parent requests.
package com.talnenia.connect.stub

fun selfonboardingRoutes(s: StubServer) {
    val area = s.area("selfonboarding")
    val verified = area.getAsJsonArray("verifiedPhones")
    fun student(orgId: String?, phone: String?) = area.getAsJsonArray("students").objects()
        .firstOrNull { it.get("orgId").asString == orgId && it.get("phone").asString == phone }

    s.route("GET", "selfonboarding/batches", auth = false) {
        ok(area.getAsJsonArray("batches").objects().filter { it.get("selfRegistration").asBoolean })
    }
    s.route("POST", "selfonboarding/otp/verify", auth = false) { req ->
        val phone = req.str("phone").orEmpty()
        if (takeOtp(s, phone, req.str("otp"))) {
            verified.add(phone)
            ok(mapOf("type" to "success", "message" to "Phone number verified"))
        } else ok(mapOf("type" to "error", "message" to "Invalid OTP"))
    }
    s.route("GET", "selfonboarding/student", auth = false) { req ->
        val found = student(req.str("orgId"), req.str("phone"))
        if (found != null) ok(mapOf("userDetails" to s.linked(found)))
        else ok(mapOf("message" to "No student with this number has joined yet. Share this link with the student.",
            "link" to area.get("joinLink").asString + req.str("orgId")))
    }
    s.route("POST", "selfonboarding/register", auth = false) { req ->
        val body = req.bodyObj()
        if (verified.none { it.asString == req.str("phone") }) return@route fail(400, "Verify your phone number first")
        if (student(req.str("orgId"), req.str("studentPhone")) == null) return@route fail(404, "Student not found")
        body.addProperty("_id", s.newId("request"))
        body.addProperty("status", "pending")
        area.getAsJsonArray("requests").add(body)
        ok(mapOf("message" to "Request sent to the tutor"))
    }
}
