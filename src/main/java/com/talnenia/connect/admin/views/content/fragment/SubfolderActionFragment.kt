package com.talnenia.connect.admin.views.content.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chate.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.content.activity.AddContentSubFolder
import com.talnenia.connect.model.content.FilesItem

/**
 * Bottom sheet of actions for one subfolder; pos is the item's position in the caller's list and
 * is the only value handed back on delete.
 */
class SubfolderActionFragment(val filesItem: FilesItem,val pos:Int, var mListener : EventListeners) : RoundedBottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
      return inflater.inflate(R.layout.fragment_action_content,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvEditAction).setOnClickListener {
            val intent = Intent(context, AddContentSubFolder::class.java)
            // These extra keys are the contract with AddContentSubFolder and must match the names
            // it reads.
            intent.putExtra("folder_id",filesItem._id)
            intent.putExtra("folder_name",filesItem.name)
            // Starts the editor while the sheet is still attached, then closes the sheet.
            startActivity(intent)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {
            // Deletion itself is left to the listener; this sheet only reports which position was
            // chosen.
            mListener.click(pos)
            dismiss()
        }
    }
}
