/*
 * Shows a bottom sheet of actions for one subfolder. Edit opens AddContentSubFolder with the
 * folder's id and name, and delete passes the stored position to the listener's click method.
 * Every choice, and the close icon, dismisses the sheet. The listener comes from the constructor,
 * or from the host activity when Android re-creates the sheet without it.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.chate.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.content.activity.AddContentSubFolder
import com.talnenia.connect.model.content.FilesItem

class SubfolderActionFragment() : RoundedBottomSheetDialogFragment() {

    // The folder and position travel in the arguments, so Android can re-create the sheet after a
    // rotation; a re-created sheet reports to its host.
    constructor(filesItem: FilesItem, pos: Int, mListener: EventListeners) : this() {
        arguments = bundleOf("filesItem" to filesItem, "pos" to pos)
        this.mListener = mListener
    }
    /**
     * Both getters read the arguments again on each access instead of caching them, and
     * requireArguments throws when no arguments were ever set.
     */
    val filesItem get() = requireArguments().getSerializable("filesItem") as FilesItem
    val pos get() = requireArguments().getInt("pos")
    lateinit var mListener: EventListeners

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A re-created sheet has no listener yet, so it falls back to the host activity, which
        // must implement EventListeners or this cast throws.
        if (!::mListener.isInitialized) mListener = activity as EventListeners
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
            // The extras are keyed folder_id and folder_name, and the opened screen has to read
            // these exact keys.
            intent.putExtra("folder_id",filesItem._id)
            intent.putExtra("folder_name",filesItem.name)
            startActivity(intent)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {
            // The sheet deletes nothing itself; it only hands pos to the listener's click.
            mListener.click(pos)
            dismiss()
        }
    }
}
