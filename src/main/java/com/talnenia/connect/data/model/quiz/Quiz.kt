package com.talnenia.connect.data.model.quiz

/** One card of the quizzes list, built by OngoingFragment from the batch's quiz details. */
class Quiz {
    var id: String? = null
    var instructions: List<String> = emptyList()
    var quizName: String? = null
    var quizStarts: String = ""
    var quizEnds: String = ""
    var quizDuration: String = ""
    var attempts: Int = 0
    var quizCountMaps: HashMap<String, Any> = HashMap()
    var quizSubjectNameMap: HashMap<String, String> = HashMap()
    var quizSubjectIdList: ArrayList<String> = ArrayList()
    var isOld: Boolean = false
    val subjects: List<String> = emptyList()
}
