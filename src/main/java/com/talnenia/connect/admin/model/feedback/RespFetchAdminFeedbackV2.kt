/*
 * The admin questionnaire as a nullable list of nullable questions, each with its index, type,
 * text and answer strings; Serializable, so it can be put in a Bundle.
 */
package com.talnenia.connect.admin.model.feedback

import java.io.Serializable

class RespFetchAdminFeedbackV2(val questions: List<Question?>?) : Serializable {
    class Question(val index: Int?, val type: String?, val question: String?, val answer: List<String?>?) : Serializable
}
