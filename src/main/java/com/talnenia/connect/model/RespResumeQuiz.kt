package com.talnenia.connect.model

import java.io.Serializable

/** Responses of an attempt being resumed. */
data class RespResumeQuiz(val responses: List<Response>? = null) : Serializable {
    data class Response(val questionId: String = "", val answer: String? = null) : Serializable
}
