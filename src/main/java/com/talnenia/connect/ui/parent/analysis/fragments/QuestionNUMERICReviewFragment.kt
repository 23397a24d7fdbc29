/*
 * Shows a read-only review of one numeric-answer question. newInstance packs the question, its
 * display number and a last-element flag into the fragment's arguments, and onViewCreated reads
 * them back to fill the view. The solution and the question body each take the same four-way path.
 * HTML is used as-is, while plain text is first wrapped by utils.getHtmlString. The result then
 * goes to a math view when isLatex is true, or to a WebView otherwise. The attempted answer sits
 * in an edit field that cannot be typed into.
 */
package com.talnenia.connect.ui.parent.analysis.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.chate.connect.R
import com.talnenia.connect.data.model.analysis.QuestionS
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.fragment_question_numeric_review.*
import org.koin.android.ext.android.inject

class QuestionNUMERICReviewFragment : Fragment() {
    /**
     * Set only in onViewCreated, before the click listener or any rendering reads it.
     */
    private lateinit var questionData: QuestionS

    private val utils : Utils by inject ()
    private val detectHtml: DetectHtml by inject()
    private val applicationDao: ApplicationDao by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_question_numeric_review, container, false)
        ButterKnife.bind(this, rootView)
        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments come from newInstance; without the question, getSerializable returns null
        // and the cast throws.
        val args = arguments!!
        questionData = args.getSerializable(QUESTION) as QuestionS
        // "no" is the position given to newInstance, shown unchanged: position 3 shows "3".
        val qno = arguments!!.getInt("no")
        tv_queNo.text = qno.toString()
        user_answer.typeface = utils.regularFont
        // Tapping the number shows the stored answer (optionId); nothing happens when the DAO has no
        // record for this id.
        tv_queNo.setOnClickListener {
            val que = applicationDao.getQuestionStatusById(questionData.id)
            if (que != null) {
                utils.showMessage(que.optionId)
            }
        }

        // The solution label is always shown, whichever of the two solution views ends up visible.
        solution_textView.visibility = VISIBLE
        // Example: a solution with markup goes straight to a view, while plain text is converted
        // first. isLatex!! throws when the flag is null, so every question needs it set.
        if(detectHtml.isHtml(questionData.solution)){
            // The math view and the WebView are alternatives: only the chosen one is made visible.
            if (questionData.isLatex!!){
                wbMathLoadAnswer.setDisplayText(questionData.solution)
                wbMathLoadAnswer.visibility = VISIBLE
            }else{
                // No base URL or history URL is given, and the MIME string carries the charset so
                // non-ASCII text decodes as UTF-8.
                load_answer.loadDataWithBaseURL(null, questionData.solution, "text/html; charset=UTF-8", null,null)
                load_answer.visibility = VISIBLE
            }
        } else {
            if (questionData.isLatex!!){
                wbMathLoadAnswer.setDisplayText(utils.getHtmlString(questionData.solution))
                wbMathLoadAnswer.visibility = VISIBLE
            }else{
                load_answer.loadDataWithBaseURL(null, utils.getHtmlString(questionData.solution), "text/html; charset=UTF-8", null,null)
                load_answer.visibility = VISIBLE
            }
        }

        // EDITABLE with a null key listener keeps the answer displayed in an edit field while
        // blocking keyboard input.
        user_answer.setText(questionData.attmptedAnswer.toString(), TextView.BufferType.EDITABLE)
        user_answer.keyListener = null

        // Same choice as for the solution, but it targets wbMathQue and question_html, so both the
        // question and its answer can be visible together.
        if(detectHtml.isHtml(questionData.body)){
            if (questionData.isLatex!!){
                wbMathQue.setDisplayText(questionData.body)
                wbMathQue.visibility = VISIBLE
            }else{
                question_html.loadDataWithBaseURL(null, questionData.body, "text/html; charset=UTF-8", null,null)
                question_html.visibility = VISIBLE
            }
        } else {
            if (questionData.isLatex!!){
                wbMathQue.setDisplayText(utils.getHtmlString(questionData.body))
                wbMathQue.visibility = VISIBLE
            }else{
                question_html.loadDataWithBaseURL(null, utils.getHtmlString(questionData.body), "text/html; charset=UTF-8", null,null)
                question_html.visibility = VISIBLE
            }
        }
    }

    companion object {
        /**
         * Private key, so only newInstance writes the argument that onViewCreated casts back to
         * QuestionS.
         */
        private const val QUESTION = "question_key"

        /**
         * The question must be Serializable to go into the Bundle, and position becomes the "no"
         * shown on screen.
         */
        fun newInstance(question: QuestionS, position: Int, lastElement: Boolean): QuestionNUMERICReviewFragment {
            val fragment = QuestionNUMERICReviewFragment()
            val args = Bundle()
            args.putSerializable(QUESTION, question)
            args.putInt("no", position)
            args.putBoolean("last_element", lastElement)
            fragment.arguments = args
            return fragment
        }
    }
}
