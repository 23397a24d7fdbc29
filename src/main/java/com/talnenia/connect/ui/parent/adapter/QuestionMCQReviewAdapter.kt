/*
 * Binds one row per option of a reviewed multiple-choice question, showing the option either as
 * LaTeX or as an HTML page. The right answers and the user's picks are matched to each option by
 * its id. The three setters may be called in any order; each one rebinds every row.
 */
package com.talnenia.connect.ui.parent.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.talnenia.connect.data.model.analysis.QuestionS
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import katex.hourglass.`in`.mathlib.MathView

/** The options of a reviewed MCQ: right ones green, a wrong pick red, each labelled. */
class QuestionMCQReviewAdapter(
    private val context: Context,
    private val detectHtml: DetectHtml,
    private val utils: Utils,
    private val isLatex: Boolean
) : RecyclerView.Adapter<QuestionMCQReviewAdapter.ViewHolder>() {
    /**
     * Options, right ids and selected ids are separate lists, so a row looks up its option id in
     * the other two rather than relying on positions.
     */
    private var options: List<QuestionS.Option> = emptyList()
    private var rightAnswers: List<String> = emptyList()
    private var selected: List<String> = emptyList()

    fun setOptions(options: List<QuestionS.Option>) { this.options = options; notifyDataSetChanged() }
    fun setRightAnswers(ids: ArrayList<String>) { rightAnswers = ids; notifyDataSetChanged() }
    fun setUserSelectedAnswers(ids: ArrayList<String>) { selected = ids; notifyDataSetChanged() }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val option: MathView = view.findViewById(R.id.quiz_option_html)
        val mark: TextView = view.findViewById(R.id.quiz_option_mark)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.quiz_review_option, parent, false))

    override fun getItemCount() = options.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = options[position]
        // LaTeX goes to MathView as display text. Other text is loaded as HTML, and text with no
        // tag or entity is first wrapped in a full page with a viewport.
        if (isLatex) holder.option.setDisplayText(option.value)
        else holder.option.loadDataWithBaseURL(null,
            if (detectHtml.isHtml(option.value)) option.value else utils.getHtmlString(option.value), "text/html", null, null)
        val right = option.id in rightAnswers
        val chosen = option.id in selected
        // The mark joins whichever labels apply, so a right option the user chose shows both
        // labels with " · " between them, and an option that is neither right nor chosen shows an
        // empty mark.
        holder.mark.text = listOfNotNull(if (right) context.getString(R.string.quiz_right_answer) else null,
            if (chosen) context.getString(R.string.quiz_your_answer) else null).joinToString(" · ")
        // Right takes precedence over chosen, so a correct pick is green, and red appears only for
        // a chosen option that is not right.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
            if (right) R.color.quiz_right else if (chosen) R.color.quiz_wrong else R.color.white))
    }
}
