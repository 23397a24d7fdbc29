/*
 * Binds pending requests to rows and reports each tap as a position plus a flag through
 * DualEventListeners, leaving the lookup of the item and the action itself to the listener. When
 * showActions is false the Approve and Reject buttons are gone, so the row tap with flag 4 is the
 * only one that can fire.
 */
package com.talnenia.connect.admin.views.pendingrequest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.talnenia.connect.admin.model.pendingrequest.RespFetchStudentPendingRequests
import com.talnenia.connect.admin.utility.DualEventListeners

/** One row per request: Approve (flag 1), Reject (flag 2), the row itself for details (flag 4). */
class StudentPendingRequestAdapter(
    private val list: List<RespFetchStudentPendingRequests.PendingRequest>,
    private val showActions: Boolean,
    private val listener: DualEventListeners
) : RecyclerView.Adapter<StudentPendingRequestAdapter.RequestVH>() {

    class RequestVH(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RequestVH(LayoutInflater.from(parent.context).inflate(R.layout.item_student_pending_request, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RequestVH, position: Int) {
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tvRequestName).text = list[position].userName
        view.findViewById<View>(R.id.llRequestActions).visibility = if (showActions) View.VISIBLE else View.GONE
        // Listeners are set again on every bind and replace those left by the item this recycled
        // view showed before, so each captured position is the one just bound.
        view.findViewById<View>(R.id.btnApprove).setOnClickListener { listener.click(position, 1) }
        view.findViewById<View>(R.id.btnReject).setOnClickListener { listener.click(position, 2) }
        view.setOnClickListener { listener.click(position, 4) }
    }
}
