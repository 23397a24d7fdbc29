/*
 * Lets the user tick any number of ten descriptive checkboxes and keeps the labels of the ticked
 * ones in descriptionList. Every checkbox gets the same listener: ticking appends its visible
 * label and unticking removes that label. The list therefore mirrors the current selection,
 * ordered by when each box was ticked.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.chate.connect.R
import kotlinx.android.synthetic.main.fragment_feedback_three.*

class FeedbackFragmentThree : Fragment() {

    // Holds button labels, not ids, so the stored values are whatever text each checkbox shows.
    // For example, ticking mcb2 then mcb5 gives [label2, label5], and unticking mcb2 then leaves
    // [label5].
    private val descriptionList = ArrayList<String>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback_three, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener fires only when the checked state changes, so for one box each add is
        // followed by a remove before the next add.
        mcb1.setOnCheckedChangeListener { button, isChecked->
            if (isChecked){
                descriptionList.add(button.text.toString())
            }else{
                // remove drops the first entry equal to the label; if two boxes share a label,
                // unticking either removes one copy, so the count still matches the ticked boxes.
                descriptionList.remove(button.text.toString())
            }
        }

        mcb2.setOnCheckedChangeListener { button, isChecked->
            if (isChecked){
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }

        mcb3.setOnCheckedChangeListener { button, isChecked->
            if (isChecked){
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }

        mcb4.setOnCheckedChangeListener { button, isChecked->
            if (isChecked){
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }

        mcb5.setOnCheckedChangeListener { button, isChecked->
            if (isChecked){
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }

        mcb6.setOnCheckedChangeListener { button, isChecked->
            if (isChecked){
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }

        mcb7.setOnCheckedChangeListener { button, isChecked->
            if (isChecked){
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }

        mcb8.setOnCheckedChangeListener { button, isChecked->
            if (isChecked){
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }

        mcb9.setOnCheckedChangeListener { button, isChecked->
            if (isChecked){
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }

        mcb10.setOnCheckedChangeListener { button, isChecked->
            if (isChecked){
                descriptionList.add(button.text.toString())
            }else{
                descriptionList.remove(button.text.toString())
            }
        }

        btnNextQuestion.setOnClickListener {

        }

    }

}
