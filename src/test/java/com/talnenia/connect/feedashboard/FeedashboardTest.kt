/*
 * Checks the admin fee dashboard tab by tab against the server's feedashboard data: totals, latest
 * transactions, the bar chart, the Notify students reminder and View all. openDashboard builds
 * FeeDashboardActivity and taps a tab, 0 for the week and 1 for the year. checkTab walks one tab
 * in the order a user would and takes every expected value as a parameter, so weekTab and yearTab
 * differ only in their data. The remaining tests cover an empty range and a rejected token.
 */
package com.talnenia.connect.feedashboard

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.github.mikephil.charting.charts.BarChart
import com.google.android.material.tabs.TabLayout
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.feedashboard.activity.FeeDashboardActivity
import com.talnenia.connect.admin.views.feedashboard.activity.LatestTransactionListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class FeedashboardTest : AppTest() {
    private fun openDashboard(tab: Int): Activity {
        val activity = Robolectric.buildActivity(FeeDashboardActivity::class.java).setup().get()
        activity.findViewById<TabLayout>(R.id.feedashboard_tabs).getTabAt(tab)!!.view.performClick()
        return activity
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Reads only laid-out children, so it lists the visible rows in order.
     */
    private fun RecyclerView.names() = (0 until childCount).map {
        getChildAt(it).findViewById<TextView>(R.id.feedashboard_tvStudentName).text.toString()
    }

    /** One tab, as a user goes through it: totals, latest rows, chart, Notify students, View all. */
    private fun checkTab(tab: Int, chartId: Int, range: String, revenue: String, pending: String, bars: List<Float>,
                         reminder: String, notified: String, all: Int) {
        val activity = openDashboard(tab)
        // Waits until the chart's first data set holds exactly these bar heights: seven for the
        // week tab and twelve for the year tab, as the lists passed in show.
        waitFor { activity.findViewById<BarChart>(chartId)?.data?.dataSets?.get(0)?.entries?.map { it.y } == bars }
        // Totals and transactions arrive separately, so this second wait also needs the pending
        // figure filled and the progress bar hidden.
        waitFor { activity.text(R.id.tvPendingFees).isNotEmpty() && !activity.shown(R.id.pbTransactions) }
        println("$range: revenue ${activity.text(R.id.tvTotalRevenue)}, pending ${activity.text(R.id.tvPendingFees)}, bars $bars")
        assertEquals(revenue, activity.text(R.id.tvTotalRevenue))
        assertEquals(pending, activity.text(R.id.tvPendingFees))
        assertEquals(listOf("Kabir Khan", "Rohan Das", "Meera Iyer", "Vikram Singh"),
            activity.findViewById<RecyclerView>(R.id.rvRecentTransactions).names())

        activity.findViewById<View>(R.id.tvNotifyStudents).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == reminder }
        // The server keeps what the reminder posted; the JSON must match exactly, including the
        // range and the order of student ids.
        assertEquals(notified, server.area("feedashboard").getAsJsonArray("notified").single().toString())

        activity.findViewById<View>(R.id.btnViewAll).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(LatestTransactionListActivity::class.java.name, intent.component!!.className)
        // View all passes the tab's range on, and the full list is expected to hold more rows than
        // the four shown on the dashboard.
        assertEquals(range, intent.getStringExtra("date_range"))
        val list = Robolectric.buildActivity(LatestTransactionListActivity::class.java, intent).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.feedashboard_rvTransactions)
        waitFor { rows.adapter?.itemCount == all && rows.childCount > 0 }
        assertEquals("Kabir Khan", rows.names().first())
    }

    @Test
    fun weekTab() = checkTab(0, R.id.barChartFeeWeek, "thisWeek", "₹10,000.00", "₹4,500.00",
        listOf(2500f, 1500f, 3000f, 2000f, 1000f, 0f, 0f), "Reminder sent to 2 students",
        """{"range":"thisWeek","studentIds":["s-rohan","s-kabir"]}""", 5)

    @Test
    fun yearTab() = checkTab(1, R.id.barChartFeeYear, "thisYear", "₹1,23,500.00", "₹9,000.00",
        listOf(40000f, 73500f, 10000f) + List(9) { 0f }, "Reminder sent to 3 students",
        """{"range":"thisYear","studentIds":["s-rohan","s-kabir","s-asha"]}""", 7)

    @Test
    fun emptyRangeHidesChartAndList() {
        // Emptying the transactions on the server before opening gives a range with nothing to
        // chart.
        server.area("feedashboard").getAsJsonArray("transactions").removeAll { true }
        val activity = openDashboard(0)
        // the totals and the transactions are two answers
        waitFor { !activity.shown(R.id.llChart) && activity.shown(R.id.llNoItemError) && activity.text(R.id.tvTotalRevenue).isNotEmpty() }
        // Both must be hidden; either one being visible fails the check.
        assertEquals(false, activity.shown(R.id.textView7) || activity.shown(R.id.btnViewAll))
        assertEquals("₹0.00", activity.text(R.id.tvTotalRevenue))
    }

    @Test
    fun errorAnswerShownAndProgressFollowsLoader() {
        Prefs.putString("token", "expired")
        val activity = openDashboard(0)
        // Waits until the server has seen four requests and the progress bar is down, so the tap
        // below starts from a settled screen.
        waitFor { server.calls.size == 4 && !activity.shown(R.id.pbTransactions) }
        activity.findViewById<View>(R.id.tvNotifyStudents).performClick()
        // The progress bar shows as soon as the notify request starts and hides once the error
        // arrives; the error message becomes the toast.
        assertEquals(true, activity.shown(R.id.pbTransactions))
        waitFor { !activity.shown(R.id.pbTransactions) }
        assertEquals("Unauthorized", ShadowToast.getTextOfLatestToast())
    }
}
