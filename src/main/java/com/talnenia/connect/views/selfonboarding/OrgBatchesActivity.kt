/*
 * Lists the organisation batches open for self-registration and opens RegisterParentActivity for
 * the chosen batch's organisation. RegisterParentViewModel supplies the list. When it arrives, the
 * first batch is preselected, the adapter is built and the click handler is stored in the
 * companion field. Errors appear as toasts, and the view model's subscriptions are cleared on
 * destroy.
 */
package com.talnenia.connect.views.selfonboarding

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.chate.connect.R
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.selfonboarding.adapter.OrgBatchesAdapter
import com.talnenia.connect.views.selfonboarding.viewmodel.RegisterParentViewModel
import kotlinx.android.synthetic.main.activity_org_batches.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Lists the batches open for self-registration; Continue registers a parent in the chosen batch's organisation. */
class OrgBatchesActivity : AppCompatActivity() {

    private val registerViewModel: RegisterParentViewModel by viewModel()
    private val utils: Utils by inject()
    /**
     * Index of the selected batch. It starts at 0, matching the first batch being preselected.
     */
    private var selected = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_org_batches)
        rvBatches.layoutManager = LinearLayoutManager(this)
        registerViewModel.orgBatches.observe(this) { list ->
            list.firstOrNull()?.isSelected = true
            val adapter = OrgBatchesAdapter(this, list)
            // The handler is put in the companion field, where code outside this class can reach
            // it. Each new list replaces it.
            eventListeners = object : EventListeners {
                override fun click(pos: Int) {
                    // The adapter receives the old index and then the new one, and only after that
                    // call is selected updated, so the previous row can be deselected.
                    adapter.changeSelection(selected, pos)
                    selected = pos
                }
            }
            rvBatches.adapter = adapter
            btnContinue.setOnClickListener {
                // getOrNull keeps Continue from failing when the index is past the end of the
                // list.
                list.getOrNull(selected)?.let {
                    startActivity(Intent(this, RegisterParentActivity::class.java).putExtra("my_organization", it.orgId))
                }
            }
        }
        registerViewModel.orgBatchesError.observe(this) { utils.showError(it) }
        registerViewModel.fetchOrgBatches()
    }

    override fun onDestroy() {
        super.onDestroy()
        registerViewModel.disposeElements()
    }

    companion object {
        /**
         * lateinit, so reading it before the first list arrives throws.
         */
        lateinit var eventListeners: EventListeners
    }
}
