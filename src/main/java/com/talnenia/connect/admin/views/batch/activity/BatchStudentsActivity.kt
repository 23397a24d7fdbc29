/*
 * Lists a batch's students and lets the user add a faculty member to that batch. The batch id from
 * the Intent drives the first fetch, the adapter and the add sheet. Each emission of the students
 * list replaces the RecyclerView's adapter, and closing the sheet fetches the list again so that a
 * new member shows up.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.talnenia.connect.admin.views.batch.adapter.StudentsAdapter
import com.talnenia.connect.admin.views.batch.fragment.AddFacultyBottomSheet
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Host of a batch's students (extras batchID, type "batch" or "fees", user_role) and of Add faculty. */
class BatchStudentsActivity : AppCompatActivity() {
    private val batchViewModel by viewModel<BatchViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_students)
        val batchId = intent.getStringExtra("batchID") ?: ""
        // Defaults to "batch" when the extra is absent; it is passed unchanged to StudentsAdapter.
        val type = intent.getStringExtra("type") ?: "batch"
        batchViewModel.students.observe(this) {
            findViewById<RecyclerView>(R.id.rvStudents).adapter =
                StudentsAdapter(it, this, batchId, type, intent.getIntExtra("user_role", 0))
        }
        findViewById<View>(R.id.btnOpenAddFaculty).setOnClickListener {
            val sheet = AddFacultyBottomSheet.newInstance(batchId)
            sheet.setDismissCallback(object : AddFacultyBottomSheet.SheetDismissCallBack {
                // The refetch runs on every dismiss, whether or not anything was added.
                override fun onDismiss() = batchViewModel.fetchStudents(batchId)
            })
            sheet.show(supportFragmentManager, "AddFaculty")
        }
        batchViewModel.fetchStudents(batchId)
    }
}
