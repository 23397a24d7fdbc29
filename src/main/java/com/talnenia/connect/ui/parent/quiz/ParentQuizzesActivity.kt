package com.talnenia.connect.ui.parent.quiz

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** The parent's quizzes: hosts OngoingFragment for the batch saved under Prefs "current_batch_id". */
class ParentQuizzesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, OngoingFragment()).commit()
        }
    }
}
