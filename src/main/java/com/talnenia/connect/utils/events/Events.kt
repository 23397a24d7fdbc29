/*
 * Event classes posted through EventBus. Subscribers match events by class, so the field-less ones
 * carry meaning by type alone. QuizActivity handles NextQueEvent and PreviousQueEvent, and
 * ProfileActivity handles DismissEvent.
 */
package com.talnenia.connect.utils.events

import com.talnenia.connect.admin.model.content.RespFetchVideoBatch

class BatchEvent(val id: String)
class DeleteConfirmationEvent(val id: String, val requestCode: Int)
class DismissEvent(val flag: Int)
class ErrorEvent(val flag: Int, val msg: String)
class LectureDeleteEvent(val commonId: String)
class LecturePlayEvent(val videoURL: String)
class NextQueEvent
class PreviousQueEvent
class ResendOtpEvent
class SetOtpEvent(val otp: String)
class VerifyOtpEvent(val otp: String)
class VideoClassEditEvent(val classItem: RespFetchVideoBatch)
