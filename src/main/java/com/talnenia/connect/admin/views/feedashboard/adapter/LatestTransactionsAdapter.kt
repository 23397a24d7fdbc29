/*
 * Binds each fee transaction to a row showing the student name, date and amount, and forwards row
 * taps by position to the given EventListeners.
 */
package com.talnenia.connect.admin.views.feedashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransactions
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TextUtils

class LatestTransactionsAdapter(
    private val context: Context,
    private val list: List<RespFetchFeeTransactions.LatestTransaction>,
    private val mListener: EventListeners
) : RecyclerView.Adapter<LatestTransactionsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_latest_transaction, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.itemView.findViewById<TextView>(R.id.feedashboard_tvStudentName).text = item.studentName
        holder.itemView.findViewById<TextView>(R.id.feedashboard_tvDate).text = item.date
        holder.itemView.findViewById<TextView>(R.id.feedashboard_tvAmount).text =
            TextUtils.getIndianCurrencyFormat(item.amount ?: 0.0)
        // adapterPosition is read at tap time rather than captured at bind time, so the index
        // stays right if rows move; it can be NO_POSITION (-1) while a row is being removed.
        holder.itemView.setOnClickListener { mListener.onItemClick(holder.adapterPosition) }
    }
}
