/*
 * A bottom-sheet dialog collects a license and a start date and time for one student, then asks
 * ParentCallsViewModel to schedule a call. onCreate hands the student id from the arguments to the
 * view model, and onViewCreated starts the batch and license fetches before wiring click handlers
 * and LiveData observers. The date picker opens the time picker, whose confirmation pushes start
 * and end times into the view model. A successful response posts a DismissEvent and closes the
 * sheet.
 */
package com.talnenia.connect.admin.views.parent.calls.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.chate.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.talnenia.connect.admin.views.parent.calls.viewmodel.ParentCallsViewModel
import com.talnenia.connect.utils.MyDateValidator
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import com.talnenia.connect.utils.events.DismissEvent
import com.talnenia.connect.utils.getFormattedDate
import com.talnenia.connect.utils.getHHmm
import com.talnenia.connect.utils.getUTCdateWithTimeZone
import kotlinx.android.synthetic.main.fragment_schedule_new_call.*
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar

class ScheduleNewCallFragment : RoundedBottomSheetDialogFragment() {

    companion object {
        /**
         * Puts the id in the arguments bundle rather than a field, so onCreate can read it back
         * when the system recreates the fragment.
         */
        fun newInstance(
            studentId: String,
        ): ScheduleNewCallFragment {
            val fragment: ScheduleNewCallFragment = ScheduleNewCallFragment()
            fragment.arguments = bundleOf(
                STUDENT_ID to studentId,
            )
            return fragment
        }

        private const val STUDENT_ID = "student_id"
    }

    private val utils: Utils by inject()

    private val callsViewModel: ParentCallsViewModel by viewModel()

