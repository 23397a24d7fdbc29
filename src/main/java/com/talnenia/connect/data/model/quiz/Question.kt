package com.talnenia.connect.data.model.quiz

import java.io.Serializable

/** A question of a quiz being taken; a passage carries its sub-questions in questions. */
data class Question(
    val id: String = "",
    val questionType: String = "",
    val body: String = "",
    val options: List<Option> = emptyList(),
    val questions: List<Question> = emptyList()
) : Serializable {
    data class Option(val id: String = "", val value: String = "") : Serializable
}
