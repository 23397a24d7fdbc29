package com.talnenia.connect.data.model.analysis

import java.io.Serializable

/** A question of a finished attempt, with the right options, the user's responses and the marks awarded. */
data class QuestionS(
    val id: String = "",
    val questionType: String = "",
    val body: String = "",
    val solution: String = "",
    val isLatex: Boolean? = false,
    val isCorrect: Boolean = false,
    val marks: Int = 0,
    val options: List<Option> = emptyList(),
    val responses: List<String> = emptyList(),
    val attmptedAnswer: String? = null,
    val questions: List<QuestionS> = emptyList()
) : Serializable {
    data class Option(val id: String = "", val value: String = "", val correct: Boolean = false) : Serializable
}

data class RespAttemptReview(val attemptId: String = "", val questions: List<QuestionS> = emptyList())
