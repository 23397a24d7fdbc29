/*
 * Asks for a value-for-money rating on a five-smiley scale and stores the pick as a fixed English
 * label in valueForMoney. onCreateView inflates the layout, then onViewCreated wires the smiley
 * listener, which replaces the label on each selection.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.chate.connect.R
import kotlinx.android.synthetic.main.fragment_feedback_five.*

class FeedbackFragmentFive : Fragment() {

    // Empty until the first smiley selection; an index outside 0..4 stores "Other".
    private var valueForMoney = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback_five, container, false)
    }

    // Synthetic view references such as smileyFeedback resolve against the inflated view, so they
    // can only be used from here on, once onCreateView has returned it.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Smiley index 0 is the lowest rating, 4 the highest
        smileyFeedback.setOnSmileySelectionListener { smiley, reselected ->
            valueForMoney = when (smiley){
                0 -> {
                    "Poor"
                }
                1 -> {
                    "Below average"
                }
                2 -> {
                    "Average"
                }
                3 -> {
                    "Above Average"
                }
                4 -> {
                    "Excellent"
                }
                else -> {
                    "Other"
                }
            }
        }

        btnNextQuestion.setOnClickListener {

        }

    }

}
