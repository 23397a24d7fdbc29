/*
 * Renders each sub-question of a passage as a single block of plain text in a TextView row. The
 * header holds the number, the body and the marks, and one line follows per option. HTML in bodies
 * and options is flattened to text with HtmlCompat.
 */
package com.talnenia.connect.ui.parent.analysis.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.talnenia.connect.data.model.analysis.QuestionS

/** The sub-questions of a reviewed passage, each with its marks and its options (right ✓, the user's pick marked). */
class PassageQuestionAdapter(private val context: Context, private val questions: List<QuestionS>) :
    RecyclerView.Adapter<PassageQuestionAdapter.ViewHolder>() {

    /**
     * The row's root view is the TextView itself, so the inflated layout must be a bare TextView;
     * onCreateViewHolder casts it.
     */
    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.quiz_passage_question, parent, false) as TextView)

    override fun getItemCount() = questions.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val q = questions[position]
        // A right option starts with "✓ " and every other option with three spaces, so option
        // texts line up. An option whose id is in q.responses gets the "your answer" arrow
        // appended.
        val options = q.options.joinToString("\n") { o ->
            (if (o.correct) "✓ " else "   ") + plain(o.value) + (if (o.id in q.responses) "  ← " + context.getString(R.string.quiz_your_answer) else "")
        }
        // For example, the second sub-question with body "<p>Pick one</p>" worth 2 gives "2. Pick
        // one  (2)" followed by its option lines.
        holder.text.text = "${position + 1}. ${plain(q.body)}  (${q.marks})\n$options"
    }

    /**
     * Drops the tags, decodes entities and trims surrounding whitespace, so "<b> x </b>" becomes
     * "x".
     */
    private fun plain(html: String) = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
}
