/*
 * Bottom sheet that shows a fetched student's name, phone and avatar, then starts parent
 * self-registration on proceed. It reads from and calls into the same RegisterParentViewModel the
 * host activity holds. Data arrives through the fetchStudentDetails LiveData, which is observed
 * against the view lifecycle.
 */
package com.talnenia.connect.views.selfonboarding.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.chate.connect.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talnenia.connect.utils.ViewUtils
import com.talnenia.connect.views.selfonboarding.viewmodel.RegisterParentViewModel
import kotlinx.android.synthetic.main.fragment_fetch_student_bottom_sheet.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FetchStudentBottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance() = FetchStudentBottomSheetFragment()
    }

    /**
     * sharedViewModel scopes the instance to the activity, so this sheet sees the data the host
     * already loaded.
     */
    private val registerViewModel by sharedViewModel<RegisterParentViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_fetch_student_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerViewModel.fetchStudentDetails.observe(viewLifecycleOwner){
            // The views are filled only when userDetails is non-null; a null leaves the layout as
            // inflated.
            it.userDetails?.let {userDetails ->
                tvName.text = userDetails.name
                tvPhoneNum.text = userDetails.phone

                // A null extras or a null avatar both become an empty string, so one blank check
                // covers every missing case.
                val avatar = userDetails.extras?.avatar.orEmpty()

                if(avatar.isNotBlank()) {
                    Glide.with(this)
                        .load(avatar)
                        .into(civAvatar)
                } else ViewUtils.hide(civAvatar)
            }
        }

        btnProceed.setOnClickListener {
            // Registration is started and the sheet closes at once, without waiting for the
            // result.
            registerViewModel.selfRegisterParent()
            dismiss()
        }
    }


}
