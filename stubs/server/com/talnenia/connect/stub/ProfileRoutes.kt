// Profile and payment stand-in: OTPs sent to a phone, the user's email and phone, subscription packages.
package com.talnenia.connect.stub

import com.google.gson.JsonObject
import kotlin.random.Random

fun profileRoutes(s: StubServer) {
    val area = s.area("profile")
    val otps = area.getAsJsonObject("otps")

    s.route("POST", "otp/send", auth = false) { req ->
        val phone = req.str("phone").orEmpty()
        if (!phone.matches(Regex("\\d{10}"))) return@route fail(400, "Enter a valid phone number")
        otps.addProperty(phone, "%04d".format(Random.nextInt(10000)))
        ok(mapOf("message" to "OTP sent to ${phone.takeLast(4)}"))
    }
    s.route("GET", "profile/{userId}") { req ->
        area.getAsJsonObject("users").getAsJsonObject(req.params["userId"])?.let { ok(it) } ?: fail(404, "No such user")
    }
    s.route("PUT", "profile/update") { req ->
        val user = area.getAsJsonObject("users").getAsJsonObject(req.str("userId") ?: "")
            ?: return@route fail(404, "No such user")
        val email = req.str("email")
        val phone = req.str("phone")
        when {
            email != null -> { user.addProperty("email", email); ok(mapOf("message" to "Email updated")) }
            phone == null -> fail(400, "Nothing to update")
            !takeOtp(s, phone, req.str("otp")) -> fail(400, "Invalid OTP")
            else -> { user.addProperty("phone", phone); ok(mapOf("message" to "Phone number updated")) }
        }
    }
    s.route("GET", "subscription/packages") { ok(area.getAsJsonArray("packages")) }
}

/** True, and the OTP used up, when it is the one last sent to the phone. */
fun takeOtp(s: StubServer, phone: String, otp: String?): Boolean {
    val otps: JsonObject = s.area("profile").getAsJsonObject("otps")
    if (otp == null || otps.get(phone)?.asString != otp) return false
    otps.remove(phone)
    return true
}
