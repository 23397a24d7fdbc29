/*
 * Hosts the sent and template lists as two fragments, both added once to the same container and
 * toggled by hide and show. Each fragment therefore keeps its views and state across tab switches.
 */
package com.talnenia.connect.admin.views.notification.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.chate.connect.R
import com.google.android.material.tabs.TabLayout
import com.talnenia.connect.admin.views.notification.fragment.SentNotificationsFragment
import com.talnenia.connect.admin.views.notification.fragment.TemplateNotificationsFragment
import kotlinx.android.synthetic.main.activity_notifications.*

/** Sent and template notifications in two tabs; both fragments stay alive and share one NotificationsListViewModel. */
class NotificationsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)
        val tabs = listOf(SentNotificationsFragment(), TemplateNotificationsFragment())
        supportFragmentManager.beginTransaction().add(R.id.flNotifications, tabs[0])
            .add(R.id.flNotifications, tabs[1]).hide(tabs[1]).commit()
        tabNotifications.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // 1 - position picks the other tab. This holds only while there are exactly two
                // tabs at positions 0 and 1; a third tab would give index -1.
                supportFragmentManager.beginTransaction().hide(tabs[1 - tab.position]).show(tabs[tab.position]).commit()
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }
}
