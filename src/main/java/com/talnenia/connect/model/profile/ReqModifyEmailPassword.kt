/*
 * PUT profile/update body with unset fields left null, plus the profile endpoint's answer.
 */
package com.talnenia.connect.model.profile

class ReqModifyEmailPassword {
    var email: String? = null
    var phone: String? = null
    var otp: String? = null
    var userId: String? = null
}

class RespProfile(val email: String?, val phone: String?)
