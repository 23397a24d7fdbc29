/*
 * Room database with one table, quiz_user_response. AppModule builds it as connect.db and
 * registers only its DAO.
 */
package com.talnenia.connect.persistance

import androidx.room.Database
import androidx.room.RoomDatabase
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.persistance.dao.ApplicationDao

@Database(entities = [QuizUserResponse::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun applicationDao(): ApplicationDao
}
