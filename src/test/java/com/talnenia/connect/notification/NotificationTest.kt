/*
 * Drives the admin notification screens under Robolectric and checks both the views and the JSON
 * that the stub server's notification area holds afterwards. Each test starts activities through
 * start, which records their controllers so that closeActivities can tear them down after the
 * test. Tests then click through bottom sheets found by fragment tag and read recycler rows once
 * they are laid out. pickAndUpload is shared by both upload tests: it walks the banner sheet's
 * upload branch and answers the gallery pick with in-memory bytes, so the stored upload's size
 * follows from the bytes passed in.
 */
package com.talnenia.connect.notification

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.chate.connect.R
import com.google.gson.JsonArray
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.model.notification.NotificationObject
import com.talnenia.connect.admin.views.notification.activity.CreateNotificationActivity
import com.talnenia.connect.admin.views.notification.activity.NotificationsActivity
import com.talnenia.connect.stub.objects
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream

class NotificationTest : AppTest() {
    /**
     * Holds the controller of every activity launched through start, so that closeActivities can
     * pause, stop and destroy each one in that order after the test.
     */
    private val started = mutableListOf<ActivityController<*>>()
    /**
     * A getter, so server.area is called on every use rather than once when the test is built.
     */
    private val area get() = server.area("notification")

    @After
    fun closeActivities() = started.forEach { it.pause().stop().destroy() }

