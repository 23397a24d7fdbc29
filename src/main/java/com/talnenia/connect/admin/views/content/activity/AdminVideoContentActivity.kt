/*
 * A video-class list on ContentListActivity with kind "classes", fed by its own class list rather
 * than the items list. Tapping a row opens the class action sheet. Edit requests come back as
 * VideoClassEditEvent on the EventBus while the activity is registered between onStart and onStop.
 * Delete requests come through the static adminVideoContentInterface, which asks for confirmation
 * before the view model deletes.
 */
package com.talnenia.connect.admin.views.content.activity

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.chate.connect.R
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.views.content.fragment.VideoClassActionFragment
import com.talnenia.connect.utils.events.VideoClassEditEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

interface AdminVideoContentInterface {
    fun onDeleteConfirmation(id: String)
}

/** Video classes: edit arrives as VideoClassEditEvent; delete is asked for confirmation first. */
class AdminVideoContentActivity : ContentListActivity(), AdminVideoContentInterface {
    override val kind = "classes"
    /**
     * Kept alongside the displayed names so that a row position maps back to its class; replaced
     * on each emission.
     */
    var classes: List<RespFetchVideoBatch> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.classes.observe(this) { classes = it; show(it.map { c -> c.name }) }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        adminVideoContentInterface = this
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Overrides the base load, so both the refresh on resume and the reload after a rename or
     * delete fetch classes instead of kind content.
     */
    override fun load() = viewModel.fetchClasses()

    override fun onRowClick(pos: Int) = VideoClassActionFragment(classes[pos]).show(supportFragmentManager, "action")

    override fun onDeleteConfirmation(id: String) {
        AlertDialog.Builder(this).setMessage(R.string.content_delete_class)
            .setPositiveButton(android.R.string.ok) { _, _ -> viewModel.delete(kind, id) }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    @Subscribe
    fun onEditClass(event: VideoClassEditEvent) = rename(event.classItem._id.orEmpty(), event.classItem.name)

    companion object {
        lateinit var adminVideoContentInterface: AdminVideoContentInterface
    }
}
