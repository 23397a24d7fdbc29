/*
 * Shows the message thread with one parent and lets the admin reply to a message through a sheet
 * or send a new message. The thread is fetched on create, after each sent message, and when the
 * reply sheet posts DismissEvent with flag 1. Every result rebuilds the list.
 */
package com.talnenia.connect.admin.views.parent.messages.activity

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.chate.connect.R
import com.talnenia.connect.admin.views.parent.messages.fragment.ReplyParentMessageFragment
import com.talnenia.connect.admin.views.parent.messages.viewmodel.ParentMessageViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.DismissEvent
import kotlinx.android.synthetic.main.activity_parent_message_thread.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The messages of the parent "receiver_id" with the replies sent; tapping a message opens the reply sheet, and the field below writes a new one. */
class ParentMessageThreadActivity : AppCompatActivity() {
    private val messageViewModel: ParentMessageViewModel by viewModel()
    private val utils: Utils by inject()
    /**
     * These getters read the intent on every access; a missing extra gives an empty string.
     */
    private val receiverId get() = intent.getStringExtra("receiver_id").orEmpty()
    private val receiverName get() = intent.getStringExtra("receiver_name").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_message_thread)
        tvThreadName.text = receiverName
        messageViewModel.thread.observe(this) { list ->
            tvThreadEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            // Each row is the message followed by one indented line per reply. For replies "a" and
            // "b", the row shows the message, then "  <parent_you text>: a" and "  <parent_you
            // text>: b" on new lines. Null replies add nothing.
            lvThread.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                list.map { m -> m.message + m.replies.orEmpty().joinToString("") { "\n  ${getString(R.string.parent_you)}: $it" } })
            // Set again on every result, so a click reads from the list last shown.
            lvThread.setOnItemClickListener { _, _, pos, _ ->
                ReplyParentMessageFragment.newInstance(list[pos]._id.orEmpty(), list[pos].message.orEmpty(), receiverName)
                    .show(supportFragmentManager, "Reply")
            }
        }
        messageViewModel.threadError.observe(this) { utils.showError(it) }
        btnSendMessage.setOnClickListener {
            // As in the reply sheet, a blank message is flagged on the field, not sent.
            if (etNewMessage.text.isNotBlank()) messageViewModel.sendMessage(receiverId, etNewMessage.text.toString())
            else etNewMessage.error = "Enter message"
        }
        messageViewModel.sendMessageResponse.observe(this) {
            utils.showMessage(it.message ?: "")
            etNewMessage.text.clear()
            // Refetching after a send shows the new message in the thread.
            messageViewModel.fetchThread(receiverId)
        }
        // Hiding the button while the loader is true stops a second send of the same text.
        messageViewModel.sendMessageLoader.observe(this) { btnSendMessage.visibility = if (it) View.GONE else View.VISIBLE }
        messageViewModel.sendMessageError.observe(this) { utils.showError(it) }
        messageViewModel.fetchThread(receiverId)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe
    fun onDismiss(event: DismissEvent) {
        // Other flags are ignored.
        if (event.flag == 1) messageViewModel.fetchThread(receiverId)
    }
}
