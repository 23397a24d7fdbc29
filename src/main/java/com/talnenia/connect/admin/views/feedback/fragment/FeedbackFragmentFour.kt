/*
 * Asks how well needs were met through a single-choice radio group and stores the chosen answer
 * text in meetNeeds. Nothing happens on selection itself; the answer is read only when the
 * next-question button is pressed, so whichever button is checked at that moment wins.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.chate.connect.R
import kotlinx.android.synthetic.main.fragment_feedback_four.*

class FeedbackFragmentFour : Fragment() {

    // Empty until the next-question button has been pressed at least once.
    private var meetNeeds = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback_four, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnNextQuestion.setOnClickListener {

            // checkedRadioButtonId is -1 when no button is checked, which matches no case and
            // yields "Other"; the option texts come from string resources, so they follow the
            // app's language.
            meetNeeds = when (radioGroupFour.checkedRadioButtonId){
                R.id.mcb1->{
                    getString(R.string.extremely_well)
                }
                R.id.mcb2->{
                    getString(R.string.very_well)
                }
                R.id.mcb3->{
                    getString(R.string.somewhat_well)
                }
                R.id.mcb4->{
                    getString(R.string.not_so_well)
                }
                R.id.mcb5->{
                    getString(R.string.not_at_all_well)
                }
                else->{
                    "Other"
                }
            }

        }

    }

}
