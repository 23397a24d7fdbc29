/*
 * Shows a bottom sheet for scheduling a requested call for one parent and student. Identifiers and
 * names come in through the fragment arguments and are read in onCreate. onViewCreated then passes
 * the ids to ParentCallsViewModel before any scheduling can happen. A date picker chains into a
 * time picker, and a confirmed future time gives the view model a start time and an end time 40
 * minutes later. Tapping Schedule hands the request to the view model, whose LiveData drives the
 * loader, the error messages and the dismissal on success.
 */
package com.talnenia.connect.admin.views.parent.calls.fragment

import android.os.Bundle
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
import com.talnenia.connect.utils.events.DismissEvent
import com.talnenia.connect.utils.getFormattedDate
import com.talnenia.connect.utils.getHHmm
import com.talnenia.connect.utils.getUTCdateWithTimeZone
import kotlinx.android.synthetic.main.fragment_schedule_call_request.*
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar

class ScheduleCallRequestFragment : RoundedBottomSheetDialogFragment() {

    /**
     * Koin's viewModel() ties this instance to the fragment, so the request state set on it lives
     * only as long as this sheet.
     */
    private val callsViewModel: ParentCallsViewModel by viewModel()
    private val utils: Utils by inject()
    /**
     * These five fields stay empty until onCreate copies them from the arguments, and they stay
     * empty for any key that was not supplied.
     */
    private var meetingId: String = ""
    private var parentId: String = ""
    private var parentName: String = ""
    private var studentId: String = ""
    private var studentName: String = ""

