/*
 * Bottom sheet that narrows the parent request list to new users, existing users, both or neither,
 * and writes the choice into the activity-scoped PendingRequestsViewModel. The flag passed through
 * newInstance says which list is filtered and what is selected: 0..3 target the pending list and
 * 4..7 the rejected list, the low bit means new users and the next bit existing users. onCreate
 * reads the flag, onViewCreated turns it into checkbox states, and Apply or Clear turn the boxes
 * back into a flag for the same list before dismissing.
 */
package com.talnenia.connect.admin.views.pendingrequest.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.chate.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.talnenia.connect.admin.views.pendingrequest.viewmodel.PendingRequestsViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PendingParentFilterFragment : RoundedBottomSheetDialogFragment() {

    /**
     * Koin resolves this from the host activity, so other fragments in that activity reading this
     * ViewModel see the filter set here.
     */
    private val pendingViewModel by sharedViewModel<PendingRequestsViewModel>()

    companion object {
        private const val FLAG = "flag"

        fun newInstance(flag: Int): PendingParentFilterFragment {
            val args = bundleOf(FLAG to flag)
            val fragment = PendingParentFilterFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // 0..3 are pending filters, 4..7 are rejected filters
    var flag = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 when the key is absent, so -1 remains only when no arguments
        // were attached; with -1 neither Clear nor Apply sets a filter, they only dismiss.
        flag = arguments?.getInt(FLAG) ?: -1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pending_parent_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        val cbNewUser = requireView().findViewById<MaterialCheckBox>(R.id.mcbNewUser)
        // New user is checked when the low bit is set; for example flag 5 (rejected, new users)
        // checks this box and leaves the existing-user box clear.
        cbNewUser.isChecked =
            flag == 1 || flag == 5 || flag == 3 || flag == 7
        val cbExistingUser = requireView().findViewById<MaterialCheckBox>(R.id.mcbExistingUser)
        cbExistingUser.isChecked =
            flag == 2 || flag == 6 || flag == 3 || flag == 7

        requireView().findViewById<MaterialButton>(R.id.btnClear).setOnClickListener {
            // Clear resets the current group to its base value, 0 for pending or 4 for rejected.
            if (flag >= 0 && flag <= 3) {
                pendingViewModel.setParentPendingFilter(0)
            } else if (flag >= 4 && flag <= 7) {
                pendingViewModel.setParentRejectedFilter(4)
            }
            dismiss()
        }

        requireView().findViewById<MaterialButton>(R.id.btnApply).setOnClickListener {
            val isNewUserChecked =
                requireView().findViewById<MaterialCheckBox>(R.id.mcbNewUser).isChecked
            val isExistingUserChecked =
                requireView().findViewById<MaterialCheckBox>(R.id.mcbExistingUser).isChecked

            // Apply rebuilds the flag from the boxes; with only existing users checked, a pending
            // flag becomes 2 and a rejected flag becomes 6.
            if (flag in 0..3) {
                if (isNewUserChecked && isExistingUserChecked) {
                    pendingViewModel.setParentPendingFilter(3)
                } else {
                    if (isNewUserChecked) {
                        pendingViewModel.setParentPendingFilter(1)
                    } else if (isExistingUserChecked) {
                        pendingViewModel.setParentPendingFilter(2)
                    } else {
                        pendingViewModel.setParentPendingFilter(0)
                    }
                }
            } else if (flag in 4..7) {
                if (isNewUserChecked && isExistingUserChecked) {
                    pendingViewModel.setParentRejectedFilter(7)
                } else {
                    if (isNewUserChecked) {
                        pendingViewModel.setParentRejectedFilter(5)
                    } else if (isExistingUserChecked) {
                        pendingViewModel.setParentRejectedFilter(6)
                    } else {
                        pendingViewModel.setParentRejectedFilter(4)
                    }
                }
            }
            dismiss()
        }
    }
}
