/*
 * Opens one of two scheduling sheets. The activity closes itself when a sheet posts DismissEvent
 * with flag 1 over EventBus, which it receives only between onStart and onStop.
 */
package com.talnenia.connect.admin.views.parent.calls.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.chate.connect.R
import com.talnenia.connect.admin.views.parent.calls.fragment.ScheduleCallRequestFragment
import com.talnenia.connect.admin.views.parent.calls.fragment.ScheduleNewCallFragment
import com.talnenia.connect.utils.events.DismissEvent
import kotlinx.android.synthetic.main.activity_parent_calls.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** Schedules the call a parent requested ("meeting_id" and the request's ids), else a new call for "student_id". */
class ParentCallsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_calls)
        btnParentCallsSchedule.setOnClickListener {
            // The presence of "meeting_id" alone picks the requested-call sheet. Its other extras
            // are read even when they are absent.
            val sheet = if (intent.hasExtra("meeting_id")) ScheduleCallRequestFragment.newInstance(
                extra("meeting_id"), extra("parent_id"), extra("parent_name"), extra("student_id"), extra("student_name")
            ) else ScheduleNewCallFragment.newInstance(extra("student_id"))
            sheet.show(supportFragmentManager, "Parent call")
        }
    }

    /**
     * A missing extra becomes an empty string, so the sheets never receive null.
     */
    private fun extra(name: String) = intent.getStringExtra(name).orEmpty()

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Unregisters before super.onStop, so no event reaches the activity once it is stopping.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe
    fun onDismiss(event: DismissEvent) {
        if (event.flag == 1) finish()
    }
}
