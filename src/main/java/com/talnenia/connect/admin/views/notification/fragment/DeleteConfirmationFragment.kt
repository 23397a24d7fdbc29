/*
 * Shows a Delete/Cancel dialog and announces a confirmed delete over EventBus rather than through
 * a callback.
 */
package com.talnenia.connect.admin.views.notification.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.talnenia.connect.utils.events.DeleteConfirmationEvent
import org.greenrobot.eventbus.EventBus

/** Asks before deleting; on Delete posts DeleteConfirmationEvent(id, requestCode). */
class DeleteConfirmationFragment : DialogFragment() {

    companion object {
        fun newInstance(id: String, requestCode: Int) = DeleteConfirmationFragment().apply {
            // The id and request code travel in the arguments bundle, which the framework restores
            // with the fragment, so they survive recreation.
            arguments = Bundle().apply { putString("id", id); putInt("request_code", requestCode) }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage("Delete this template?")
            .setPositiveButton("Delete") { _, _ ->
                EventBus.getDefault().post(DeleteConfirmationEvent(requireArguments().getString("id")!!, requireArguments().getInt("request_code")))
            }
            .setNegativeButton("Cancel", null)
            .create()
}
