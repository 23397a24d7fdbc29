/*
 * A files-and-folders list built on ContentListActivity with kind "files". Tapping a row opens an
 * action sheet chosen by the item's type. The sheets call back through the static
 * adminContentListInterface, which points at this activity after every resume, or through
 * EventListeners.click when a folder is deleted. Download, view, edit and delete then go to the
 * system DownloadManager, an ACTION_VIEW intent, the shared rename dialog or the view model.
 */
package com.talnenia.connect.admin.views.content.activity

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.content.ActionType
import com.talnenia.connect.admin.views.content.fragment.SubfolderActionFragment
import com.talnenia.connect.admin.views.content.fragment.VideoActionFragment

interface AdminContentListInterface {
    fun onDownload(url: String)
    fun onView(url: String)
    fun onEdit(id: String)
    fun onDelete(id: String)
}

/** Folders and files: a folder opens the subfolder sheet, a file the content sheet. */
class AdminContentListActivity : ContentListActivity(), AdminContentListInterface, EventListeners {
    override val kind = "files"

    override fun onResume() {
        super.onResume()
        // Set on resume, not on create, so the most recently resumed screen receives the sheets'
        // callbacks; because it is lateinit, reading it before any resume throws.
        adminContentListInterface = this
    }

    override fun onRowClick(pos: Int) {
        val item = items[pos]
        when (item.type) {
            "folder" -> SubfolderActionFragment(item, pos, this)
            "viewable" -> VideoActionFragment(ActionType.VIEWABLE_CONTENT, item._id.orEmpty(), item.url.orEmpty())
            else -> VideoActionFragment(ActionType.CONTENT, item._id.orEmpty(), item.url.orEmpty())
        }.show(supportFragmentManager, "action")
    }

    /** The subfolder sheet's delete: the folder at pos. */
    override fun click(pos: Int) = viewModel.delete(kind, items[pos]._id.orEmpty())

    override fun onDownload(url: String) {
        (getSystemService(DOWNLOAD_SERVICE) as DownloadManager).enqueue(DownloadManager.Request(Uri.parse(url)))
    }

    override fun onView(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    override fun onEdit(id: String) = rename(id, nameOf(id))

    override fun onDelete(id: String) = viewModel.delete(kind, id)

    companion object {
        lateinit var adminContentListInterface: AdminContentListInterface
    }
}
