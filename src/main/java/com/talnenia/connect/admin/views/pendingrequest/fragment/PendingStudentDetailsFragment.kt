/*
 * Bottom sheet that shows a student's name, phone and email, passed in as strings through
 * newInstance and held in fields until the view is built. Any value that is missing or blank is
 * shown as a dash.
 */
package com.talnenia.connect.admin.views.pendingrequest.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.chate.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment

class PendingStudentDetailsFragment : RoundedBottomSheetDialogFragment() {

    /**
     * These start empty and are filled in onCreate, which runs before onViewCreated reads them.
     */
    private var sName = ""
    private var sPhone = ""
    private var sEmail = ""

    companion object {
        private const val S_NAME = "s_name"
        private const val S_PHONE = "s_phone"
        private const val S_EMAIL = "s_email"

        fun newInstance(sName: String, sPhone: String, sEmail: String): PendingStudentDetailsFragment {
            val args =
                bundleOf(S_NAME to sName, S_PHONE to sPhone, S_EMAIL to sEmail)
            val fragment = PendingStudentDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes "-" here; an empty or whitespace-only string passes through
        // and is replaced by "-" only when it is shown.
        sName = arguments?.getString(S_NAME) ?: "-"
        sPhone = arguments?.getString(S_PHONE) ?: "-"
        sEmail = arguments?.getString(S_EMAIL) ?: "-"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pending_student_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvName).text = sName.ifBlank { "-" }
        requireView().findViewById<TextView>(R.id.tvPhone).text = sPhone.ifBlank { "-" }
        requireView().findViewById<TextView>(R.id.tvEmail).text = sEmail.ifBlank { "-" }
    }

}
