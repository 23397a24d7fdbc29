/*
 * A section list on ContentListActivity with kind "sections". A row opens the section action sheet
 * with an empty URL. The sheet's edit and delete requests return through the static
 * videoSectionInterface, which is set on each resume, and reach the shared rename dialog and the
 * view model.
 */
package com.talnenia.connect.admin.views.content.activity

import com.talnenia.connect.admin.views.content.ActionType
import com.talnenia.connect.admin.views.content.fragment.VideoActionFragment

interface VideoSectionInterface {
    fun onEdit(id: String)
    fun onDelete(id: String)
}

/** Sections of video lectures. */
class VideoSectionListActivity : ContentListActivity(), VideoSectionInterface {
    override val kind = "sections"

    override fun onResume() {
        super.onResume()
        videoSectionInterface = this
    }

    override fun onRowClick(pos: Int) =
        VideoActionFragment(ActionType.SECTION, items[pos]._id.orEmpty(), "").show(supportFragmentManager, "action")

    override fun onEdit(id: String) = rename(id, nameOf(id))

    override fun onDelete(id: String) = viewModel.delete(kind, id)

    companion object {
        lateinit var videoSectionInterface: VideoSectionInterface
    }
}
