/*
 * Bottom sheet that lists the parents linked to one student and lets an admin either open a new
 * message thread with one of them or go add a parent manually. newInstance stores the student id
 * and name as arguments, which onCreate reads back. Each onResume asks AdminReportsViewModel to
 * fetch parents for that student. The parentList observer then rebuilds the RecyclerView from the
 * result and shows an empty-state container when there are none. Picking a parent or pressing add
 * starts the matching activity and dismisses the sheet.
 */
package com.talnenia.connect.admin.views.parent.messages.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.parent.RespFetchAllParentsOfStudent
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.parent.bulkupload.activity.AddParentManuallyActivity
import com.talnenia.connect.admin.views.parent.messages.activity.ParentMessageThreadActivity
import com.talnenia.connect.admin.views.parent.messages.adapter.ParentFetchAdapter
import com.talnenia.connect.admin.views.parent.reports.viewmodel.AdminReportsViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SelectParentMessageFragment : RoundedBottomSheetDialogFragment() {
    private val reportsViewModel by viewModel<AdminReportsViewModel>()
    private val utils: Utils by inject()

    /**
     * Left empty when the argument is missing or null; fetchParents and the add-parent intent both
     * receive it unchanged.
     */
    private var studentId: String = ""
    private var studentName: String = ""

    companion object {
        fun newInstance(studentId: String, studentName: String): SelectParentMessageFragment {
            return SelectParentMessageFragment().apply {
                arguments = bundleOf(
                    "student_id" to studentId,
                    "student_name" to studentName
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones newInstance writes, or both fields silently stay empty.
        arguments?.let {
            studentId = it.getString("student_id") ?: ""
            studentName = it.getString("student_name") ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_parent_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()

        requireView().findViewById<ImageView>(com.connect.talnenia.R.id.ivClose).setOnClickListener {
            dismiss()
        }

        // The student's id and name are forwarded to AddParentManuallyActivity under the same key
        // names used in this sheet's arguments, then the sheet is dismissed.
        requireView().findViewById<MaterialButton>(com.connect.talnenia.R.id.btnAddParent).setOnClickListener {
            val intent = Intent(context, AddParentManuallyActivity::class.java).apply {
                putExtra("student_id", studentId)
                putExtra("student_name", studentName)
            }
            startActivity(intent)
            dismiss()
        }
    }

    private fun setupObservers() {
        reportsViewModel.parentList.observe(viewLifecycleOwner) {
            // A null emission is handled like no parents, so the empty-state view appears and the
            // list is cleared.
            setupRV(it ?: emptyList())
        }
        reportsViewModel.parentListError.observe(viewLifecycleOwner) {
            utils.showError(it)
        }
    }

    private fun setupRV(list: List<RespFetchAllParentsOfStudent>) {
        // For example, zero parents shows llNoParentContainer, while one or more hides it and lets
        // the list fill in.
        requireView().findViewById<View>(com.connect.talnenia.R.id.llNoParentContainer).visibility =
            if (list.isEmpty()) View.VISIBLE else View.GONE

        requireView().findViewById<RecyclerView>(com.connect.talnenia.R.id.rvParents).apply {
            // A fresh adapter is built on every emission and bound to that emission's list. Click
            // positions therefore index into the same list the adapter is showing.
            adapter = ParentFetchAdapter(list, object : EventListeners {
                override fun click(pos: Int) {
                    // The tapped parent's id and name go to ParentMessageThreadActivity together
                    // with is_new_conversation set to true.
                    val intent = Intent(this@SelectParentMessageFragment.context, ParentMessageThreadActivity::class.java).apply {
                        putExtra("receiver_id", list[pos].parentId)
                        putExtra("receiver_name", list[pos].parentName)
                        putExtra("is_new_conversation", true)
                    }
                    startActivity(intent)
                    dismiss()
                }
            })
        }
    }

    /**
     * Fetching here rather than once in onViewCreated repeats the request each time the sheet
     * returns to the foreground, so the list is reloaded. The observers already exist by then
     * because onViewCreated runs before onResume.
     */
    override fun onResume() {
        super.onResume()
        reportsViewModel.fetchParents(studentId)
    }
}
