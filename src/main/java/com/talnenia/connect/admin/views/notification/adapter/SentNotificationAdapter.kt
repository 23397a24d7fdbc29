/*
 * Lists sent notifications, each with its title, its body and a line giving the recipient count
 * and local send time.
 */
package com.talnenia.connect.admin.views.notification.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.talnenia.connect.admin.model.notification.RespSentNotifications
import com.talnenia.connect.utils.TimeUtility

class SentNotificationAdapter(private val list: List<RespSentNotifications>, private val context: Context) :
    RecyclerView.Adapter<SentNotificationAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvNotificationTitle)
        val body: TextView = view.findViewById(R.id.tvNotificationBody)
        val info: TextView = view.findViewById(R.id.tvNotificationInfo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_notification_sent, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.title.text = item.title
        holder.body.text = item.body
        // A null recipients count shows as 0. For 12 recipients the line reads "Sent to 12
        // students, " followed by sentAt converted by TimeUtility.getLocalFromUTC.
        holder.info.text = "Sent to ${item.recipients ?: 0} students, ${TimeUtility.getLocalFromUTC(item.sentAt)}"
    }

    override fun getItemCount() = list.size
}
