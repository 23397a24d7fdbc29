/*
 * Bottom sheet that shows one parent's message and the parent's name, and lets an admin send a
 * reply through ParentMessageViewModel. Callers build it with newInstance, which packs the message
 * id, text and name into the arguments bundle. onCreate reads those values back, and onViewCreated
 * puts them on screen and wires the buttons. A reply click hands the id and typed text to the view
 * model, whose response, loader and error LiveData then drive the screen. A response posts a
 * DismissEvent on the default EventBus and then closes the sheet.
 */
package com.talnenia.connect.admin.views.parent.messages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.chate.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.views.parent.messages.viewmodel.ParentMessageViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.DismissEvent
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReplyParentMessageFragment : RoundedBottomSheetDialogFragment() {
    private val messageViewModel by viewModel<ParentMessageViewModel>()
    private val utils: Utils by inject()

    /**
     * Filled from the arguments in onCreate and otherwise left empty, in which case an empty id is
     * still passed to replyToMessage.
     */
    private var messageId: String = ""
    private var message: String = ""
    private var parentName: String = ""

    companion object {
        private const val MESSAGE_ID = "message_id"
        private const val MESSAGE = "message"
        private const val PARENT_NAME = "parent_name"

        /**
         * Arguments are kept when the fragment is recreated, so the three values travel in the
         * bundle under the keys above.
         */
        fun newInstance(
            messageId: String,
            message: String,
            parentName: String
        ): ReplyParentMessageFragment {
            return ReplyParentMessageFragment().apply {
                arguments = bundleOf(
                    MESSAGE_ID to messageId,
                    MESSAGE to message,
                    PARENT_NAME to parentName
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The getString default only covers a missing key; with no arguments bundle at all, the
        // fields keep their empty initial values.
        arguments?.let {
            messageId = it.getString(MESSAGE_ID, "")
            message = it.getString(MESSAGE, "")
            parentName = it.getString(PARENT_NAME, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reply_admin_message, container, false)


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are bound to viewLifecycleOwner, which exists only once the view is created,
        // so they are attached here and go away with the view.
        setupObservers()
        requireView().findViewById<ImageView>(com.connect.talnenia.R.id.ivClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(com.connect.talnenia.R.id.tvParentName).text = parentName

        requireView().findViewById<TextView>(com.connect.talnenia.R.id.tvMessage).text = message

        requireView().findViewById<MaterialButton>(com.connect.talnenia.R.id.btnReply).setOnClickListener {
            val replyText =
                requireView().findViewById<EditText>(com.connect.talnenia.R.id.etReply).text.toString()
            // Blank covers both empty and whitespace-only input, so "   " shows the field error
            // and sends nothing. Other text is sent as typed, without trimming.
            if (replyText.isNotBlank()) {
                messageViewModel.replyToMessage(messageId, replyText)
            } else {
                requireView().findViewById<EditText>(com.connect.talnenia.R.id.etReply).error = "Enter reply message"
            }
        }


    }

    private fun setupObservers() {
        // Every response counts as finished: its message is shown (empty if null), DismissEvent(1)
        // goes to EventBus subscribers, and the sheet closes.
        messageViewModel.replyToMessageResponse.observe(viewLifecycleOwner) {
            utils.showMessage(it.message ?: "")
            EventBus.getDefault().post(DismissEvent(1))
            dismiss()

        }
        // While the loader is true the reply button is hidden and the progress bar shown, so no
        // second reply can be tapped until it reports false.
        messageViewModel.replyToMessageLoader.observe(viewLifecycleOwner) {
            requireView().findViewById<View>(com.connect.talnenia.R.id.pbReply).visibility =
                if (it) View.VISIBLE else View.GONE
            requireView().findViewById<View>(com.connect.talnenia.R.id.btnReply).visibility =
                if (it) View.GONE else View.VISIBLE
        }
        messageViewModel.replyToMessageError.observe(viewLifecycleOwner) {
            utils.showError(it)
        }
    }

    /**
     * Runs after the view and its observers are already gone, then calls disposeElements on the
     * view model.
     */
    override fun onDestroy() {
        super.onDestroy()
        messageViewModel.disposeElements()
    }
}
