/*
 * Three small response shapes for notification calls: a recipient count, an uploaded banner URL
 * and a wrapped server message.
 */
package com.talnenia.connect.admin.model.notification

import com.talnenia.connect.model.ResponseMessage

class RespRecipients(val count: Int)
class RespUploadBanner(val url: String)
class RespSendNotification(val response: ResponseMessage?)
