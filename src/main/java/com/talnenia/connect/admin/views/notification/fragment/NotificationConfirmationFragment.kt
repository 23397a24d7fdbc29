/*
 * Bottom sheet that asks the user to confirm sending a notification and shows the current
 * recipient count from the shared CreateNotificationViewModel. Cancel just closes it. Send posts a
 * DismissEvent with flag 1 on the default EventBus and closes, leaving the sending itself to
 * whichever subscriber handles that event.
 */
package com.talnenia.connect.admin.views.notification.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chate.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.views.notification.viewmodel.CreateNotificationViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.DismissEvent

import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class NotificationConfirmationFragment : RoundedBottomSheetDialogFragment() {

    /**
     * The view model is activity-scoped through Koin, so totalUsers holds the value set by the
     * other notification screens in the same activity.
     */
    private val notificationViewModel by sharedViewModel<CreateNotificationViewModel>()
    private val utils by inject<Utils>()

    companion object {
        fun newInstance() = NotificationConfirmationFragment()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The count is read once, when the view is created, so later changes to totalUsers are not
        // shown. A null value displays as 0.
        view.findViewById<TextView>(R.id.tvNumStudents).text = "You are sending notifications to "+ (notificationViewModel.totalUsers.value?:0)+" students"

        view.findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<MaterialButton>(R.id.btnSend).setOnClickListener {
            // This sheet sends nothing itself. The flag 1 event is the only signal that the user
            // confirmed, and it reaches the DismissEvent subscribers registered on the default
            // bus.
            EventBus.getDefault().post(DismissEvent(1))
            dismiss()
        }
    }

    private fun setupObservers() {
        notificationViewModel.sendNotificationLoader.observe(this){
            requireView().findViewById<View>(R.id.pbSend).visibility = if(it) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.btnSend).visibility = if(it) View.GONE else View.VISIBLE
        }

        notificationViewModel.sendNotificationError.observe(this){
            utils.showError(it)
            dismiss()
        }

        notificationViewModel.sendNotificationResponse.observe(this){
            utils.showMessage(it.response?.message?:"Notification sent")
            dismiss()
        }
    }

}
