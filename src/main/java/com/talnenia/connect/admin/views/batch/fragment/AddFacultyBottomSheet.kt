/*
 * A bottom sheet that collects a faculty member's name, contact and password for one batch and
 * submits them through BatchViewModel. newInstance stores the batch id in the arguments, onCreate
 * reads it back, and registerFaculty relies on it when submitting. The "isInternational"
 * preference decides whether the contact field is treated as an email or a phone number. That
 * choice changes the labels, the request fields and which view-model method is called. Success
 * arrives through the addFacultyResponse observer, which notifies any callback registered with
 * setDismissCallback and then closes the sheet; errors are passed to Utils.showError.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.chate.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ExtrasFaculty
import com.talnenia.connect.admin.model.batch.ReqAddFaculty
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

class AddFacultyBottomSheet : RoundedBottomSheetDialogFragment() {
    private val batchViewModel : BatchViewModel by inject()
    private var batchId: String? = null
    private val utils by inject<Utils>()
    /**
     * Optional. If setDismissCallback was not called before a successful add, the sheet closes
     * without notifying a host.
     */
    private var dismissCallBack: SheetDismissCallBack? = null
    interface SheetDismissCallBack{
        fun onDismiss()
    }
    companion object {
        @JvmStatic
        fun newInstance(batchId: String): AddFacultyBottomSheet {
            val fragment = AddFacultyBottomSheet()
            val args = Bundle().apply {
                putString("batch_id", batchId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Reads the id stored by newInstance. Fragment arguments survive re-creation, so the id is
     * restored along with the fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            batchId = it.getString("batch_id")
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_faculty_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once here for the labels and hint; registerFaculty reads the preference again at
        // submit time.
        val isInternational= Prefs.getBoolean("isInternational",false)

        // Change Email or phone
        requireView().findViewById<TextView>(com.connect.talnenia.R.id.email_phone_heading_addstudent).text=
            if (isInternational){
                "Enter Faculty Email"
            }else{
                "Enter Faculty Phone number"
            }

        requireView().findViewById<TextInputEditText>(com.connect.talnenia.R.id.etFacultyPhone).hint = when{
            isInternational -> "Email"
            else -> "Phone"
        }

        if (isInternational){
            requireView().findViewById<TextInputEditText>(com.connect.talnenia.R.id.etFacultyPhone).filters = arrayOf(InputFilter.LengthFilter(50))
        }else{
            requireView().findViewById<TextInputEditText>(com.connect.talnenia.R.id.etFacultyPhone).filters = arrayOf(InputFilter.LengthFilter(50))
        }

        // Reads all three fields at click time and leaves validation to registerFaculty.
        requireView().findViewById<MaterialButton>(com.connect.talnenia.R.id.btnAddFaculty).setOnClickListener {
            val facultyName =requireView().findViewById<TextInputEditText>(com.connect.talnenia.R.id.etFacultyName).text.toString()
            val facultyPhone = requireView().findViewById<TextInputEditText>(com.connect.talnenia.R.id.etFacultyPhone).text.toString()
            val facultyPass = requireView().findViewById<TextInputEditText>(com.connect.talnenia.R.id.etFacPassword).text.toString()
            registerFaculty(facultyName,facultyPhone,facultyPass)
        }

        this.apply {
            // Faculty success is signalled through addFacultyResponse. Any non-null value shows a
            // toast and notifies the host callback before dismissing.
            batchViewModel.addFacultyResponse.observe(this){ it->
                it?.let { _ ->
                    Toast.makeText(requireContext(), "Faculty added successfully", Toast.LENGTH_SHORT).show()
                    dismissCallBack?.onDismiss()
                    dismiss()
                }
            }
            batchViewModel.batchError().observe(this) { error ->
                utils.showError(error)
            }
        }
    }

    private fun registerFaculty(facultyName: String?, facultyPhone: String?, facultyPass: String?) {
        val isInternational = Prefs.getBoolean("isInternational", false)

        // Each blank field gets its own error independently, so several can be flagged at once.
        // The request is built only when all three fields are non-blank.
        if (facultyName.isNullOrBlank()) requireView().findViewById<TextInputEditText>(com.connect.talnenia.R.id.etFacultyName).error = "Invalid Name"
        if (facultyPhone.isNullOrBlank()) requireView().findViewById<TextInputEditText>(com.connect.talnenia.R.id.etFacultyPhone).error = if (isInternational) "Invalid email" else "Invalid Phone"
        if (facultyPass.isNullOrBlank()) requireView().findViewById<TextInputEditText>(com.connect.talnenia.R.id.etFacPassword).error = "Invalid Password"

        if (!facultyName.isNullOrBlank() && !facultyPhone.isNullOrBlank() && !facultyPass.isNullOrBlank()) {
            val org = Prefs.getString("my_organization", "")
            val batchId = batchId!!

            // Determine phone or email based on country
            val phone = if (!isInternational) facultyPhone else null
            val email = if (isInternational) facultyPhone else ""
            val mobile = if (isInternational) facultyPhone else ""

            // Only the fourth constructor argument is filled, with mobile; every other one is
            // passed as null.
            val extras = ExtrasFaculty(null, null, null, mobile, null, null, null, null)
            val request = ReqAddFaculty(batchId, extras, facultyName, org, "Student", facultyPass, phone, email, 3, "123")

            // The same request object goes to either call; only which view-model method runs
            // depends on the preference.
            if (isInternational) {
                batchViewModel.addFacultyWithEmail(request) // Call Email Version API
            } else {
                batchViewModel.addFaculty(request) // Call Phone Version API
            }
        }
    }



    /**
     * Register this before an add can complete. The callback is invoked just before dismiss()
     * inside the success observer.
     */
    fun setDismissCallback(callback: SheetDismissCallBack) {
        dismissCallBack=callback
    }
}