    /**
     * The mode extra is always put, as null when no mode is given. extras runs on the intent
     * before buildActivity, and setup() takes the activity through create, start and resume before
     * get() returns it.
     */
    private fun <T : Activity> start(cls: Class<T>, mode: String? = null, extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(cls, Intent(ApplicationProvider.getApplicationContext(), cls).putExtra("mode", mode).apply(extras))
            .also { started += it }.setup().get()

    /**
     * Returns null once the sheet has been dismissed, and the tests use that null to detect the
     * sheet closing.
     */
    private fun AppCompatActivity.sheet(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun rows(rv: RecyclerView, count: Int): List<View> {
        // Rows can be read only after the adapter reports count items. Measure and layout then
        // bind the view holders that findViewHolderForAdapterPosition needs, and the !! fails the
        // test for any row that was not laid out.
        waitFor { rv.adapter?.itemCount == count }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 5000)
        return (0 until count).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun pickAndUpload(a: CreateNotificationActivity, bytes: ByteArray) {
        a.findViewById<View>(R.id.btnChooseBanner).performClick()
        waitFor { a.sheet("banner")?.view != null }
        val sheet = a.sheet("banner")!!.requireView()
        // Choosing the upload entry in the type dropdown, with filtering turned off, swaps the
        // sheet from the banner list to the upload area, as the two visibility checks confirm.
        sheet.findViewById<AutoCompleteTextView>(R.id.actvType).setText("Upload from device", false)
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.llUploadContainer).visibility)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.llRv).visibility)
        sheet.findViewById<View>(R.id.llUpload).performClick()
        // Clicking upload must start an ACTION_PICK activity for result. The same pick intent is
        // then used to deliver the result back.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // This content URI sits under the external images collection. Its stream is registered
        // below, so the app reads exactly the bytes it was given.
        val image = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/7")
        shadowOf(a.contentResolver).registerInputStream(image, ByteArrayInputStream(bytes))
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        // The sheet is dismissed after an upload whether it succeeds or the server refuses it,
        // since the failure test passes this wait too. Callers then check the toast text.
        waitFor { ShadowToast.getTextOfLatestToast() != null && a.sheet("banner") == null }
    }

    @Test
    fun bannerFromCollectionOrUploadedFromDevice() {
        val a = start(CreateNotificationActivity::class.java, "mode_create")
        a.findViewById<View>(R.id.btnChooseBanner).performClick()
        waitFor { a.sheet("banner")?.view != null }
        // Picks the second of the two collection banners. The link shown must then be the server
        // URL joined to that banner's stored path.
        rows(a.sheet("banner")!!.requireView().findViewById(R.id.rvBanners), 2)[1].performClick()
        waitFor { a.sheet("banner") == null }
        val link = a.findViewById<TextView>(R.id.tvBannerLink)
        assertEquals(server.url + area.getAsJsonArray("banners")[1].asString, link.text.toString())

        pickAndUpload(a, byteArrayOf(1, 2, 3))
        assertEquals("Image uploaded", ShadowToast.getTextOfLatestToast())
        // single() also proves that exactly one upload was stored. Its size of 3 matches the three
        // bytes passed in.
        val upload = area.getAsJsonArray("uploads").objects().single()
        assertEquals(3, upload.get("size").asInt)
        assertEquals(upload.get("url").asString, link.text.toString())
    }

    @Test
    fun failedUploadShowsServerError() {
        val a = start(CreateNotificationActivity::class.java, "mode_create")
        // An empty image is still sent. The server's error text appears as the toast, and no
        // upload is stored.
        pickAndUpload(a, ByteArray(0))
        assertEquals("The image is empty", ShadowToast.getTextOfLatestToast())
        assertEquals(0, area.getAsJsonArray("uploads").size())
    }

    @Test
    fun confirmShowsRecipientsAndSendIsStored() {
        // Template-edit mode fills the form from the parcelled object and carries the template id
        // in request_id.
        val a = start(CreateNotificationActivity::class.java, "mode_template_edit") {
            putExtra("request_id", "tpl-2")
            putExtra("notification_object", NotificationObject("Holiday", "No class on Friday", "https://cdn.example.com/h.png"))
        }
        assertEquals("Holiday", a.findViewById<TextView>(R.id.etNotificationTitle).text.toString())
        a.findViewById<View>(R.id.btnSendNotification).performClick()
        waitFor { a.sheet("confirm")?.view != null }
        val sheet = a.sheet("confirm")!!.requireView()
        // The confirm sheet states the recipient count before anything is sent.
        assertEquals("You are sending notifications to 3 students", sheet.findViewById<TextView>(R.id.tvNumStudents).text)
        sheet.findViewById<View>(R.id.btnSend).performClick()
        waitFor { a.isFinishing }
        assertEquals("Notification sent to 3 students", ShadowToast.getTextOfLatestToast())
        val sent = area.getAsJsonArray("sent").objects()
        // sent ends with two entries. The one at index 0 matches this send: its templateId comes
        // from request_id, and the recipient count is stored as the string 3.
        assertEquals(2, sent.size)
        assertEquals(listOf("Holiday", "No class on Friday", "https://cdn.example.com/h.png", "tpl-2", "3"),
            listOf("title", "body", "image", "templateId", "recipients").map { sent[0].get(it).asString })
    }

    @Test
    fun sentListOrEmptyStateAndFabOpensCreate() {
        val a = start(NotificationsActivity::class.java)
        val row = rows(a.findViewById(R.id.rvNotifications), 1)[0]
        assertEquals("Fees due", row.findViewById<TextView>(R.id.tvNotificationTitle).text)
        a.findViewById<View>(R.id.fabCreateNotification).performClick()
        // The FAB starts the create screen in create mode.
        val next = shadowOf(a).nextStartedActivity
        assertEquals(CreateNotificationActivity::class.java.name, next.component!!.className)
        assertEquals("mode_create", next.getStringExtra("mode"))

        // Replacing sent with an empty array before starting a second NotificationsActivity makes
        // that activity load an empty list. Its empty-state view then shows and the recycler is
        // hidden.
        area.add("sent", JsonArray())
        val empty = start(NotificationsActivity::class.java)
        waitFor { empty.findViewById<View>(R.id.llNoNotifications).visibility == View.VISIBLE }
        assertEquals(View.GONE, empty.findViewById<View>(R.id.rvNotifications).visibility)
    }

    @Test
    fun templatesEditAndConfirmedDelete() {
        val a = start(NotificationsActivity::class.java)
        a.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabNotifications).getTabAt(1)!!.select()
        // This takes fragments[1] as the templates tab's fragment, which depends on the order of
        // the fragment manager's list.
        val templates = a.supportFragmentManager.fragments[1]
        val rv = templates.requireView().findViewById<RecyclerView>(R.id.rvNotifications)
        // Edit starts the create screen in template-edit mode, carrying the first template's id
        // and its parcelled content.
        rows(rv, 2)[0].findViewById<View>(R.id.btnEditTemplate).performClick()
        val edit = shadowOf(a).nextStartedActivity
        assertEquals("mode_template_edit", edit.getStringExtra("mode"))
        assertEquals("tpl-1", edit.getStringExtra("request_id"))
        assertEquals("Test tomorrow", edit.getParcelableExtra<NotificationObject>("notification_object")!!.title)

        rows(rv, 2)[0].findViewById<View>(R.id.btnDeleteTemplate).performClick()
        // The delete confirmation is shown through the templates fragment's child fragment
        // manager, not the activity's.
        waitFor { templates.childFragmentManager.findFragmentByTag("delete_confirmation") != null }
        val dialog = (templates.childFragmentManager.findFragmentByTag("delete_confirmation") as DialogFragment).dialog as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming removes the first template. The list shrinks to one row, only tpl-2 remains
        // on the server, and the templates tab stays visible.
        rows(rv, 1)
        assertEquals("Template deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("tpl-2"), area.getAsJsonArray("templates").objects().map { it.get("_id").asString })
        assertTrue(templates.isVisible)
    }
}
