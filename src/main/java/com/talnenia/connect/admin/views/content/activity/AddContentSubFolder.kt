/*
 * Edits a folder's name. The EditText starts with the current name from the Intent, and Save sends
 * the new text to ContentViewModel as a rename of kind "files". After a success the screen shows
 * the server's message and closes. Errors are shown and leave the screen open for another try.
 */
package com.talnenia.connect.admin.views.content.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.chate.connect.R
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Renames the folder given by the "folder_id" and "folder_name" extras. */
class AddContentSubFolder : AppCompatActivity() {
    private val viewModel: ContentViewModel by viewModel()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_content_sub_folder)
        val name = findViewById<EditText>(R.id.etName)
        name.setText(intent.getStringExtra("folder_name"))
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            // A missing folder id is sent as an empty string.
            viewModel.rename("files", intent.getStringExtra("folder_id").orEmpty(), name.text.toString())
        }
        viewModel.done.observe(this) { utils.showMessage(it); finish() }
        viewModel.error.observe(this) { utils.showError(it) }
    }

    override fun onDestroy() {
        // Cancels a rename that is still in flight when the screen goes away.
        viewModel.disposeElements()
        super.onDestroy()
    }
}
