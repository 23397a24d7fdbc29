/*
 * Shows a bottom sheet of actions for one video class. Edit posts the whole class as a
 * VideoClassEditEvent on the default EventBus, and delete hands the class id to
 * AdminVideoContentActivity's static interface. Each action, and the close icon, dismisses the
 * sheet.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.chate.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.views.content.activity.AdminVideoContentActivity
import com.talnenia.connect.utils.events.VideoClassEditEvent
import org.greenrobot.eventbus.EventBus

class VideoClassActionFragment() :
    RoundedBottomSheetDialogFragment() {

    // The class travels in the arguments, so Android can re-create the sheet after a rotation.
    constructor(classItem: RespFetchVideoBatch) : this() {
        arguments = bundleOf("classItem" to classItem)
    }
    /**
     * The class is read back from the arguments on each access, so the sheet holds no separate
     * copy as a field.
     */
    private val classItem get() = requireArguments().getSerializable("classItem") as RespFetchVideoBatch

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_action_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvEditAction).setOnClickListener {
            // The whole class object goes on the event, so a subscriber gets all its fields, not
            // only the id.
            EventBus.getDefault().post(VideoClassEditEvent(classItem))
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {
            // The !! throws if the class has no _id. The sheet itself deletes nothing and leaves
            // that to onDeleteConfirmation, which requires the activity's static interface to be
            // set.
            AdminVideoContentActivity.adminVideoContentInterface.onDeleteConfirmation(classItem._id!!)
            dismiss()
        }
    }
}
