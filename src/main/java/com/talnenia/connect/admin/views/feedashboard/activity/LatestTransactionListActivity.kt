/*
 * Full transaction list for one date range. The range from the Intent goes to
 * FeeDashboardViewModel with no count, and every emission replaces the RecyclerView's adapter.
 * Rows get a listener that has only the default empty handlers, so tapping a row does nothing.
 * Errors are shown through Utils.
 */
package com.talnenia.connect.admin.views.feedashboard.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.feedashboard.adapter.LatestTransactionsAdapter
import com.talnenia.connect.admin.views.feedashboard.viewmodel.FeeDashboardViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/** Every transaction of the "date_range" extra ("thisWeek" or "thisYear"), newest first. */
class LatestTransactionListActivity : AppCompatActivity() {
    /**
     * Taken with inject; its pending calls are cancelled in onDestroy through disposeElements.
     */
    private val feeDashboardViewModel by inject<FeeDashboardViewModel>()
    private val utils by inject<Utils>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_latest_transaction_list)
        val rv = findViewById<RecyclerView>(R.id.feedashboard_rvTransactions)
        rv.layoutManager = LinearLayoutManager(this)
        feeDashboardViewModel.fetchFeeTransactionsResponse().observe(this) {
            // A null list is shown as empty.
            rv.adapter = LatestTransactionsAdapter(this, it.latestTransactions ?: emptyList(), object : EventListeners {})
        }
        feeDashboardViewModel.feeError.observe(this) { utils.showError(it) }
        feeDashboardViewModel.getFeeTransactions(intent.getStringExtra("date_range"), null)
    }

    override fun onDestroy() {
        super.onDestroy()
        feeDashboardViewModel.disposeElements()
    }
}
