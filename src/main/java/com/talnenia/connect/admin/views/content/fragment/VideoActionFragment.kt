/*
 * Fills the shared action layout according to the ActionType in its arguments and routes each tap
 * to the screen that owns the item. CONTENT turns the play row into a download action and
 * VIEWABLE_CONTENT turns it into a view action; both send their calls to
 * AdminContentListActivity's static interface. SECTION wires only edit and delete, to
 * VideoSectionListActivity's interface. LECTURE adds play and stats rows and mixes EventBus posts
 * with calls to VideoLectureListActivity's interface. Those static interfaces must be set before a
 * tap reaches them. Each handled tap dismisses the sheet once the action is handed off.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.chate.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.views.content.ActionType
import com.talnenia.connect.admin.views.content.activity.AdminContentListActivity
import com.talnenia.connect.admin.views.content.activity.VideoLectureListActivity
import com.talnenia.connect.admin.views.content.activity.VideoSectionListActivity
import com.talnenia.connect.utils.events.LectureDeleteEvent
import com.talnenia.connect.utils.events.LecturePlayEvent
import org.greenrobot.eventbus.EventBus

/**
 * @Description Action info dialog for all the same actions
 **/
class VideoActionFragment() :
    RoundedBottomSheetDialogFragment() {

    // The values travel in the arguments, so Android can re-create the sheet after a rotation.
    constructor(type: ActionType, commonId: String, videoURL: String) : this() {
        arguments = bundleOf("type" to type, "commonId" to commonId, "videoURL" to videoURL)
    }
    /**
     * These getters read the arguments on every access. The !! on commonId and videoURL throws if
     * either is missing, which cannot happen when the sheet is built through the constructor,
     * because it takes non-null strings.
     */
    private val type get() = requireArguments().getSerializable("type") as ActionType
    private val commonId get() = requireArguments().getString("commonId")!!
    private val videoURL get() = requireArguments().getString("videoURL")!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_action_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only rows that a branch sets VISIBLE are revealed beyond what the layout shows by
        // default. A row that a branch leaves unwired does nothing when tapped, and any other type
        // wires nothing but the close icon.
        when (type) {
            ActionType.CONTENT -> {
                // CONTENT reuses the play row as a download row, with its own text, icon and
                // handler.
                requireView().findViewById<TextView>(R.id.tvPlayAction).text = getString(R.string.download)
                requireView().findViewById<TextView>(R.id.tvPlayAction).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPlayAction)
                    .leftDrawable(R.drawable.ic_download, 32)
                requireView().findViewById<TextView>(R.id.tvPlayAction).setOnClickListener {
                    // Download and view pass videoURL, while edit and delete pass commonId.
                    AdminContentListActivity.adminContentListInterface.onDownload(videoURL)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvEditAction).setOnClickListener {
                    AdminContentListActivity.adminContentListInterface.onEdit(commonId)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {
                    AdminContentListActivity.adminContentListInterface.onDelete(commonId)
                    dismiss()
                }
            }
            ActionType.VIEWABLE_CONTENT -> {
                requireView().findViewById<TextView>(R.id.tvPlayAction).text = "View"
                requireView().findViewById<TextView>(R.id.tvPlayAction).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPlayAction).leftDrawable(R.drawable.zm_mm_template_eye_icon, 32)
                requireView().findViewById<TextView>(R.id.tvPlayAction).setOnClickListener {
                    AdminContentListActivity.adminContentListInterface.onView(videoURL)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvEditAction).setOnClickListener {
                    AdminContentListActivity.adminContentListInterface.onEdit(commonId)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {
                    AdminContentListActivity.adminContentListInterface.onDelete(commonId)
                    dismiss()
                }
            }
            ActionType.SECTION -> {
                // SECTION leaves the play row untouched and only wires edit and delete.
                requireView().findViewById<TextView>(R.id.tvEditAction).setOnClickListener {
                    VideoSectionListActivity.videoSectionInterface.onEdit(commonId)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {
                    VideoSectionListActivity.videoSectionInterface.onDelete(commonId)
                    dismiss()
                }
            }
            ActionType.LECTURE -> {
                requireView().findViewById<TextView>(R.id.tvPlayAction).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view2).visibility = View.VISIBLE
                // LECTURE reveals both the play and stats rows, together with view2 and view4.
                requireView().findViewById<TextView>(R.id.tvStatsAction).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view4).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPlayAction).setOnClickListener {
                    // Play goes through the default EventBus with the URL inside a
                    // LecturePlayEvent, so nothing plays unless a subscriber is registered for
                    // that event.
                    EventBus.getDefault().post(
                        LecturePlayEvent(
                            videoURL
                        )
                    )
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvStatsAction).setOnClickListener {
                    VideoLectureListActivity.lectureListInterface.onVisitStats(commonId)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvEditAction).setOnClickListener {
                    VideoLectureListActivity.lectureListInterface.onEdit(commonId)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {
                    // Unlike edit and stats, a lecture delete is posted as an event rather than
                    // called on lectureListInterface, so whichever subscriber holds
                    // LectureDeleteEvent handles it.
                    EventBus.getDefault().post(LectureDeleteEvent(commonId))
                    dismiss()
                }
            }
            else -> {

            }
        }

        // The close icon is wired after the type branch, so it works for every type, including
        // ones that wire nothing else.
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

    }

    /**
     * Loads the drawable, gives it square bounds of size pixels per side and puts it on the left.
     * setCompoundDrawables uses exactly these bounds, and it clears any top, right or bottom
     * drawable. Every call here passes a real id; the default of 0 would make the lookup throw.
     */
    private fun TextView.leftDrawable(id: Int = 0, size: Int) {
        val drawable: Drawable? = resources.getDrawable(id)
        drawable?.setBounds(0, 0, size, size)
        setCompoundDrawables(drawable, null, null, null)
    }
}
