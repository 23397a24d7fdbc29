/*
 * A single message string that a feedback call returns; it may be null.
 */
package com.talnenia.connect.admin.model.feedback

class RespFeedbackMessage(val messages: String?)
