/*
 * Exercises the admin batch screens under Robolectric against the server's batch b10: the student
 * list, the screens its rows open and the add-faculty bottom sheet. host builds
 * BatchStudentsActivity with a type extra that decides what a row's view button opens. rows waits
 * until at least five rows are laid out, and the sheet helpers fill and submit the three fields.
 * Results are checked in views, started intents and toasts, and also in the server's own JSON area
 * and call log, so a test sees both what the screen shows and what reached the server.
 */
package com.talnenia.connect.batch

import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.chate.connect.R
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity
import com.talnenia.connect.admin.views.batch.activity.BatchStudentsActivity
import com.talnenia.connect.admin.views.batch.fragment.AddFacultyBottomSheet
import com.talnenia.connect.admin.views.fees.activity.InstallmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class BatchTest : AppTest() {
    /**
     * user_role 2 goes in here, and the profile intent is expected to carry it on.
     */
    private fun host(type: String) = Robolectric.buildActivity(BatchStudentsActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), BatchStudentsActivity::class.java)
            .putExtra("batchID", "b10").putExtra("type", type).putExtra("user_role", 2)).setup().get()

    private fun rows(a: BatchStudentsActivity): RecyclerView {
        val rv = a.findViewById<RecyclerView>(R.id.rvStudents)
        // Rows arrive from a network answer, so the list stays empty until the wait passes; five
        // rows also covers position 4, which the tests use.
        waitFor { rv.childCount >= 5 }
        return rv
    }

    @Test
    fun rowsCycleColoursAndViewOpensProfileOrInstallments() {
        val batch = host("batch")
        // Rebuilt on each call so it reads the current view holder; rows() waits again every time.
        val row = { i: Int -> rows(batch).findViewHolderForAdapterPosition(i)!!.itemView }
        assertEquals("Rohan Das", row(1).findViewById<TextView>(R.id.tvStudentTitle).text)
        val letter = { i: Int -> row(i).findViewById<TextView>(R.id.tvStudentLetter) }
        assertEquals("RD", letter(1).text)
        // Positions 1 and 4 must get different letter colours, and 4 also the red circle
        // background, so the styling depends on the row position.
        assertEquals(Color.parseColor("#1C3385"), letter(1).currentTextColor)
        assertEquals(Color.parseColor("#991938"), letter(4).currentTextColor)
        assertEquals(R.drawable.admin_red_circle_bg, shadowOf(letter(4).background).createdFromResId)

        // In the batch type the view button opens the profile with the student id, the role and
        // the whole user object as a serializable extra.
        row(1).findViewById<TextView>(R.id.btnViewStudent).performClick()
        val profile = shadowOf(batch).nextStartedActivity
        assertEquals(BatchStudentProfileActivity::class.java.name, profile.component!!.className)
        assertEquals("st102", profile.getStringExtra("student_id"))
        assertEquals(2, profile.getIntExtra("user_role", 0))
        assertEquals("9823456701", (profile.getSerializableExtra("user") as RespStudentsInBatch.User).users!!.phone)
        // The phone appears only after a wait, so the profile screen loads it asynchronously; the
        // name is checked once it has.
        val shown = Robolectric.buildActivity(BatchStudentProfileActivity::class.java, profile).setup().get()
        waitFor { shown.findViewById<TextView>(R.id.tvProfilePhone).text == "9823456701" }
        assertEquals("Rohan Das", shown.findViewById<TextView>(R.id.tvProfileName).text)

        val fees = host("fees")
        // With the fees type the same button opens installments instead of the profile.
        rows(fees).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.btnViewStudent).performClick()
        val installments = shadowOf(fees).nextStartedActivity
        assertEquals(InstallmentActivity::class.java.name, installments.component!!.className)
        val inst = Robolectric.buildActivity(InstallmentActivity::class.java, installments).setup().get()
        waitFor { inst.findViewById<TextView>(R.id.tvInstallmentStudent).text == "Meher Kaur" }
    }

    private fun openSheet(a: BatchStudentsActivity): AddFacultyBottomSheet {
        a.findViewById<TextView>(R.id.btnOpenAddFaculty).performClick()
        // Lets the fragment transaction commit so the sheet can be found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return a.supportFragmentManager.findFragmentByTag("AddFaculty") as AddFacultyBottomSheet
    }

    private fun AddFacultyBottomSheet.field(id: Int) = requireView().findViewById<TextInputEditText>(id)

    private fun AddFacultyBottomSheet.submit(name: String, contact: String, pass: String) {
        field(R.id.etFacultyName).setText(name)
        field(R.id.etFacultyPhone).setText(contact)
        field(R.id.etFacPassword).setText(pass)
        requireView().findViewById<TextView>(R.id.btnAddFaculty).performClick()
    }

    /**
     * The faculty array the server keeps for b10; it starts with one entry, so an added faculty
     * lands at index 1.
     */
    private fun faculty() = server.area("batch").getAsJsonObject("batches").getAsJsonObject("b10").getAsJsonArray("faculty")

    @Test
    fun blankFieldsFlaggedThenPhoneAddedAndSheetCloses() {
        val a = host("batch")
        rows(a)
        val sheet = openSheet(a)
        assertEquals("Enter Faculty Phone number", sheet.requireView().findViewById<TextView>(R.id.email_phone_heading_addstudent).text)
        // All three blank (the phone only a space) must be flagged locally, with no POST reaching
        // the server.
        sheet.submit("", " ", "")
        assertEquals("Invalid Name", sheet.field(R.id.etFacultyName).error)
        assertEquals("Invalid Phone", sheet.field(R.id.etFacultyPhone).error)
        assertEquals("Invalid Password", sheet.field(R.id.etFacPassword).error)
        assertTrue(server.calls.none { it.method == "POST" })

        sheet.submit("Nikhil Verma", "9700012345", "secret1")
        waitFor { ShadowToast.getTextOfLatestToast() == "Faculty added successfully" }
        assertEquals("9700012345", faculty()[1].asJsonObject.get("phone").asString)
        // A successful add reaches the host's callback, which reloads the list, so the students
        // endpoint is hit a second time.
        waitFor { server.calls.count { it.path == "/admin/batch/b10/students" } == 2 } // the host's callback reloads
        assertNull(a.supportFragmentManager.findFragmentByTag("AddFaculty"))
    }

    @Test
    fun internationalDuplicateEmailShowsServerErrorAndSheetStays() {
        // With this flag the sheet asks for an email instead of a phone and posts to the email
        // endpoint.
        Prefs.putBoolean("isInternational", true)
        val a = host("batch")
        val sheet = openSheet(a)
        assertEquals("Enter Faculty Email", sheet.requireView().findViewById<TextView>(R.id.email_phone_heading_addstudent).text)
        sheet.submit("Meera I", "meera.iyer@example.com", "secret1")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The server rejects the duplicate and its message becomes the toast; nothing is added and
        // the sheet stays open for another try.
        assertEquals("A faculty member with this email is already in the batch", ShadowToast.getTextOfLatestToast())
        assertEquals("/admin/batch/faculty/email", server.calls.last().path)
        assertEquals(1, faculty().size())
        assertFalse(sheet.isRemoving)
        assertTrue(sheet.isAdded)
    }
}
