/*
 * Shows each subscription package as a row with its title, price and validity, and passes taps on
 * the row's buy control to the listener as a list position. The adapter only reads the list, so
 * the caller owns it and must notify the adapter after changing it.
 */
package com.talnenia.connect.views.payment

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chate.connect.R
import com.talnenia.connect.model.payment.RespSubscriptionPkg
import com.talnenia.connect.utils.ChapterSelectListner

class SubscriptionPackageAdapter(
    val context: Context,
    val list: List<RespSubscriptionPkg>,
    private val mListner: ChapterSelectListner
) : RecyclerView.Adapter<SubscriptionPackageAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.subscription_package_adapter, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvTitle.text = list[position].title
        // Values are shown as they arrive, with no currency formatting: an amount of 499 becomes
        // "499 /-" and a validity of 30 becomes "30 days".
        holder.tvAmount.text = "${list[position].amount} /-"
        holder.tvDuration.text =  "${list[position].validity} days"

        holder.pkgBuy.setOnClickListener {
            // The position is captured when the row is bound, so the listener must look it up in
            // this same list.
            mListner.click(position)
        }

    }
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val tvTitle= itemView.findViewById<TextView>(com.connect.talnenia.R.id.pkgTitle)
        val tvAmount= itemView.findViewById<TextView>(com.connect.talnenia.R.id.pkgAmount)
        val tvDuration= itemView.findViewById<TextView>(com.connect.talnenia.R.id.pkgValidity)
        val pkgCard= itemView.findViewById<RelativeLayout>(com.connect.talnenia.R.id.pkgCard)
        val pkgBuy= itemView.findViewById<TextView>(com.connect.talnenia.R.id.pkgBuy)
    }
}
