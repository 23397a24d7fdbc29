/*
 * Shows a review of one answered multiple-choice question: its number, the marks awarded, the
 * question and solution bodies, and a list of options marked with the correct and the
 * user-selected answers. A QuestionS arrives serialized in the arguments that newInstance builds,
 * and onViewCreated reads it back and fills every view in one pass. Bodies go to a MathView when
 * isLatex is true, otherwise to a WebView, and non-HTML text is wrapped through
 * utils.getHtmlString first. The option list is handed to QuestionMCQReviewAdapter, which gets the
 * options and both answer-id lists after it is attached to the RecyclerView.
 */
package com.talnenia.connect.ui.parent.analysis.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.talnenia.connect.customviews.BoldTextView
import com.talnenia.connect.data.model.analysis.QuestionS
import com.talnenia.connect.ui.parent.adapter.QuestionMCQReviewAdapter
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.zoomwebview.ZoomWebViewActivity
import java.io.Serializable
import katex.hourglass.`in`.mathlib.MathView
import org.koin.android.ext.android.inject

class QuestionMCQReviewFragment : Fragment() {

    /**
     * Koin resolves these lazily on first access, so the first use in onViewCreated is what
     * triggers injection.
     */
    private val utils: Utils by inject()
    private val detectHtml: DetectHtml by inject()

    /**
     * Assigned in onViewCreated before either zoom click listener can fire, and those listeners
     * read it later.
     */
    private lateinit var questionData: QuestionS

