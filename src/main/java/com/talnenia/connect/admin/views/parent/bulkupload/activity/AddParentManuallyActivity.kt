/*
 * Collects a parent's name and phone and asks AdminReportsViewModel to add them to the student
 * passed in the intent, closing the screen on success.
 */
package com.talnenia.connect.admin.views.parent.bulkupload.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.chate.connect.R
import com.talnenia.connect.admin.views.parent.reports.viewmodel.AdminReportsViewModel
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_add_parent_manually.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Adds a parent to the student "student_id". */
class AddParentManuallyActivity : AppCompatActivity() {
    private val reportsViewModel: AdminReportsViewModel by viewModel()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_parent_manually)
        tvAddParentStudent.text = intent.getStringExtra("student_name")
        btnAddParentSave.setOnClickListener {
            // The fields are sent as typed, with no check here. A missing "student_id" is sent as
            // an empty string.
            reportsViewModel.addParent(
                intent.getStringExtra("student_id").orEmpty(),
                etAddParentName.text.toString(), etAddParentPhone.text.toString()
            )
        }
        reportsViewModel.addParentResponse.observe(this) {
            // A null message shows as empty. finish() follows, so the screen closes only after a
            // successful add, while errors leave it open.
            utils.showMessage(it.message.orEmpty())
            finish()
        }
        reportsViewModel.addParentError.observe(this) { utils.showError(it) }
    }
}
