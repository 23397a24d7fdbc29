/*
 * Lists the parents of a student by name and reports the tapped position.
 */
package com.talnenia.connect.admin.views.parent.messages.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnenia.connect.admin.model.parent.RespFetchAllParentsOfStudent
import com.talnenia.connect.admin.utility.EventListeners

class ParentFetchAdapter(
    private val list: List<RespFetchAllParentsOfStudent>,
    private val listener: EventListeners
) : RecyclerView.Adapter<ParentFetchAdapter.Holder>() {
    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
    )

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = list[position].parentName
        // adapterPosition is read on click, so it follows the row's current place.
        holder.name.setOnClickListener { listener.click(holder.adapterPosition) }
    }
}
