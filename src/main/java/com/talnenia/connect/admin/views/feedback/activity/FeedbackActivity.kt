/*
 * Hosts the feedback screens in one of two modes, chosen by the page extra. If the page number is
 * in the map, that fragment is shown in the content area and nothing is fetched. Otherwise the
 * activity loads the admin questionnaire and shows it in a dialog, with errors shown as long
 * toasts.
 */
package com.talnenia.connect.admin.views.feedback.activity

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.talnenia.connect.admin.views.feedback.fragment.*
import com.talnenia.connect.admin.views.feedback.viewmodel.FeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Feedback host: shows survey page EXTRA_PAGE (1, 3..9) if given, else loads the admin questionnaire and opens it. */
class FeedbackActivity : AppCompatActivity() {
    private val feedbackViewModel: FeedbackViewModel by viewModel()
    private val pages = mapOf(
        1 to ::FeedbackFragmentOne, 3 to ::FeedbackFragmentThree, 4 to ::FeedbackFragmentFour,
        5 to ::FeedbackFragmentFive, 6 to ::FeedbackFragmentSix, 7 to ::FeedbackFragmentSeven,
        8 to ::FeedbackFragmentEight, 9 to ::FeedbackFragmentNine
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An absent or unknown number, such as 0 or 2, gives null and falls through to the
        // questionnaire.
        val page = pages[intent.getIntExtra(EXTRA_PAGE, 0)]
        if (page != null) {
            // On recreation the fragment manager restores the fragment already shown, so adding it
            // again would stack a second copy.
            if (savedInstanceState == null)
                supportFragmentManager.beginTransaction().replace(android.R.id.content, page()).commit()
            return
        }
        // After a rotation the dialog comes back by itself; the questions arriving again open no second one.
        feedbackViewModel.adminFeedbackQuestions().observe(this) {
            if (supportFragmentManager.findFragmentByTag("feedback") == null)
                AdminFeedbackDialog(it).show(supportFragmentManager, "feedback")
        }
        feedbackViewModel.feedbackError().observe(this) { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
        feedbackViewModel.fetchAdminFeedbackV2()
    }

    override fun onDestroy() {
        super.onDestroy()
        feedbackViewModel.disposeElements()
    }

    companion object {
        const val EXTRA_PAGE = "page"
    }
}
