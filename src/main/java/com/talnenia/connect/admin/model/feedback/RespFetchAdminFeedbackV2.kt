package com.talnenia.connect.admin.model.feedback

class RespFetchAdminFeedbackV2(val questions: List<Question?>?) {
    class Question(val index: Int?, val type: String?, val question: String?, val answer: List<String?>?)
}
