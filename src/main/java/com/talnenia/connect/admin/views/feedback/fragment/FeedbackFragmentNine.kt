/*
 * Collects free-text comments and copies the text field into comments when the finish button is
 * pressed.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.chate.connect.R
import kotlinx.android.synthetic.main.fragment_feedback_nine.*

class FeedbackFragmentNine : Fragment() {

    private var comments = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback_nine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnFinish.setOnClickListener {

            // toString takes a snapshot of the text at press time, so later edits are not seen
            // until the next press; an untouched field gives an empty string.
            comments = etComments.text.toString()

        }

    }

}
