/*
 * Asks how long the user has been a customer through a six-option radio group and stores the
 * chosen answer text in howLongCustomer. The answer is read only when the next-question button is
 * pressed, so the selection can change freely before that.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.chate.connect.R
import kotlinx.android.synthetic.main.fragment_feedback_seven.*

class FeedbackFragmentSeven : Fragment() {

    // Empty until the button has been pressed at least once.
    private var howLongCustomer = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback_seven, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnNextQuestion.setOnClickListener {

            // With nothing checked the id is -1 and the result is "Other"; each option text is
            // loaded from string resources, so stored values follow the app's locale.
            howLongCustomer = when (radioGroupSeven.checkedRadioButtonId){
                R.id.mcb1->{
                    getString(R.string.this_is_my_first_purchase)
                }
                R.id.mcb2 ->{
                    getString(R.string.less_than_six_months)
                }
                R.id.mcb3 ->{
                    getString(R.string.six_months_to_a_year)
                }
                R.id.mcb4 ->{
                    getString(R.string._1_2_years)
                }
                R.id.mcb5 ->{
                    getString(R.string._3_or_more_years)
                }
                R.id.mcb6 ->{
                    getString(R.string.i_haven_t_made_a_purchase_yet)
                }
                else->{
                    "Other"
                }
            }

        }

    }

}
