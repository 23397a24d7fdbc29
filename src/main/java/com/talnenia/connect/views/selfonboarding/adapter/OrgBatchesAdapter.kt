/*
 * Shows a list of batches as selectable cards, each with the batch name, the org name, a radio
 * button and a card stroke that follow the item's isSelected flag. Taps are not handled here: each
 * card forwards its position to OrgBatchesActivity.eventListeners.click. changeSelection then
 * flips the flags in the shared list and redraws only the two affected rows.
 */
package com.talnenia.connect.views.selfonboarding.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.radiobutton.MaterialRadioButton
import com.talnenia.connect.model.selfonboarding.BatchesItem
import com.talnenia.connect.views.selfonboarding.OrgBatchesActivity

class OrgBatchesAdapter(
    val context: Context,
    val list: List<BatchesItem>
) : RecyclerView.Adapter<OrgBatchesAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val batchTV: TextView = itemView.findViewById(R.id.tvBatch)
        val orgTV: TextView = itemView.findViewById(R.id.tvOrg)
        val containerMCV: MaterialCardView = itemView.findViewById(R.id.mcvContainer)
        val batchRB: MaterialRadioButton = itemView.findViewById(R.id.rbBatch)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.org_batches_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]

        holder.batchTV.text = item.name
        holder.orgTV.text = item.orgName
        // The radio button is made unclickable so the card is the only tap target, and its checked
        // state just mirrors isSelected.
        holder.batchRB.isClickable = false
        // A null isSelected counts as unselected, giving the grey stroke; only an explicit true
        // gives the blue one.
        holder.containerMCV.strokeColor =
            if(item.isSelected == true)
                Color.parseColor("#0088FF")
            else Color.parseColor("#DFDFDF")
        holder.batchRB.isChecked = item.isSelected ?: false

        holder.containerMCV.setOnClickListener {
            // The position is captured at bind time and passed to a static listener on the
            // activity rather than handled in the adapter.
            OrgBatchesActivity.eventListeners.click(position)
        }

    }

    /**
     * Both indices must be valid for the list. For example, prevPos 0 and currPos 2 set item 0 to
     * false and item 2 to true, then rebind rows 0 and 2. If prevPos equals currPos, the item ends
     * up selected.
     */
    fun changeSelection(prevPos: Int, currPos: Int) {
        list[prevPos].isSelected = false
        list[currPos].isSelected = true
        notifyItemChanged(prevPos)
        notifyItemChanged(currPos)
    }

}
