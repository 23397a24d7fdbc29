/*
 * Exercises the parent calls, messages and add-parent screens under Robolectric, with the default
 * time zone set to India time and restored after each test. A call is booked by opening the
 * schedule sheet, going through the Material date and time pickers with pick, and pressing
 * schedule, mostly with tap, which sends real touch events rather than calling performClick.
 * assertShownTime then checks that the stored UTC start and end match the date and time text the
 * sheet shows. Message tests open the reply and select-parent sheets by tag and follow started
 * intents into new activities. They then read the stub server's parent area to see what was
 * stored.
 */
package com.talnenia.connect.parent

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.parent.bulkupload.activity.AddParentManuallyActivity
import com.talnenia.connect.admin.views.parent.calls.activity.ParentCallsActivity
import com.talnenia.connect.admin.views.parent.messages.activity.ParentMessageThreadActivity
import com.talnenia.connect.admin.views.parent.messages.activity.ParentMessagesActivity
import com.talnenia.connect.stub.objects
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import com.chate.connect.R as AppR
import com.google.android.material.R as MatR

// the Material pickers' shapes take minutes to outline in the legacy graphics mode
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ParentTest : AppTest() {
    /**
     * Every test runs in this zone, set by india; one test overrides it with a zone that is behind
     * UTC.
     */
    private val ist = ZoneId.of("Asia/Kolkata")
    /**
     * Captured when the test instance is constructed, which happens before india runs, so restore
     * puts back the zone the runner had.
     */
    private val zone = TimeZone.getDefault()
    private val parent: JsonObject get() = server.area("parent")

    // the app's users are on India time
    @Before fun india() = TimeZone.setDefault(TimeZone.getTimeZone(ist))
    @After fun restore() = TimeZone.setDefault(zone)

    /**
     * Each pair becomes a string extra on the intent. setup() takes the activity to resumed before
     * it is returned.
     */
    private inline fun <reified A : FragmentActivity> host(vararg extras: Pair<String, String>): A {
        val intent = Intent(ApplicationProvider.getApplicationContext(), A::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /**
     * Returns the view of the fragment with this tag once that fragment has a view.
     */
    private fun sheet(a: FragmentActivity, tag: String): View {
        waitFor { a.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return a.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    private fun openCallSheet(a: FragmentActivity): View {
        click(a, AppR.id.btnParentCallsSchedule)
        return sheet(a, "Parent call")
    }

    private fun dialogOf(a: FragmentActivity, tag: String): View {
        // A picker is matched only once its dialog is showing. The decor view of the dialog's
        // window holds the picker's views.
        waitFor { (a.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        return (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.window!!.decorView
    }

    /**
     * Depth-first search for every GridView under v. A view that is not a ViewGroup and not a grid
     * adds nothing, and the date picker lays out its month days in such grids.
     */
    private fun grids(v: View): List<GridView> =
        if (v is GridView) listOf(v) else (0 until ((v as? ViewGroup)?.childCount ?: 0)).flatMap { grids((v as ViewGroup).getChildAt(it)) }

    /** Through the Material pickers: the day [days] after today (device time), at the time the time picker offers. */
    private fun pick(a: FragmentActivity, days: Long) {
        val date = dialogOf(a, "Date Picker")
        // The target local date is turned into UTC-midnight epoch millis, which is the form each
        // grid item is compared against. For example, a target of 5 March becomes 5 March 00:00
        // UTC in millis.
        val day = LocalDate.now().plusDays(days).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        // With days of 0, the picker's default selection is confirmed as it is. Otherwise the
        // shown grids are searched; if the day is missing, the next month is shown and searched
        // once more. If it is still missing, the test fails, so only the current and the following
        // month are covered.
        if (days > 0) run {
            repeat(2) {
                for (g in grids(date)) for (i in 0 until g.adapter.count)
                    // At the first matching item, return@run leaves the whole run block, which
                    // skips the next-month click and the failure.
                    if (g.adapter.getItem(i) == day) return@run g.performItemClick(null, i, 0)
                date.findViewById<View>(MatR.id.month_navigation_next).performClick()
                waitFor { true }
            }
            throw AssertionError("day not shown")
        }
        // Both confirm steps run for every call, including days of 0. The time picker's OK accepts
        // whatever time the picker opened with.
        date.findViewById<View>(MatR.id.confirm_button).performClick()
        dialogOf(a, "Time Picker").findViewById<View>(MatR.id.material_timepicker_ok_button).performClick()
        waitFor { true }
    }

    /**
     * Accepts an activity, searching its window's decor view, or a view. Any other type fails the
     * cast.
     */
    private fun click(v: Any, id: Int) = ((v as? android.app.Activity)?.window?.decorView ?: v as View).findViewById<View>(id).performClick()

    /** A finger's tap on the middle of the laid-out view, through its window as the touch screen sends it. */
    private fun tap(v: View, id: Int) {
        val b = v.findViewById<View>(id)
        // A tap needs a laid-out view with a real size. On failure, the message shows the size the
        // view had.
        assertTrue("${b.width} x ${b.height} px", b.width > 0 && b.height > 0)
        val at = IntArray(2).also { b.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Down and up share one timestamp and land on the view's centre in window coordinates.
            // They are dispatched from the root view, so the touch reaches whatever view is on top
            // at that point.
            b.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + b.width / 2f, at[1] + b.height / 2f, 0))
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * The most recently stored call is taken to be the one just booked.
     */
    private fun lastCall() = parent.getAsJsonArray("calls").objects().last()

    /** The call starts at the date and time the sheet shows (device time), sent in UTC, and lasts 40 minutes. */
    private fun assertShownTime(v: View, call: JsonObject) {
        val start = Instant.parse(call["startTime"].asString)
        // The shown date and time are parsed in the default zone, which the test has set to the
        // device zone. The result is compared as an instant with the UTC start stored for the
        // call.
        val shown = SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US).parse(text(v, AppR.id.etDate) + " " + text(v, AppR.id.etTime))
        assertEquals(shown.toInstant(), start)
        assertEquals(Duration.ofMinutes(40), Duration.between(start, Instant.parse(call["endTime"].asString)))
    }

    @Test
    fun requestedCall_earlierTimeRefused_goodTimeScheduled() {
        // Meeting and parent extras make this a requested call, so the sheet opens with the
        // parent's name already filled in.
        val a = host<ParentCallsActivity>("meeting_id" to "mr-1", "parent_id" to "pa-1", "parent_name" to "Sunita Rao",
            "student_id" to "st-1", "student_name" to "Arjun Rao")
        val v = openCallSheet(a)
        assertEquals("Sunita Rao", text(v, AppR.id.etParentName))
        click(v, AppR.id.btnSchedule)
        // Scheduling before any date is chosen is refused with a toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "Select the date and time of the call" }
        click(v, AppR.id.dateTimeOverlay)
        // Picking today at the offered time is refused, and the date field stays empty. Picking
        // tomorrow is then accepted.
        pick(a, 0)
        assertEquals("Selected time cannot be same as the current time", ShadowToast.getTextOfLatestToast())
        assertEquals("", text(v, AppR.id.etDate))
        pick(a, 1)
        tap(v, AppR.id.btnSchedule)
        waitFor { a.isFinishing }
        assertEquals("Call with Sunita Rao scheduled", ShadowToast.getTextOfLatestToast())
        val call = lastCall()
        assertEquals(listOf("pa-1", "st-1"), listOf(call["parentId"].asString, call["studentId"].asString))
        assertShownTime(v, call)
        // Scheduling a requested call also marks its meeting request as scheduled.
        assertEquals("scheduled", parent.getAsJsonArray("meetingRequests")[0].asJsonObject["status"].asString)
    }

    @Test
    fun newCall_freeLicence_thenInUse_thenTyped() {
        // With only a student id, the sheet books a new call and loads a free licence to show.
        var a = host<ParentCallsActivity>("student_id" to "st-1")
        var v = openCallSheet(a)
        waitFor { text(v, AppR.id.tvLicense) == "zoom-1@academy.test" }
        click(v, AppR.id.dateTimeOverlay)
        pick(a, 1)
        tap(v, AppR.id.btnSchedule)
        waitFor { a.isFinishing }
        assertEquals("Call scheduled with Sunita Rao", ShadowToast.getTextOfLatestToast())
        // The licence shown in the sheet is stored with the call.
        assertEquals("zoom-1@academy.test", lastCall()["license"].asString)
        assertShownTime(v, lastCall())

        // A second booking sees the same licence marked as in use and refuses to schedule with it.
        a = host("student_id" to "st-1")
        v = openCallSheet(a)
        waitFor { text(v, AppR.id.tvLicense) == "zoom-1@academy.test (In Use)" }
        click(v, AppR.id.btnSchedule)
        assertEquals("Select a license to schedule the call", ShadowToast.getTextOfLatestToast())

        // With no licences on the server, a third screen shows a text field instead. Whatever is
        // typed there is stored as the call's licence.
        parent.add("licenses", JsonArray())
        a = host("student_id" to "st-1")
        v = openCallSheet(a)
        waitFor { v.findViewById<View>(AppR.id.etLicense).visibility == View.VISIBLE }
        assertEquals("Enter license", text(v, AppR.id.tvLicenseLabel))
        v.findViewById<EditText>(AppR.id.etLicense).setText("zoom-typed@academy.test")
        click(v, AppR.id.dateTimeOverlay)
        pick(a, 2)
        click(v, AppR.id.btnSchedule)
        waitFor { a.isFinishing }
        assertEquals("zoom-typed@academy.test", lastCall()["license"].asString)
    }

    @Test
    fun callsAreBookedOnThePickedDayInAZoneBehindUtc() {
        // Overrides the India zone for this test only; restore puts the old zone back afterwards.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        // Tomorrow is formatted the way the sheet shows dates. Both the requested call and the new
        // call must show it after pick(a, 1) and store a start that matches it.
        val tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US))
        val requested = host<ParentCallsActivity>("meeting_id" to "mr-1", "parent_id" to "pa-1", "parent_name" to "Sunita Rao",
            "student_id" to "st-1", "student_name" to "Arjun Rao")
        val newCall = host<ParentCallsActivity>("student_id" to "st-1")
        for (a in listOf(requested, newCall)) {
            val v = openCallSheet(a)
            click(v, AppR.id.dateTimeOverlay)
            pick(a, 1)
            assertEquals(tomorrow, text(v, AppR.id.etDate))
            // Only the new call has to wait for its free licence before scheduling.
            if (a == newCall) waitFor { text(v, AppR.id.tvLicense) == "zoom-1@academy.test" }
            tap(v, AppR.id.btnSchedule)
            waitFor { a.isFinishing }
            assertShownTime(v, lastCall())
        }
    }

    @Test
    fun replyToParentMessage() {
        val a = host<ParentMessageThreadActivity>("receiver_id" to "pa-1", "receiver_name" to "Sunita Rao")
        val lv = a.findViewById<ListView>(AppR.id.lvThread)
        waitFor { lv.adapter?.count == 1 }
        // The thread holds one message, and clicking it opens the reply sheet showing that
        // message.
        lv.performItemClick(null, 0, 0)
        val v = sheet(a, "Reply")
        assertEquals("Can we talk about Arjun's test scores?", text(v, AppR.id.tvMessage))
        val reply = v.findViewById<EditText>(AppR.id.etReply)
        // Text that is only spaces counts as empty and gets a field error.
        reply.setText("   ")
        click(v, AppR.id.btnReply)
        assertEquals("Enter reply message", reply.error)
        reply.setText("Yes, tomorrow at 5 pm")
        click(v, AppR.id.btnReply)
        waitFor { ShadowToast.getTextOfLatestToast() == "Reply sent to Sunita Rao" }
        // The reply is stored as the only entry in the first message's replies.
        assertEquals("Yes, tomorrow at 5 pm", parent.getAsJsonArray("messages")[0].asJsonObject["replies"].asJsonArray.single().asString)
        // the host reloads the thread on DismissEvent(1); the sheet is gone
        waitFor { lv.adapter.getItem(0).toString().endsWith("You: Yes, tomorrow at 5 pm") }
        assertEquals(null, a.supportFragmentManager.findFragmentByTag("Reply"))
    }

    @Test
    fun pickParentOrAddOne() {
        // This student has one parent, so the select sheet lists that parent and hides the
        // no-parent view.
        var a = host<ParentMessagesActivity>("student_id" to "st-1", "student_name" to "Arjun Rao")
        click(a, AppR.id.btnParentMessagesNew)
        var v = sheet(a, "Select parent")
        val rv = v.findViewById<RecyclerView>(AppR.id.rvParents)
        waitFor { rv.findViewHolderForAdapterPosition(0) != null }
        assertEquals(View.GONE, v.findViewById<View>(AppR.id.llNoParentContainer).visibility)
        assertEquals("Sunita Rao", (rv.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val thread = shadowOf(a).nextStartedActivity
        assertEquals(ParentMessageThreadActivity::class.java.name, thread.component!!.className)
        assertEquals("pa-1" to "Sunita Rao", thread.getStringExtra("receiver_id") to thread.getStringExtra("receiver_name"))
        // Picking a parent opens the thread with the new-conversation flag set.
        assertTrue(thread.getBooleanExtra("is_new_conversation", false))

        // A second student with no parents shows the no-parent view, whose add button starts the
        // add-parent form.
        a = host("student_id" to "st-2", "student_name" to "Meera Iyer")
        click(a, AppR.id.btnParentMessagesNew)
        v = sheet(a, "Select parent")
        waitFor { v.findViewById<View>(AppR.id.llNoParentContainer).visibility == View.VISIBLE }
        click(v, AppR.id.btnAddParent)
        val add = shadowOf(a).nextStartedActivity
        assertEquals(AddParentManuallyActivity::class.java.name, add.component!!.className)
        // The form is built from the intent the app started, so it gets exactly the extras the app
        // sent.
        val form = Robolectric.buildActivity(AddParentManuallyActivity::class.java, add).setup().get()
        form.findViewById<EditText>(AppR.id.etAddParentName).setText("Ravi Iyer")
        form.findViewById<EditText>(AppR.id.etAddParentPhone).setText("9123456780")
        click(form, AppR.id.btnAddParentSave)
        waitFor { form.isFinishing }
        assertEquals("Ravi Iyer added", ShadowToast.getTextOfLatestToast())
        // The new parent is stored under the student's id in the parents object.
        val ravi = parent.getAsJsonObject("parents").getAsJsonArray("st-2")[0].asJsonObject
        assertEquals("Ravi Iyer", ravi["parentName"].asString)

        // Ravi, with no messages yet, is picked and written to from the thread
        click(a, AppR.id.btnParentMessagesNew)
        val rows = sheet(a, "Select parent").findViewById<RecyclerView>(AppR.id.rvParents)
        waitFor { rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The thread is built from the started intent. With no messages yet, it shows its empty
        // view.
        val t = Robolectric.buildActivity(ParentMessageThreadActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        waitFor { t.findViewById<View>(AppR.id.tvThreadEmpty).visibility == View.VISIBLE }
        val message = t.findViewById<EditText>(AppR.id.etNewMessage)
        // As with replies, text of only spaces is refused with a field error.
        message.setText("  ")
        click(t, AppR.id.btnSendMessage)
        assertEquals("Enter message", message.error)
        message.setText("Welcome, Ravi")
        click(t, AppR.id.btnSendMessage)
        val lv = t.findViewById<ListView>(AppR.id.lvThread)
        waitFor { lv.adapter?.count == 1 }
        assertEquals("Message sent to Ravi Iyer", ShadowToast.getTextOfLatestToast())
        val sent = parent.getAsJsonArray("messages").objects().last()
        // The stored message is addressed to the new parent's id and holds the text as its single
        // reply. The thread then lists it and hides the empty view.
        assertEquals(ravi["parentId"].asString to "Welcome, Ravi", sent["parentId"].asString to sent["replies"].asJsonArray.single().asString)
        assertTrue(lv.adapter.getItem(0).toString().endsWith("You: Welcome, Ravi"))
        assertEquals(View.GONE, t.findViewById<View>(AppR.id.tvThreadEmpty).visibility)
    }
}
