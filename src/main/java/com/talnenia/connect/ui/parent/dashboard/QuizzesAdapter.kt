/*
 * Shows a list of quizzes as cards, and each row is filled from one Quiz by the holder's bindData.
 * The adapter passes its single type string to every row, so all cards in one list share one mode.
 * In "ongoing" mode the start and attempts buttons show, in "upcoming" both are hidden, and in
 * "completed" the finish flag shows and the whole card opens the attempts screen. Starting a quiz
 * is handed to the caller's onClick callback, while viewing attempts launches ShowAttemptsActivity
 * directly with the quiz id.
 */
package com.talnenia.connect.ui.parent.dashboard

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chate.connect.R
import com.talnenia.connect.data.model.quiz.Quiz
import com.talnenia.connect.ui.parent.quiz.ShowAttemptsActivity
import com.talnenia.connect.utils.Utils

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.quiz_category_layout.*

class QuizzesAdapter(
    private val quizList: List<Quiz>,
    private val context: Context,
    private val type: String,
    private val utils: Utils,
    private val onClick: (Quiz) -> Unit

) : RecyclerView.Adapter<QuizzesAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes quizList directly, so it must stay below getItemCount.
        holder.bindData(quizList[position], context, utils, type)
    }

    override fun getItemCount() = quizList.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // Each holder gets the click callback when it is created, so binding doesn't need it;
        // attachToRoot is false because RecyclerView adds the view itself.
        return ViewHolder(

            LayoutInflater.from(parent.context).inflate(R.layout.quiz_category_layout, parent, false),
            onClick
        )
    }

    // LayoutContainer lets the synthetic ids such as tvHeading resolve against containerView and
    // be cached per holder.
    class ViewHolder(override val containerView: View, private val onClick: (Quiz) -> Unit) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bindData(quiz: Quiz, context: Context, utils: Utils, type: String){
            tvHeading!!.text = quiz.quizName
            // For example, starts "10:00" and ends "11:00" give "10:00 - 11:00", and a duration of
            // "30" gives "30 mins, ".
            tvDate!!.text = quiz.quizStarts+" - " +quiz.quizEnds
            tvDuration!!.text = quiz.quizDuration+" mins, "

            // The match is exact and case-sensitive; a type matching none of the three branches
            // changes no visibility or listener.
            if(type.equals("ongoing")){
                cdGiveTest.visibility = View.VISIBLE
                cdViewAttempts.visibility = View.VISIBLE
                imgFinishFlag.visibility = View.GONE

                cdGiveTest!!.setOnClickListener {

                        onClick(quiz)

                }

                cdViewAttempts!!.setOnClickListener {
                    context.startActivity(Intent(context, ShowAttemptsActivity::class.java).apply {
                        // ShowAttemptsActivity is given the quiz under the "quiz_id" extra key.
                        putExtra("quiz_id", quiz.id)
                    })
                }

            } else if(type.equals("upcoming")){
                cdGiveTest.visibility = View.GONE
                cdViewAttempts.visibility = View.GONE
                imgFinishFlag.visibility = View.GONE

                // The colour is looked up but not applied to any view
                ContextCompat.getColor(context, R.color.soonBoxColor)

            } else if(type.equals("completed")){
                cdGiveTest.visibility = View.GONE
                cdViewAttempts.visibility = View.GONE
                imgFinishFlag.visibility = View.VISIBLE

                // In completed mode the whole card, not a button, is the tap target.
                quiz_card!!.setOnClickListener{
                    context.startActivity(Intent(context, ShowAttemptsActivity::class.java).apply {
                        putExtra("quiz_id", quiz.id)
                    })

                }
            }

        }
    }
}
