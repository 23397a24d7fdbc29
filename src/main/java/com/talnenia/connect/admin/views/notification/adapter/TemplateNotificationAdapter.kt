/*
 * Lists notification templates by the title and body of their notificationObject. Each row has an
 * edit and a delete button, and both report the row position and an action type to one
 * DualEventListeners.
 */
package com.talnenia.connect.admin.views.notification.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.talnenia.connect.admin.model.notification.RespTemplateNotifications
import com.talnenia.connect.admin.utility.DualEventListeners

/** Edit reports type 1, delete type 2. */
class TemplateNotificationAdapter(
    private val list: List<RespTemplateNotifications>,
    private val context: Context,
    private val listener: DualEventListeners
) : RecyclerView.Adapter<TemplateNotificationAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvNotificationTitle)
        val body: TextView = view.findViewById(R.id.tvNotificationBody)
        val edit: View = view.findViewById(R.id.btnEditTemplate)
        val delete: View = view.findViewById(R.id.btnDeleteTemplate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_notification_template, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null notificationObject leaves both texts null, which TextView shows as empty.
        holder.title.text = list[position].notificationObject?.title
        holder.body.text = list[position].notificationObject?.body
        // Both buttons read adapterPosition at click time, so the reported position matches the
        // row even after the list shifts.
        holder.edit.setOnClickListener { listener.click(holder.adapterPosition, 1) }
        holder.delete.setOnClickListener { listener.click(holder.adapterPosition, 2) }
    }

    override fun getItemCount() = list.size
}
