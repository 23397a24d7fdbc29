/*
 * Checks the pending requests screen: its list of requests, approve and reject per row or for all
 * at once, the details sheet, and the two filter sheets. The host activity is built lazily the
 * first time a test touches it. Rows are read with names once the adapter count and the laid-out
 * children both reach the expected number and the progress bar is hidden. Row actions are checked
 * both in the list and in the status recorded for each student in the stub server's pendingrequest
 * area. Filter choices are checked through the activity's view model.
 */
package com.talnenia.connect.pendingrequest

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.chate.connect.R
import com.google.android.material.checkbox.MaterialCheckBox
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.pendingrequest.activity.PendingRequestsActivity
import com.talnenia.connect.admin.views.pendingrequest.viewmodel.PendingRequestsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PendingrequestTest : AppTest() {
    /**
     * Built the first time a test touches host or rv, and the same instance is used for the rest
     * of that test.
     */
    private val host by lazy {
        Robolectric.buildActivity(PendingRequestsActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), PendingRequestsActivity::class.java)).setup().get()
    }
    private val rv get() = host.findViewById<RecyclerView>(R.id.rvRequests)

    private fun names(count: Int): List<String> {
        // Text is read from child views, so the wait needs the laid-out children to match the
        // adapter count as well as the progress bar being gone.
        waitFor { rv.adapter?.itemCount == count && rv.childCount == count && host.findViewById<View>(R.id.pbRequests).visibility == View.GONE }
        return (0 until count).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvRequestName).text.toString() }
    }

    private fun rowClick(pos: Int, id: Int) = rv.getChildAt(pos).findViewById<View>(id).performClick()

    /**
     * single fails unless exactly one student has this userId.
     */
    private fun status(userId: String) = server.area("pendingrequest").getAsJsonArray("students")
        .map { it.asJsonObject }.single { it.get("userId").asString == userId }.get("status").asString

    private fun sheet(tag: String): DialogFragment {
        // Runs pending main-looper work, so the sheet shown by the preceding click is added before
        // the lookup. The cast fails if no sheet has this tag.
        shadowOf(Looper.getMainLooper()).idle()
        return host.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    private fun DialogFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()
    private fun DialogFragment.box(id: Int) = requireView().findViewById<MaterialCheckBox>(id)

    @Test
    fun listApproveRejectOneAndAllThenEmpty() {
        assertEquals(listOf("Aarav Mehta", "Diya Rao", "Kabir Singh"), names(3))
        // Approving the first row removes it. Rejecting the row then at position 1 removes that
        // one, and rejecting all empties the list and shows the no-item view, with each status
        // recorded on the server.
        rowClick(0, R.id.btnApprove)
        assertEquals(listOf("Diya Rao", "Kabir Singh"), names(2))
        assertEquals("approved", status("st201"))
        rowClick(1, R.id.btnReject)
        assertEquals(listOf("Diya Rao"), names(1))
        assertEquals("rejected", status("st203"))
        assertEquals(View.GONE, host.findViewById<View>(R.id.llNoItemError).visibility)
        host.findViewById<View>(R.id.btnRejectAll).performClick()
        names(0)
        assertEquals("rejected", status("st202"))
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.llNoItemError).visibility)
    }

    @Test
    fun detailsSheetShowsDashForBlankOrMissing() {
        names(3)
        // A blank or absent email is shown as a dash, as the second and third rows show.
        rv.getChildAt(1).performClick()
        val diya = sheet("Details")
        assertEquals("Diya Rao", diya.requireView().findViewById<TextView>(R.id.tvName).text)
        assertEquals("9123456780", diya.requireView().findViewById<TextView>(R.id.tvPhone).text)
        assertEquals("-", diya.requireView().findViewById<TextView>(R.id.tvEmail).text)
        diya.click(R.id.ivClose)
        rv.getChildAt(2).performClick()
        assertEquals("-", sheet("Details").requireView().findViewById<TextView>(R.id.tvEmail).text)
    }

    @Test
    fun filterSheetFollowsAndSetsPendingAndRejectedFilters() {
        // Koin's getViewModel gives the view model whose filter values the sheets set.
        val vm = host.getViewModel<PendingRequestsViewModel>()
        host.findViewById<View>(R.id.btnFilter).performClick()
        // Each sheet opens showing the filter currently set: nothing checked at first, then the
        // boxes applied last time.
        sheet("Filter").apply { assertFalse(box(R.id.mcbNewUser).isChecked || box(R.id.mcbExistingUser).isChecked) }
            .apply { box(R.id.mcbExistingUser).isChecked = true; click(R.id.btnApply) }
        // The asserted values are: pending with only existing checked is 2, with both checked is
        // 3, and after clear is 0. Rejected with only new checked is 5, with both is 7, and after
        // clear is 4. Applying a rejected filter leaves the pending one at 0.
        assertEquals(2, vm.parentPendingFilter.value)
        host.findViewById<View>(R.id.btnFilter).performClick()
        sheet("Filter").apply { assertFalse(box(R.id.mcbNewUser).isChecked); assertTrue(box(R.id.mcbExistingUser).isChecked) }
            .apply { box(R.id.mcbNewUser).isChecked = true; click(R.id.btnApply) }
        assertEquals(3, vm.parentPendingFilter.value)
        host.findViewById<View>(R.id.btnFilter).performClick()
        sheet("Filter").click(R.id.btnClear)
        assertEquals(0, vm.parentPendingFilter.value)

        host.findViewById<View>(R.id.btnRejectedFilter).performClick()
        sheet("Rejected filter").apply { assertFalse(box(R.id.mcbNewUser).isChecked || box(R.id.mcbExistingUser).isChecked) }
            .apply { box(R.id.mcbNewUser).isChecked = true; click(R.id.btnApply) }
        assertEquals(5, vm.parentRejectedFilter.value)
        host.findViewById<View>(R.id.btnRejectedFilter).performClick()
        sheet("Rejected filter").apply { assertTrue(box(R.id.mcbNewUser).isChecked); assertFalse(box(R.id.mcbExistingUser).isChecked) }
            .apply { box(R.id.mcbExistingUser).isChecked = true; click(R.id.btnApply) }
        assertEquals(7, vm.parentRejectedFilter.value)
        assertEquals(0, vm.parentPendingFilter.value)
        host.findViewById<View>(R.id.btnRejectedFilter).performClick()
        sheet("Rejected filter").click(R.id.btnClear)
        assertEquals(4, vm.parentRejectedFilter.value)
    }
}
