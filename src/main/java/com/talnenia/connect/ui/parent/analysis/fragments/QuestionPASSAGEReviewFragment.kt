/*
 * Shows a passage question for review together with its sub-questions. newInstance stores the
 * question, its number and a last-element flag as arguments, and onViewCreated reads the question
 * back and shows the number. The passage body is rendered in the math view, with plain text first
 * wrapped by utils.getHtmlString. questionData.questions is then listed in a vertical RecyclerView
 * through PassageQuestionAdapter.
 */
package com.talnenia.connect.ui.parent.analysis.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.chate.connect.R
import com.talnenia.connect.data.model.analysis.QuestionS
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.fragment_question_passage_review.*
import org.koin.android.ext.android.inject

class QuestionPASSAGEReviewFragment : Fragment() {
    private lateinit var questionData: QuestionS

    private val utils : Utils by inject ()
    private val detectHtml: DetectHtml by inject()

    private val questionIdList: MutableList<String> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_question_passage_review, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the question newInstance puts in, the cast below fails.
        val args = arguments!!
        questionData = args.getSerializable(QUESTION) as QuestionS
        val qno = arguments!!.getInt("no")
        tv_queNo.text = qno.toString()
        // Unlike the numeric review, isLatex is not checked: the body always goes to the math
        // view.
        if(detectHtml.isHtml(questionData.body)){
            wbMathLoadAnswer.setDisplayText(questionData.body)
        }else{
            wbMathLoadAnswer.setDisplayText(utils.getHtmlString(questionData.body))
        }
        // LinearLayoutManager defaults to a vertical list, one row per sub-question.
        rvPassageOptions.layoutManager = LinearLayoutManager(context)
        // When the fragment has no context, let yields null and the list is left without an
        // adapter, so nothing is shown.
        rvPassageOptions.adapter = context?.let {
            PassageQuestionAdapter(
                    it, questionData.questions
            )
        }
    }

    companion object {
        private const val QUESTION = "question_key"

        /**
         * Uses the same argument keys as the numeric review fragment, so both are created the same
         * way.
         */
        fun newInstance(question: QuestionS, position: Int, lastElement: Boolean): QuestionPASSAGEReviewFragment {
            val fragment = QuestionPASSAGEReviewFragment()
            val args = Bundle()
            args.putSerializable(QUESTION, question)
            args.putInt("no", position)
            args.putBoolean("last_element", lastElement)
            fragment.arguments = args
            return fragment
        }
    }
}
