/*
 * Shows a quiz's latest attempt for review, one ViewPager page per question. It asks QuizViewModel
 * for the review of "quiz_id" and, when the review arrives, builds a page adapter over its
 * questions. Each question type picks its own review fragment. Errors are shown as a toast, and
 * the view model's subscriptions are cleared when the activity is destroyed.
 */
package com.talnenia.connect.ui.parent.quiz

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.chate.connect.R
import com.talnenia.connect.data.model.analysis.QuestionS
import com.talnenia.connect.ui.parent.analysis.fragments.QuestionMCQReviewFragment
import com.talnenia.connect.ui.parent.analysis.fragments.QuestionNUMERICReviewFragment
import com.talnenia.connect.ui.parent.analysis.fragments.QuestionPASSAGEReviewFragment
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The latest attempt of the quiz of extra "quiz_id", one review page a question. */
class ShowAttemptsActivity : AppCompatActivity() {
    private val quizViewModel: QuizViewModel by viewModel()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The pager is given an id so that the fragment adapter can attach its pages to it and
        // restore their state.
        val pager = ViewPager(this).apply { id = R.id.quiz_pager }
        setContentView(pager)
        quizViewModel.attemptReview().observe(this) { pager.adapter = ReviewAdapter(it.questions) }
        quizViewModel.attemptReviewError().observe(this) { utils.showError(it) }
        // A missing "quiz_id" is sent as an empty string rather than skipping the request.
        quizViewModel.getAttemptReview(intent.getStringExtra("quiz_id") ?: "")
    }

    @Suppress("DEPRECATION")
    private inner class ReviewAdapter(val questions: List<QuestionS>) : FragmentStatePagerAdapter(supportFragmentManager) {
        override fun getCount() = questions.size

        override fun getItem(position: Int): Fragment {
            val q = questions[position]
            val last = position == questions.size - 1
            // "MCQ" and "PASSAGE" get their own review fragments, and every other type falls back
            // to the numeric review. Page numbers are 1-based, and last is true only for the final
            // question.
            return when (q.questionType) {
                "MCQ" -> QuestionMCQReviewFragment.newInstance(q, position + 1, last)
                "PASSAGE" -> QuestionPASSAGEReviewFragment.newInstance(q, position + 1, last)
                else -> QuestionNUMERICReviewFragment.newInstance(q, position + 1, last)
            }
        }
    }

    override fun onDestroy() {
        quizViewModel.disposeElements()
        super.onDestroy()
    }
}
