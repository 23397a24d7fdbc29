/*
 * Shows a question's answer options as a list in which one row at a time can be picked.
 * selectedPos holds the picked row, and onBindViewHolder paints each row in the selected or plain
 * colour from it. A tap reports the row's position to the listener, then redraws the old and the
 * new selection.
 */
package com.talnenia.connect.admin.views.feedback.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.talnenia.connect.admin.utility.EventListeners

class AdminFeedbackAdapter(val context: Context, val options: ArrayList<String>,val  mListener: EventListeners) :
    RecyclerView.Adapter<AdminFeedbackAdapter.VieHolder>() {
     /**
      * Position of the highlighted row; -1 means no row is picked yet.
      */
     var selectedPos = -1


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.admin_feedback_adapter, parent, false)
        return VieHolder(view)
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.tvOption.text = options[position]
        // Rows are recycled, so both colours must be set on every bind; otherwise a reused view
        // could keep an old highlight.
        if (selectedPos == position) {
            selectOption(holder.itemView)
        } else {
            deSelectOption(holder.itemView)
        }
        holder.itemView.setOnClickListener {
            mListener.click(position)
            // The old row is refreshed before selectedPos changes. If row 1 was picked and row 3
            // is tapped, row 1 is rebound white, selectedPos becomes 3, then row 3 is rebound in
            // the selected colour.
            notifyItemChanged(selectedPos)
            selectedPos = position
            notifyItemChanged(selectedPos)


        }
    }

    override fun getItemCount(): Int {
        return options.size
    }

    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         val tvOption: TextView = itemView.findViewById(R.id.tvOption)
    }

    fun selectOption(view: View) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.correct_color))
    }

    fun deSelectOption(view: View) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    }
}
