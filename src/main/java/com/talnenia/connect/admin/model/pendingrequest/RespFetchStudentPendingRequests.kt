/*
 * Requests still waiting from students, each with the user's id, name, phone and email; the list
 * and each field may be null.
 */
package com.talnenia.connect.admin.model.pendingrequest

class RespFetchStudentPendingRequests(val requests: List<PendingRequest>?) {
    class PendingRequest(val userId: String?, val userName: String?, val userPhone: String?, val userEmail: String?)
}