    companion object {

        private const val QUESTION = "question_key"

        /**
         * The fragment must be created here, because onViewCreated calls requireArguments and
         * expects the question under QUESTION and the position under "no".
         */
        fun newInstance(
            question: QuestionS,
            position: Int, lastElement: Boolean
        ): QuestionMCQReviewFragment {
            val fragment = QuestionMCQReviewFragment()
            val bundle = Bundle()
            bundle.putSerializable(QUESTION, question)
            bundle.putInt("no", position)
            bundle.putBoolean("last_element", lastElement)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_question_mcq_review, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast below throws if the argument is missing or is not a QuestionS.
        val arguments = requireArguments()
        questionData = arguments.getSerializable(QUESTION) as QuestionS
        val tvQueNo = requireView().findViewById<TextView>(R.id.tv_queNo)
        // The position is shown as given, so the caller decides whether numbering starts at 0 or
        // 1.
        val questionNo = arguments.getInt("no").toString()

        tvQueNo.text = questionNo


        // The marks text gets one of two colors, chosen only by isCorrect and not by the marks
        // value.
        if (questionData.isCorrect) {
                requireView().findViewById<BoldTextView>(R.id.marks_awarded).setTextColor(Color.parseColor("#44f0a0"))
        } else {
                requireView().findViewById<BoldTextView>(R.id.marks_awarded).setTextColor(Color.parseColor("#ff7e62"))
        }

        // Only marks above 1 get a plus sign, for example 2 shows "+2", while 1 shows "1" and 0
        // shows "0".
        if (questionData.marks > 1) {
            requireView().findViewById<BoldTextView>(R.id.marks_awarded).text = "+${questionData.marks}"
        } else {
            requireView().findViewById<BoldTextView>(R.id.marks_awarded).text =
                "${questionData.marks}"
        }

        val rightAnswers = ArrayList<String>()

        requireView().findViewById<MathView>(R.id.question_html).settings.defaultFontSize = 17
        requireView().findViewById<MathView>(R.id.question_html).settings.javaScriptEnabled = true

        // With a plain WebViewClient set, link loads stay inside this view instead of going to an
        // external browser.
        requireView().findViewById<MathView>(R.id.question_html).webViewClient = object : WebViewClient() {}

        // Tapping opens the question body full-screen, passing isLatex so the zoom screen can pick
        // the same renderer.
        requireView().findViewById<LinearLayout>(R.id.tvTapQue).setOnClickListener {

            val intent =
                Intent(context, ZoomWebViewActivity::class.java).also {
                    it.putExtra("web view zoom", questionData.body)
                    it.putExtra("isLatex", questionData.isLatex as Serializable?)
                }
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.tvTapSolution).setOnClickListener {

            val intent =
                Intent(context, ZoomWebViewActivity::class.java).also {
                    it.putExtra("web view zoom", questionData.solution)
                    it.putExtra("isLatex", questionData.isLatex as Serializable?)
                }
            startActivity(intent)
        }
        // Collects the ids of every option flagged correct, which lets the adapter compare them
        // with the user's responses by id.
        for (answer in questionData.options) {
            if (answer.correct)
                rightAnswers.add(answer.id)
        }

        // A separate list is built from responses so the adapter receives an ArrayList of ids.
        val userSelectedAnswers = ArrayList<String>()
        for (selection in questionData.responses) {
            userSelectedAnswers.add(selection)
        }


        val mcqReviewRecyclerView: RecyclerView = requireView().findViewById(R.id.mcqReviewRecyclerView)
        // The !! on isLatex makes a null isLatex throw here, and the branches below repeat that
        // assertion.
        val mcqReviewAdapter = QuestionMCQReviewAdapter(
            requireContext(), detectHtml, utils,
            questionData.isLatex!!
        )
        with (mcqReviewRecyclerView) {
            adapter = mcqReviewAdapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }

        // HTML bodies load unchanged, while plain text is wrapped by utils.getHtmlString before
        // loading. The LaTeX branch is the same either way because MathView takes the raw body.
        if (detectHtml.isHtml(questionData.body)) {
            if (questionData.isLatex!!){
                requireView().findViewById<MathView>(R.id.question_html).setDisplayText(questionData.body)
                requireView().findViewById<MathView>(R.id.question_html).visibility = View.VISIBLE
            } else {
                requireView().findViewById<WebView>(R.id.wv_question_html).visibility = View.VISIBLE
                requireView().findViewById<WebView>(R.id.wv_question_html)
                    .loadDataWithBaseURL(null, questionData.body, "text/html", null, null)
                // JavaScript is enabled after loadDataWithBaseURL is called, but the page content
                // loads asynchronously.
                requireView().findViewById<WebView>(R.id.wv_question_html).settings.javaScriptEnabled = true
            }
        } else {
            if (questionData.isLatex!!){
                requireView().findViewById<MathView>(R.id.question_html).setDisplayText(questionData.body)
                requireView().findViewById<MathView>(R.id.question_html).visibility = View.VISIBLE
            } else {
                requireView().findViewById<WebView>(R.id.wv_question_html).visibility = View.VISIBLE
                requireView().findViewById<WebView>(R.id.wv_question_html)
                    .loadDataWithBaseURL(
                        null, utils.getHtmlString(questionData.body),
                        "text/html", null, null
                    )
                requireView().findViewById<WebView>(R.id.wv_question_html).settings.javaScriptEnabled = true
            }
        }

        // The adapter's data is set after it is attached, so its setters must refresh the list for
        // the rows to show.
        mcqReviewAdapter.setOptions(questionData.options)
        mcqReviewAdapter.setRightAnswers(rightAnswers)
        mcqReviewAdapter.setUserSelectedAnswers(userSelectedAnswers)

        // The solution follows the same four-way choice as the question body, using the
        // load_answer and load_answer_latex views.
        if (detectHtml.isHtml(questionData.solution)) {
            if (questionData.isLatex!!){
                requireView().findViewById<MathView>(R.id.load_answer_latex).setDisplayText(questionData.solution)
                requireView().findViewById<MathView>(R.id.load_answer_latex).visibility = View.VISIBLE
            } else {
                requireView().findViewById<WebView>(R.id.load_answer).visibility = View.VISIBLE
                requireView().findViewById<WebView>(R.id.load_answer)
                    .loadDataWithBaseURL(null, questionData.solution, "text/html", null, null)
                requireView().findViewById<WebView>(R.id.load_answer).settings.javaScriptEnabled = true
            }
        } else {
            if (questionData.isLatex!!){
                requireView().findViewById<MathView>(R.id.load_answer_latex).setDisplayText(questionData.solution)
                requireView().findViewById<MathView>(R.id.load_answer_latex).visibility = View.VISIBLE
            } else {
                requireView().findViewById<WebView>(R.id.load_answer).visibility = View.VISIBLE
                requireView().findViewById<WebView>(R.id.load_answer)
                    .loadDataWithBaseURL(
                        null,
                        utils.getHtmlString(questionData.solution), "text/html", null, null
                    )
                requireView().findViewById<WebView>(R.id.load_answer).settings.javaScriptEnabled = true
            }
        }
        // This sets the solution text on the LaTeX view in every case, but only the LaTeX branches
        // above make that view visible.
        requireView().findViewById<MathView>(R.id.load_answer_latex).setDisplayText(questionData.solution)

        // Consume all touches on the outer layout
        requireView().findViewById<LinearLayout>(R.id.outer).setOnTouchListener { _, _ -> true }
    }

    /**
     * setBackgroundResource can replace a view's padding with the drawable's own padding, so the
     * four values are saved first and then restored.
     */
    private fun setViewBackgroundWithoutResettingPadding(v: View, backgroundResId: Int) {
        val paddingBottom = v.paddingBottom
        val paddingLeft = v.paddingLeft
        val paddingRight = v.paddingRight
        val paddingTop = v.paddingTop
        v.setBackgroundResource(backgroundResId)
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }


}
