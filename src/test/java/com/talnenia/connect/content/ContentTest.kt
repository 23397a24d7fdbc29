/*
 * Drives four admin content lists, each a ContentListActivity, through the action sheet that a row
 * tap opens: edit, delete, play or download, and stats. open builds a list activity, keeps its
 * controller so closeActivities can destroy it after the test, and waits for the adapter to hold
 * the expected rows fetched from the server. act taps a row, then a button in the sheet tagged
 * "action", draining the main looper after each step. renameTo fills the name dialog that the edit
 * action shows. Outcomes are checked against the server's content area through names, and against
 * adapters, toasts and started intents.
 */
package com.talnenia.connect.content

import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.chate.connect.R
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.content.activity.AddContentSubFolder
import com.talnenia.connect.admin.views.content.activity.AdminContentListActivity
import com.talnenia.connect.admin.views.content.activity.AdminVideoContentActivity
import com.talnenia.connect.admin.views.content.activity.ContentListActivity
import com.talnenia.connect.admin.views.content.activity.VideoLectureListActivity
import com.talnenia.connect.admin.views.content.activity.VideoSectionListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ContentTest : AppTest() {
    private val controllers = mutableListOf<ActivityController<*>>()

    /**
     * Runs each activity built through open, or added in the recreation test, through pause, stop
     * and destroy once the test ends.
     */
    @After
    fun closeActivities() = controllers.forEach { it.pause().stop().destroy() }

    private fun <A : ContentListActivity> open(cls: Class<A>, rows: Int): A {
        val c = Robolectric.buildActivity(cls, Intent()).setup()
        controllers += c
        // adapter?.count stays null until the first answer sets the adapter, so the wait simply
        // keeps looping until then.
        waitFor { c.get().list.adapter?.count == rows }
        return c.get()
    }

    /**
     * Reads names straight from the server's JSON, in array order, for the kind files, sections,
     * lectures or classes.
     */
    private fun names(kind: String) = server.area("content").getAsJsonArray(kind).map { it.asJsonObject.get("name").asString }

    /** Taps row pos, then the action of the sheet it opens. */
    private fun act(a: ContentListActivity, pos: Int, action: Int) {
        // getChildAt takes the visible child, which matches the adapter position only while every
        // row is on screen.
        a.list.performItemClick(a.list.getChildAt(pos), pos, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails the test if no sheet was shown under the tag "action".
        val sheet = a.supportFragmentManager.findFragmentByTag("action") as DialogFragment
        sheet.requireView().findViewById<View>(action).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Takes the dialog opened last; the cast fails if it is not an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun renameTo(name: String) {
        dialog().findViewById<EditText>(R.id.etName)!!.setText(name)
        // Confirms with the positive button; the waits that follow look for the new name on the
        // server.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun subfolderEditRenamesAndDeleteRemovesFolder() {
        val a = open(AdminContentListActivity::class.java, 3)
        // Row 0 is a subfolder, so edit starts a separate editor with the folder id instead of
        // showing the rename dialog.
        act(a, 0, R.id.tvEditAction)
        val edit = shadowOf(a).nextStartedActivity
        assertEquals(AddContentSubFolder::class.java.name, edit.component!!.className)
        assertEquals("fo1", edit.getStringExtra("folder_id"))
        val editor = Robolectric.buildActivity(AddContentSubFolder::class.java, edit).setup().get()
        assertEquals("Algebra", editor.findViewById<EditText>(R.id.etName).text.toString())
        editor.findViewById<EditText>(R.id.etName).setText("Algebra I")
        editor.findViewById<View>(R.id.btnSave).performClick()
        // The editor finishes only after its save, and the renamed folder then sits first in the
        // files array.
        waitFor { editor.isFinishing }
        assertEquals("Algebra I", names("files")[0])

        act(a, 0, R.id.tvDeleteAction)
        // Deleting a folder asks for no confirmation: the list drops to two rows and the toast
        // names the folder.
        waitFor { a.list.adapter.count == 2 }
        assertEquals(listOf("Syllabus.pdf", "Worksheets.zip"), names("files"))
        assertEquals("Algebra I deleted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun contentDownloadViewEditDelete() {
        val a = open(AdminContentListActivity::class.java, 3)
        // Row 2 is an archive, so play queues a download request for its address, while row 1 is
        // opened through ACTION_VIEW.
        act(a, 2, R.id.tvPlayAction)
        val downloads = shadowOf(a.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        assertEquals("https://files.example.org/worksheets.zip", shadowOf(downloads.getRequest(0)).uri.toString())

        act(a, 1, R.id.tvPlayAction)
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://files.example.org/syllabus.pdf", view.dataString)

        act(a, 1, R.id.tvEditAction)
        assertEquals("Syllabus.pdf", dialog().findViewById<EditText>(R.id.etName)!!.text.toString())
        renameTo("Syllabus 2025.pdf")
        waitFor { names("files")[1] == "Syllabus 2025.pdf" }

        act(a, 2, R.id.tvDeleteAction)
        waitFor { a.list.adapter.count == 2 }
        assertEquals(listOf("Algebra", "Syllabus 2025.pdf"), names("files"))
    }

    @Test
    fun sectionEditDelete() {
        val a = open(VideoSectionListActivity::class.java, 2)
        act(a, 1, R.id.tvEditAction)
        renameTo("Light and optics")
        waitFor { names("sections") == listOf("Motion", "Light and optics") }
        act(a, 0, R.id.tvDeleteAction)
        waitFor { a.list.adapter.count == 1 }
        assertEquals(listOf("Light and optics"), names("sections"))
    }

    @Test
    fun lecturePlayStatsEditDelete() {
        val a = open(VideoLectureListActivity::class.java, 2)
        act(a, 0, R.id.tvPlayAction)
        val play = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals("https://videos.example.org/le1.mp4", play.dataString)

        act(a, 0, R.id.tvStatsAction)
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        // Stats opens a dialog whose message is built from the lecture's view count and student
        // count.
        assertEquals("3 views by 2 students", dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())

        act(a, 1, R.id.tvEditAction)
        renameTo("Reflection of light")
        waitFor { names("lectures")[1] == "Reflection of light" }

        act(a, 0, R.id.tvDeleteAction)
        waitFor { a.list.adapter.count == 1 }
        assertEquals(listOf("Reflection of light"), names("lectures"))
    }

    @Test
    fun classEditAndConfirmedDelete() {
        val a = open(AdminVideoContentActivity::class.java, 2)
        act(a, 0, R.id.tvEditAction)
        assertEquals("Class 10 Physics", dialog().findViewById<EditText>(R.id.etName)!!.text.toString())
        renameTo("Class 10 Physics (A)")
        waitFor { names("classes")[0] == "Class 10 Physics (A)" }

        act(a, 1, R.id.tvDeleteAction)
        // Classes ask for confirmation; the negative button must send no DELETE, checked after a
        // pause because there is nothing to wait for.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(server.calls.none { it.method == "DELETE" })

        act(a, 1, R.id.tvDeleteAction)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { a.list.adapter.count == 1 }
        assertEquals(listOf("Class 10 Physics (A)"), names("classes"))
    }

    @Test
    fun actionSheetsOutliveRecreation() {
        // Three lists with their row counts; each pass deletes row 0 after a recreation.
        for ((cls, rows) in listOf(AdminContentListActivity::class.java to 3, VideoSectionListActivity::class.java to 2,
                AdminVideoContentActivity::class.java to 2)) {
            val c = Robolectric.buildActivity(cls, Intent()).setup().also { controllers += it }
            waitFor { c.get().list.adapter?.count == rows }
            // A null view is enough to fire the item click listener for position 0.
            c.get().list.performItemClick(null, 0, 0)
            shadowOf(Looper.getMainLooper()).idle()
            // The sheet opened before recreate must come back under the same tag and still act on
            // the new activity.
            val a = c.recreate().get()
            waitFor { a.list.adapter?.count == rows }
            (a.supportFragmentManager.findFragmentByTag("action") as DialogFragment).requireView()
                .findViewById<View>(R.id.tvDeleteAction).performClick()
            // Of these three lists only the class list asks for confirmation before deleting.
            if (a is AdminVideoContentActivity) dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            waitFor { a.list.adapter.count == rows - 1 }
        }
        assertEquals(listOf("Syllabus.pdf", "Worksheets.zip"), names("files"))
        assertEquals(listOf("Light"), names("sections"))
        assertEquals(listOf("Class 12 Chemistry"), names("classes"))
    }

    @Test
    fun deleteOfAnItemGoneFromTheServerShowsItsError() {
        val a = open(VideoSectionListActivity::class.java, 2)
        // Removes the first section on the server while the screen still lists it, so the delete
        // targets an id the server no longer has, and its error text becomes the toast.
        server.area("content").getAsJsonArray("sections").remove(0)
        act(a, 0, R.id.tvDeleteAction)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No such item", ShadowToast.getTextOfLatestToast())
    }
}
