/*
 * Shows each banner URL as an image loaded by Glide and reports the tapped position to the
 * EventListeners.
 */
package com.talnenia.connect.admin.views.notification.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chate.connect.R
import com.talnenia.connect.admin.utility.EventListeners

class NotificationImageBannerAdapter(
    private val list: List<String>,
    private val context: Context,
    private val listener: EventListeners
) : RecyclerView.Adapter<NotificationImageBannerAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_notification_banner, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * The row layout's root must itself be an ImageView, since the item view is cast to one.
         */
        Glide.with(context).load(list[position]).into(holder.itemView as ImageView)
        /**
         * adapterPosition is read on click rather than captured at bind, so it follows later moves
         * of the row.
         */
        holder.itemView.setOnClickListener { listener.click(holder.adapterPosition) }
    }

    override fun getItemCount() = list.size
}