    companion object {
        private const val MEETING_ID = "meeting_id"
        private const val PARENT_ID = "parent_id"
        private const val PARENT_NAME = "parent_name"
        private const val STUDENT_ID = "student_id"
        private const val STUDENT_NAME = "student_name"

        /**
         * Each parameter defaults to an empty string, so callers may omit any of them; the values
         * go into the arguments bundle so they are restored when the fragment is recreated.
         */
        fun newInstance(
            meetingId: String = "",
            parentId: String = "",
            parentName: String = "",
            studentId: String = "",
            studentName: String = ""
        ): ScheduleCallRequestFragment {
            return ScheduleCallRequestFragment().apply {
                arguments = bundleOf(
                    MEETING_ID to meetingId,
                    PARENT_ID to parentId,
                    PARENT_NAME to parentName,
                    STUDENT_ID to studentId,
                    STUDENT_NAME to studentName
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // orEmpty turns an absent key into an empty string, so later code never sees null here.
        meetingId = arguments?.getString(MEETING_ID).orEmpty()
        parentId = arguments?.getString(PARENT_ID).orEmpty()
        parentName = arguments?.getString(PARENT_NAME).orEmpty()
        studentId = arguments?.getString(STUDENT_ID).orEmpty()
        studentName = arguments?.getString(STUDENT_NAME).orEmpty()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_schedule_call_request, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ids are pushed here, before the Schedule button becomes reachable, because
        // scheduleRequestedCall takes no arguments and relies on this stored state.
        callsViewModel.setRequestMeetingId(meetingId)
        callsViewModel.setRequestedCallStudentId(studentId)
        callsViewModel.setRequestedCallParentId(parentId)
        setupUI()
        setupObservers()
    }

    private fun setupUI() {
        etParentName.setText(parentName)
        etStudentName.setText(studentName)

        ivClose.setOnClickListener {
            dismiss()
        }
        dateTimeOverlay.setOnClickListener {
            openDatePicker()
        }
        btnSchedule.setOnClickListener {
            callsViewModel.scheduleRequestedCall()
        }
    }

    private fun openDatePicker() {
        val myCalendar: Calendar = Calendar.getInstance()

        // The device's time zone offset: the picker works in UTC days
        val todaysUtcMillis = myCalendar.timeInMillis + myCalendar.timeZone.getOffset(myCalendar.timeInMillis)

        // The validator and the picker's initial selection both get the shifted "now", so the
        // picker treats the device's local day as today.
        val customDateValidator = MyDateValidator(todaysUtcMillis)

        // setStart sets the earliest month the calendar shows, so the picker cannot scroll to
        // months before the current one.
        val constraintsBuilder = CalendarConstraints.Builder().setStart(todaysUtcMillis)
            .setValidator(customDateValidator)
        val mDatePickerBuilder = MaterialDatePicker.Builder
            .datePicker()
            .setTitleText("Set Start Date")
            .setSelection(todaysUtcMillis)
            .setCalendarConstraints(constraintsBuilder.build())

        val mDatePicker = mDatePickerBuilder.build()
        mDatePicker.show(requireActivity().supportFragmentManager, "Date Picker")
        mDatePicker.addOnPositiveButtonClickListener {
            // Undoes the offset added to the initial selection. Picking a date gives UTC midnight,
            // so minus the device's offset is local midnight of the picked day.
            var selectedTimeStamp = it - myCalendar.timeZone.getOffset(it)

            // The time picker opens preset to the hour and minute at which the date picker was
            // opened, not at which the date was confirmed.
            val hour = myCalendar.get(Calendar.HOUR_OF_DAY)
            val minute = myCalendar.get(Calendar.MINUTE)

            val mTimePicker = MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setHour(hour)
                .setMinute(minute)
                .setTitleText("Set Start Time")
                .build()
            mTimePicker.show(requireActivity().supportFragmentManager, "Time Picker")
            mTimePicker.addOnPositiveButtonClickListener {
                val hour = mTimePicker.hour
                val minute = mTimePicker.minute

                val calendar = Calendar.getInstance()
                // clear resets every field, so the rebuilt time has zero seconds and milliseconds;
                // picking 3:30 PM gives hour 15, minute 30, second 0.
                calendar.clear()
                calendar.timeInMillis = selectedTimeStamp
                var day = calendar[Calendar.DAY_OF_MONTH]
                val month = calendar[Calendar.MONTH]
                val year = calendar[Calendar.YEAR]

                calendar.clear()
                // This is Calendar.set(year, month, day, hour, minute) in Kotlin's
                // indexed-assignment form, combining the picked local day with the picked time.
                calendar[year, month, day, hour] = minute

                // The check compares against the time captured when the date picker opened, so a
                // time equal to that moment passes. An earlier time reopens the whole
                // date-then-time flow.
                if (myCalendar.timeInMillis > calendar.timeInMillis) {
                    openDatePicker()
                    utils.showError("Selected time cannot be same as the current time")
                } else {
                    etDate.setText(getFormattedDate(calendar.timeInMillis))
                    etTime.setText(getHHmm(calendar.timeInMillis))
                    // Subtracting the zone offset turns local wall time into UTC; in a UTC+5:30
                    // zone, local 15:30 becomes 10:00 UTC before formatting.
                    val offset = calendar.timeZone.getOffset(calendar.timeInMillis)
                    callsViewModel.setRequestCallStartTime(
                        getUTCdateWithTimeZone(calendar.timeInMillis - offset)
                    )
                    // The end is the start plus 40 × 60 × 1000 = 2,400,000 ms, a fixed 40-minute
                    // call.
                    callsViewModel.setRequestCallEndTime(
                        getUTCdateWithTimeZone(calendar.timeInMillis + (40 * 60 * 1000) - offset)
                    )
                }
            }
        }
    }

    private fun setupObservers() {
        // On success the sheet posts DismissEvent(1) on the default EventBus so subscribers can
        // react, then closes itself.
        callsViewModel.scheduleRequestedCallResponse.observe(viewLifecycleOwner) {
            utils.showMessage(it.message.orEmpty())
            EventBus.getDefault().post(DismissEvent(1))
            dismiss()
        }
        callsViewModel.scheduleCallResponseLoader.observe(viewLifecycleOwner) {
            // The button is hidden while loading, which blocks a second submit until the request
            // finishes.
            pbScheduleRequest.visibility = if (it) View.VISIBLE else View.GONE
            btnSchedule.visibility = if (it) View.GONE else View.VISIBLE
        }
        callsViewModel.scheduleCallResponseError.observe(viewLifecycleOwner) {
            // On error the sheet stays open, so the user can change the time and try again.
            utils.showError(it)
        }
    }
}
