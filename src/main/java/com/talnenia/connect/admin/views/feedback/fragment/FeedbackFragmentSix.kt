/*
 * Asks for a responsiveness rating on a five-smiley scale and stores the matching English phrase
 * in responsive, which is rewritten on each selection.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.chate.connect.R
import kotlinx.android.synthetic.main.fragment_feedback_six.*

class FeedbackFragmentSix : Fragment() {

    // Empty until a smiley is picked; an index outside 0..4 stores "Not applicable" here, not
    // "Other" as in the other smiley questions.
    private var responsive = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_feedback_six, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Smiley index 0 is the lowest rating, 4 the highest
        smileyFeedback.setOnSmileySelectionListener { smiley, reselected ->
            responsive = when (smiley){
                0 -> {
                    "Not at all responsive"
                }
                1 -> {
                    "Not so responsive"
                }
                // For example, the middle smiley, index 2, stores the neutral phrase.
                2 -> {
                    "Somewhat responsive"
                }
                3 -> {
                    "Very responsive"
                }
                4 -> {
                    "Extremely responsive"
                }
                else -> {
                    "Not applicable"
                }
            }
        }

        btnNextQuestion.setOnClickListener {

        }

    }

}
