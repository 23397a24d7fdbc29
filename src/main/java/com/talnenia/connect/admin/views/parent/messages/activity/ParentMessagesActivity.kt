/*
 * Opens the sheet that picks a parent of the student passed in the intent. A missing id or name
 * extra is passed as an empty string.
 */
package com.talnenia.connect.admin.views.parent.messages.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.chate.connect.R
import com.talnenia.connect.admin.views.parent.messages.fragment.SelectParentMessageFragment
import kotlinx.android.synthetic.main.activity_parent_messages.*

/** Lets the admin pick a parent of "student_id" to message. */
class ParentMessagesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_messages)
        btnParentMessagesNew.setOnClickListener {
            SelectParentMessageFragment.newInstance(
                intent.getStringExtra("student_id").orEmpty(), intent.getStringExtra("student_name").orEmpty()
            ).show(supportFragmentManager, "Select parent")
        }
    }
}
