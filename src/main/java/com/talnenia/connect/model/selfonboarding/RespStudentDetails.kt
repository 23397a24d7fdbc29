package com.talnenia.connect.model.selfonboarding

/** A student looked up by phone: userDetails when found, else a message and a link to share with the student. */
class RespStudentDetails(val userDetails: UserDetails?, val message: String?, val link: String?) {
    class UserDetails(val name: String?, val phone: String?, val extras: Extras?)
    class Extras(val avatar: String?)
}

/** The answer to an OTP check: type "success" or "error". */
class RespVerifyOtp(val type: String?, val message: String?)
