/*
 * Reads and writes quiz_user_response rows by ques_id. Since ques_id is the primary key and
 * inserts use REPLACE, updateUserResponse both inserts a question's row and overwrites it.
 */
package com.talnenia.connect.persistance.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talnenia.connect.data.model.quiz.QuizUserResponse

@Dao
interface ApplicationDao {
    @Query("SELECT * FROM quiz_user_response WHERE ques_id = :id")
    fun getQuestionStatusById(id: String): QuizUserResponse?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateUserResponse(response: QuizUserResponse)

    @Query("SELECT ques_status FROM quiz_user_response WHERE ques_id = :id")
    fun queStatus(id: String): Int
}
