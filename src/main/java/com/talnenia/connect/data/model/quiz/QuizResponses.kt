/*
 * Models that Gson fills from the quiz endpoints: the batch's quiz tree, the questions of a
 * started attempt, and the question id returned for a sent response. Every parameter has a
 * default, so Kotlin gives each class a no-argument constructor, and a field missing from the JSON
 * keeps its default.
 */
package com.talnenia.connect.data.model.quiz

/** The quizzes of a batch: batch.ongoing[*].quizDetails[0] with its settings and section pattern. */
data class RespBatchQuizzes(val batch: Batch = Batch()) {
    data class Batch(val ongoing: List<Ongoing> = emptyList())
    data class Ongoing(val quizDetails: List<QuizDetail>? = null, val scheduleStart: String? = null, val scheduleEnd: String? = null)
    data class QuizDetail(
        val id: String? = null,
        val instructions: List<String> = emptyList(),
        val name: String? = null,
        val duration: Int = 0,
        val settings: Settings = Settings()
    )
    data class Settings(val attempts: Int = 0, val sectionPattern: List<SectionPattern> = emptyList())
    data class SectionPattern(
        val limit: List<Limit> = emptyList(),
        val sections: List<Section> = emptyList(),
        val subjectId: String = "",
        val subjectName: String = ""
    )
    /**
     * totalLimit is the only nullable count, so an absent value stays null rather than becoming
     * zero.
     */
    data class Section(val limit: List<Limit> = emptyList(), val totalLimit: Int? = null, val _id: String = "", val sectionName: String = "")
    data class Limit(val questionType: String = "", val count: Int = 0)
}

/** A started attempt: its id and the quiz's questions. */
data class RespQuizQuestions(val attemptId: String = "", val questions: List<Question> = emptyList())

data class RespSubmittedResponse(val questionId: String = "")
