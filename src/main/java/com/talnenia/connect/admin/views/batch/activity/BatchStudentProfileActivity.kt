/*
 * Shows one student's name and phone. The batch and student ids come from the Intent and go to
 * BatchViewModel.fetchStudent, and the two text views are filled when the student LiveData emits.
 * Errors from the same view model are shown through Utils.showError.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.chate.connect.R
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The student that extras student_id and batchID name, as the server has it. */
class BatchStudentProfileActivity : AppCompatActivity() {
    private val batchViewModel by viewModel<BatchViewModel>()
    private val utils by inject<Utils>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_student_profile)
        batchViewModel.student.observe(this) {
            findViewById<TextView>(R.id.tvProfileName).text = it.name
            findViewById<TextView>(R.id.tvProfilePhone).text = it.phone
        }
        batchViewModel.batchError().observe(this) { utils.showError(it) }
        // A missing extra is sent as an empty string rather than null.
        batchViewModel.fetchStudent(intent.getStringExtra("batchID") ?: "", intent.getStringExtra("student_id") ?: "")
    }
}
