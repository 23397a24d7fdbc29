/*
 * Hosts the pending-requests list and two filter dialogs, all using one activity-scoped
 * PendingRequestsViewModel from Koin. On creation it adds the list fragment, wires each filter
 * button to open a PendingParentFilterFragment seeded with the ViewModel's current value, then
 * starts the request fetch.
 */
package com.talnenia.connect.admin.views.pendingrequest.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.chate.connect.R
import com.talnenia.connect.admin.views.pendingrequest.fragment.PendingParentFilterFragment
import com.talnenia.connect.admin.views.pendingrequest.fragment.StudentPendingRequestsFragment
import com.talnenia.connect.admin.views.pendingrequest.viewmodel.PendingRequestsViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Host of the students' pending requests; the filter buttons open the pending or rejected parents' filter with its current value. */
class PendingRequestsActivity : AppCompatActivity() {
    private val pendingViewModel by viewModel<PendingRequestsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_requests)
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it and adding it again would stack a second copy.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.flPendingRequests, StudentPendingRequestsFragment.newInstance()).commit()
        findViewById<View>(R.id.btnFilter).setOnClickListener {
            PendingParentFilterFragment.newInstance(pendingViewModel.parentPendingFilter.value ?: 0)
                .show(supportFragmentManager, "Filter")
        }
        findViewById<View>(R.id.btnRejectedFilter).setOnClickListener {
            PendingParentFilterFragment.newInstance(pendingViewModel.parentRejectedFilter.value ?: 4)
                .show(supportFragmentManager, "Rejected filter")
        }
        // This runs on every creation, so a rotation refetches into the ViewModel that survived
        // it.
        pendingViewModel.fetchStudentPendingRequests()
    }
}
