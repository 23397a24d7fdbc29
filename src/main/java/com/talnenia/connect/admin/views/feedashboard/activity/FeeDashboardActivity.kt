/*
 * Fee dashboard with a week tab and a year tab. Selecting a tab replaces the container's fragment
 * with a new FeeWeekFragment for position 0 and a FeeYearFragment otherwise.
 */
package com.talnenia.connect.admin.views.feedashboard.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.chate.connect.R
import com.google.android.material.tabs.TabLayout
import com.talnenia.connect.admin.views.feedashboard.fragment.FeeWeekFragment
import com.talnenia.connect.admin.views.feedashboard.fragment.FeeYearFragment

/** The fee dashboard: a week tab and a year tab. */
class FeeDashboardActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fee_dashboard)
        val tabs = findViewById<TabLayout>(R.id.feedashboard_tabs)
        // The listener is added before the tabs, so adding the first tab, which TabLayout selects
        // automatically, already shows the week fragment.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                supportFragmentManager.beginTransaction().replace(
                    R.id.feedashboard_container, if (tab.position == 0) FeeWeekFragment() else FeeYearFragment()
                ).commit()
            }

            // Reselecting does nothing, so tapping the current tab keeps its fragment.
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        tabs.addTab(tabs.newTab().setText(R.string.feedashboard_this_week))
        tabs.addTab(tabs.newTab().setText(R.string.feedashboard_this_year))
    }
}
