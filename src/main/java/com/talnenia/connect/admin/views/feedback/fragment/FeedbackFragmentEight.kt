/*
 * Shows one feedback question about quality as a five-smiley scale and keeps the chosen answer as
 * an English phrase in quality. onCreateView inflates the layout, then onViewCreated attaches the
 * smiley listener, which rewrites quality on every selection, so the field holds the most recent
 * pick.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.chate.connect.R
import kotlinx.android.synthetic.main.fragment_feedback_eight.*

class FeedbackFragmentEight : Fragment() {

    // Stays empty until a smiley is picked; after that it holds one of the six phrases below.
    private var quality = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_feedback_eight, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Smiley index 0 is the lowest rating, 4 the highest
        smileyFeedback.setOnSmileySelectionListener { smiley, reselected ->
            quality = when (smiley){
                0 -> {
                    "Very low quality"
                }
                1 -> {
                    "Low quality"
                }
                2 -> {
                    "Neither high nor low quality"
                }
                3 -> {
                    "High quality"
                }
                4 -> {
                    "Very high quality"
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
