/*
 * Lists student pending requests from the activity-scoped PendingRequestsViewModel and sends
 * approve or reject actions back to it. setupObservers ties two LiveData streams to the view
 * lifecycle: the request list rebuilds the RecyclerView adapter, and the loading flag swaps a
 * progress bar with the list. Row taps arrive through a DualEventListeners callback whose flag
 * picks approve, reject or a details bottom sheet, while the two header buttons act on all
 * requests at once.
 */
package com.talnenia.connect.admin.views.pendingrequest.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.pendingrequest.RespFetchStudentPendingRequests
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.admin.views.pendingrequest.adapter.StudentPendingRequestAdapter
import com.talnenia.connect.admin.views.pendingrequest.viewmodel.PendingRequestsViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class StudentPendingRequestsFragment : Fragment() {

    private val pendingViewModel by sharedViewModel<PendingRequestsViewModel>()

    companion object {
        fun newInstance(): StudentPendingRequestsFragment {
            return StudentPendingRequestsFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_student_pending_requests, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupObservers()

        // The bulk buttons pass no user id and true as the second argument, unlike the row
        // actions, which pass a single id.
        requireView().findViewById<MaterialButton>(R.id.btnApproveAll).setOnClickListener {
            pendingViewModel.approveStudentPendingRequest(null, true)
        }

        requireView().findViewById<MaterialButton>(R.id.btnRejectAll).setOnClickListener {
            pendingViewModel.rejectStudentPendingRequest(null, true)
        }
    }

    private fun setupObservers() {
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed and the
        // requireView calls inside the callbacks find a view.
        pendingViewModel.getStudentPendingRequests().observe(viewLifecycleOwner) { list ->
            setupRV(list)
        }
        // While loading, the progress bar shows and the list is hidden; the no-item message is
        // left as setupRV last set it.
        pendingViewModel.getStudentPendingRequestsLoader().observe(viewLifecycleOwner) { isLoading ->
            requireView().findViewById<View>(R.id.pbRequests).visibility =
                if (isLoading) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.rvRequests).visibility =
                if (isLoading) View.GONE else View.VISIBLE
        }
    }

    private fun setupRV(list: List<RespFetchStudentPendingRequests.PendingRequest>) {
        requireView().findViewById<View>(R.id.llNoItemError).visibility =
            if (list.isEmpty()) View.VISIBLE else View.GONE
        // A new adapter is built on each list emission, and the listener closes over this same
        // list, so pos indexes the rows the adapter was given.
        requireView().findViewById<RecyclerView>(R.id.rvRequests).adapter =
            StudentPendingRequestAdapter(
                list,
                true,
                object : DualEventListeners {
                    override fun click(pos: Int, flag: Int) {
                        // 1 = approve, 2 = reject, 4 = show details
                        when (flag) {
                            1 -> {
                                // A null userId is sent as an empty string rather than skipped.
                                pendingViewModel.approveStudentPendingRequest(
                                    list[pos].userId ?: ""
                                )
                            }

                            2 -> {
                                pendingViewModel.rejectStudentPendingRequest(
                                    list[pos].userId ?: ""
                                )
                            }

                            4 -> {
                                // Shown on the activity's fragment manager with the tag "Details";
                                // missing fields arrive as "-".
                                PendingStudentDetailsFragment.newInstance(
                                    list[pos].userName ?: "-",
                                    list[pos].userPhone ?: "-",
                                    list[pos].userEmail ?: "-"
                                ).show(requireActivity().supportFragmentManager, "Details")
                            }
                        }
                    }
                }
            )
    }
}
