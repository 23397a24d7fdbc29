/*
 * Shows a quiz's name and its numbered instructions from the intent extras, then hands every extra
 * on to QuizActivity when Start is pressed.
 */
package com.talnenia.connect.ui.parent.instructions

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.chate.connect.R
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity

/** A quiz's instructions as OngoingFragment hands them over; Start opens the quiz. */
class InstructionsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instructions)
        findViewById<TextView>(R.id.tvQuizName).text = intent.getStringExtra("quiz_name")
        // Instructions ["Read", "Answer"] render as "1. Read" and "2. Answer" on two lines. A
        // missing list gives empty text.
        findViewById<TextView>(R.id.tvInstructions).text = (intent.getStringArrayListExtra("quiz_ins") ?: arrayListOf())
            .mapIndexed { i, s -> "${i + 1}. $s" }.joinToString("\n")
        findViewById<Button>(R.id.btnStartQuiz).setOnClickListener {
            // putExtras(intent) copies all of this intent's extras, including "quiz_id", which
            // QuizActivity reads. finish() then removes this screen, so Back from the quiz does
            // not return here.
            startActivity(Intent(this, QuizActivity::class.java).putExtras(intent))
            finish()
        }
    }
}