    /**
     * Stays empty when the arguments or the key are missing; that empty value is still sent to the
     * view model.
     */
    private var studentId: String = ""
    /**
     * Gates scheduling. It is set from typed text or from the first license when that license is
     * free. Blank blocks the request.
     */
    var selectedLicenseEmail: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            studentId = it.getString(STUDENT_ID) ?: ""
        }

        // Runs on every onCreate, so a recreated sheet re-sends the same id.
        callsViewModel.setSelectedNewCallStudentId(studentId)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_schedule_new_call, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both fetches run each time the view is created, and their results come back only through
        // the observers set up below.
        callsViewModel.fetchActiveBatches()
        callsViewModel.fetchZoomLicenses()

        setupUI()
        setupObservers()
    }

    private fun setupUI() {
        ivClose.setOnClickListener {
            dismiss()
        }
        dateTimeOverlay.setOnClickListener {
            openDatePicker()
        }
        btnSchedule.setOnClickListener {
            // isNotBlank also rejects whitespace-only text typed into etLicense.
            if (selectedLicenseEmail.isNotBlank())
                callsViewModel.scheduleNewCall()
            else
                utils.showError("Select a license to schedule the call")

        }

    }

    private fun setupObservers() {
        callsViewModel.zoomLicenses.observe(viewLifecycleOwner) {
            // A null list is treated like an empty one, which switches the form to manual license
            // entry.
            val licenses = it ?: emptyList()
            if (licenses.isEmpty()) {
                tvLicenseLabel.text = getString(R.string.enter_license)
                ViewUtils.show(etLicense)
                ViewUtils.hide(tvLicense)
                // No licenses available: the typed text is used as the license
                etLicense.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        // Every edit overwrites the selection, so clearing the field sets it back
                        // to "" and scheduling is blocked again.
                        selectedLicenseEmail = s?.toString() ?: ""
                        callsViewModel.setSelectedZoomLicense(selectedLicenseEmail)
                    }
                })
            } else {
                tvLicenseLabel.text = getString(R.string.license)
                ViewUtils.hide(etLicense)
                ViewUtils.show(tvLicense)
                // Only the first license is checked. It counts as free only when active is exactly
                // false, so an active value of null takes the "In Use" branch.
                if(licenses.first().active == false){
                    selectedLicenseEmail= licenses.first().email ?: ""
                    callsViewModel.setSelectedZoomLicense(selectedLicenseEmail)
                    tvLicense.text = licenses.first().email
                }
                else{
                    // Clearing this makes the schedule button show an error; the view model's
                    // stored license is left untouched.
                    selectedLicenseEmail= ""
                    tvLicense.text = licenses.first().email +" (In Use)"
                }
            }
        }
        callsViewModel.zoomLicensesError.observe(viewLifecycleOwner) {
            utils.showError(it)
        }
        callsViewModel.scheduleNewCallResponse.observe(viewLifecycleOwner) {
            // A null message still shows, as an empty string.
            utils.showMessage(it.message ?: "")
            EventBus.getDefault()
                .post(
                    DismissEvent(
                        1
                    )
                )
            this.dismiss()
        }
        callsViewModel.scheduleNewCallResponseLoader.observe(viewLifecycleOwner) {
            // The progress bar and the button swap visibility, so the button cannot be tapped
            // again while a request is loading.
            pbScheduleNew.visibility = if (it) View.VISIBLE else View.GONE
            btnSchedule.visibility = if (it) View.GONE else View.VISIBLE
        }
        callsViewModel.scheduleNewCallResponseError.observe(viewLifecycleOwner) {
            utils.showError(it)
        }
    }

    private fun openDatePicker() {
        // Holds the moment the picker opened. It seeds the time picker and serves as "now" in the
        // past-time check below.
        val calendar = Calendar.getInstance()
        // The picker works in UTC days: its start, selection and validator get the device's time
        // zone offset, and the chosen day's UTC midnight is shifted back to local midnight.
        var currentMillis = calendar.timeInMillis + calendar.timeZone.getOffset(calendar.timeInMillis)

        // Build constraints.
        val constraintsBuilder = CalendarConstraints.Builder().setStart(currentMillis)
            .setValidator(MyDateValidator(currentMillis))
        val builder: MaterialDatePicker.Builder<Long> =
            MaterialDatePicker.Builder.datePicker().setTitleText("Set Start Date")
                .setSelection(currentMillis).setCalendarConstraints(constraintsBuilder.build())

        val picker = builder.build()
        picker.show(requireActivity().supportFragmentManager, "Date Picker")
        picker.addOnPositiveButtonClickListener { selection ->
            val selectedTimeStamp = selection - calendar.timeZone.getOffset(selection)
            val timePicker: MaterialTimePicker =
                MaterialTimePicker.Builder().setTimeFormat(TimeFormat.CLOCK_12H)
                    .setHour(calendar[Calendar.HOUR_OF_DAY])
                    .setMinute(calendar[Calendar.MINUTE]).setTitleText("Set Start Time")
                    .build()

            timePicker.show(requireActivity().supportFragmentManager, "Time Picker")

            timePicker.addOnPositiveButtonClickListener {
                val hour = timePicker.hour
                val minute = timePicker.minute
                val calendar1 = Calendar.getInstance()
                // Clearing first stops leftover fields from mixing into the instant set on the
                // next line.
                calendar1.clear()
                calendar1.timeInMillis = selectedTimeStamp
                val day = calendar1[Calendar.DAY_OF_MONTH]
                val month = calendar1[Calendar.MONTH]
                val year = calendar1[Calendar.YEAR]

                calendar1.clear()
                // Kotlin turns this into set(year, month, day, hour, minute), and the earlier
                // clear() leaves seconds and milliseconds at zero. For example, 5 March with 14:30
                // gives 14:30:00.000 local time.
                calendar1[year, month, day, hour] = minute
                // Compares against the time the picker opened, not the time of confirmation. If
                // the picker opened at 10:15 and 10:00 today is chosen, the whole picker chain
                // reopens. A time equal to the opening time passes, because the check is strict.
                if (calendar.timeInMillis > calendar1.timeInMillis) {
                    openDatePicker()
                    utils.showError("Selected time cannot be same as the current time")
                } else {
                    // The display fields change only when the chosen time passes the check.
                    etDate.setText(getFormattedDate(calendar1.timeInMillis))
                    etTime.setText(getHHmm(calendar1.timeInMillis))
                    // Both values are shifted back by the local offset before UTC formatting.
                    val offset = calendar1.timeZone.getOffset(calendar1.timeInMillis)
                    callsViewModel.setNewCallStartTime(getUTCdateWithTimeZone(calendar1.timeInMillis - offset))
                    // 2400000 ms later, so every call ends 40 minutes after its start. For example,
                    // a 10:00 start gives a 10:40 end.
                    callsViewModel.setNewCallEndTime(getUTCdateWithTimeZone(calendar1.timeInMillis - offset + 2400000))
                }

            }
        }
    }
}
