/*
 * A Room row per question id, holding the chosen option id and a status code.
 */
package com.talnenia.connect.data.model.quiz

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "quiz_user_response")
class QuizUserResponse {
    @PrimaryKey
    var ques_id: String = ""
    var optionId: String = ""
    var ques_status: Int = 0
}
