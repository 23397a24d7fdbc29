/*
 * Takes an overall rating on a five-smiley scale and stores it as a number in rating.
 * onViewCreated attaches a listener that maps each selected smiley index to a numeric score and
 * overwrites rating on every pick.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.chate.connect.R
import kotlinx.android.synthetic.main.fragment_feedback_one.*

class FeedbackFragmentOne : Fragment() {

    // -1 marks that no smiley has been chosen yet; it lies outside both 1..5 and the fallback
    // value.
    private var rating = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback_one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Smiley index 0..4 becomes rating 1..5; anything else becomes 7
        smileyFeedback.setOnSmileySelectionListener { smiley, reselected ->
            rating = when (smiley){
                // Each index maps to itself plus one, so the middle smiley, index 2, gives 3.
                0 -> {
                    1
                }
                1 -> {
                    2
                }
                2 -> {
                    3
                }
                3 -> {
                    4
                }
                4 -> {
                    5
                }
                else -> {
                    7
                }
            }
        }

        btnNextQuestion.setOnClickListener {

        }

    }

}
