/*
 * One sent notification as the server lists it, including its recipient count; every field is
 * nullable.
 */
package com.talnenia.connect.admin.model.notification

class RespSentNotifications(
    val _id: String?,
    val title: String?,
    val body: String?,
    val image: String?,
    val sentAt: String?,
    val recipients: Int?
)
