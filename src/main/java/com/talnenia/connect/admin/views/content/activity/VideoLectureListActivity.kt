/*
 * A lecture list on ContentListActivity with kind "lectures". Tapping a row opens the lecture
 * action sheet with the lecture's id and URL. Play and delete requests come back on the EventBus,
 * which is registered only between onStart and onStop. Stats and edit requests come through the
 * static lectureListInterface, which is set on each resume. Stats arrive through the view model
 * and are shown as a dialog with views and viewers.
 */
package com.talnenia.connect.admin.views.content.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.chate.connect.R
import com.talnenia.connect.admin.views.content.ActionType
import com.talnenia.connect.admin.views.content.fragment.VideoActionFragment
import com.talnenia.connect.utils.events.LectureDeleteEvent
import com.talnenia.connect.utils.events.LecturePlayEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

interface LectureListInterface {
    fun onVisitStats(id: String)
    fun onEdit(id: String)
}

/** Video lectures: play and delete arrive on the EventBus, stats and edit through lectureListInterface. */
class VideoLectureListActivity : ContentListActivity(), LectureListInterface {
    override val kind = "lectures"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.stats.observe(this) {
            // Each new stats value opens a fresh dialog; content_stats_text takes views and then
            // viewers as its two format arguments.
            AlertDialog.Builder(this).setMessage(getString(R.string.content_stats_text, it.views, it.viewers)).show()
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        lectureListInterface = this
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onRowClick(pos: Int) = VideoActionFragment(ActionType.LECTURE, items[pos]._id.orEmpty(), items[pos].url.orEmpty())
        .show(supportFragmentManager, "action")

    override fun onVisitStats(id: String) = viewModel.fetchStats(id)

    override fun onEdit(id: String) = rename(id, nameOf(id))

    @Subscribe
    fun onPlay(event: LecturePlayEvent) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.videoURL)))

    @Subscribe
    fun onDelete(event: LectureDeleteEvent) = viewModel.delete(kind, event.commonId)

    companion object {
        lateinit var lectureListInterface: LectureListInterface
    }
}
