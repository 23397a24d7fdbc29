/*
 * Builds and sends a notification from a title, a body and an optional banner link held in
 * CreateNotificationViewModel. Send first asks for the recipient count, and its arrival opens the
 * confirmation sheet. That sheet's Send comes back over EventBus and fires the actual request. A
 * banner is either chosen from the server list in the banner sheet or picked from the device, read
 * here, Base64-encoded and uploaded. Upload results are relayed over EventBus, which reaches this
 * activity only between onStart and onStop.
 */
package com.talnenia.connect.admin.views.notification.activity

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import com.chate.connect.R
import com.talnenia.connect.admin.model.notification.NotificationObject
import com.talnenia.connect.admin.views.notification.fragment.ImageBannerSelectFragment
import com.talnenia.connect.admin.views.notification.fragment.NotificationConfirmationFragment
import com.talnenia.connect.admin.views.notification.viewmodel.CreateNotificationViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.DismissEvent
import com.talnenia.connect.utils.events.ErrorEvent
import kotlinx.android.synthetic.main.activity_create_notification.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Writes a notification: "mode_create" starts empty, "mode_template_edit" starts from "notification_object". */
class CreateNotificationActivity : AppCompatActivity() {
    private val viewModel: CreateNotificationViewModel by viewModel()
    private val utils: Utils by inject()
    /**
     * Stays null in create mode, so the send request carries a null templateId. In template edit
     * it holds "request_id".
     */
    private var templateId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_notification)
        if (intent.getStringExtra("mode") == "mode_template_edit") {
            templateId = intent.getStringExtra("request_id")
            intent.getParcelableExtra<NotificationObject>("notification_object")?.let {
                etNotificationTitle.setText(it.title)
                etNotificationBody.setText(it.body)
                // Only a non-null template image is set, so imageLink stays without a value when
                // the template has none.
                it.image?.let(viewModel::setImageLink)
            }
        }
        btnChooseBanner.setOnClickListener {
            // The banner list is requested before the sheet opens, so the request is already under
            // way while the sheet appears.
            viewModel.fetchImageBanners()
            ImageBannerSelectFragment.newInstance().show(supportFragmentManager, "banner")
        }
        btnSendNotification.setOnClickListener { viewModel.fetchTotalUsers() }
        // Each new count opens another confirmation sheet; the count value itself is not used
        // here.
        viewModel.totalUsers.observe(this) {
            NotificationConfirmationFragment.newInstance().show(supportFragmentManager, "confirm")
        }
        viewModel.imageLink.observe(this) { tvBannerLink.text = it }
        // Upload success and failure both go out over EventBus with the same flag 44, for
        // whichever subscriber is registered.
        viewModel.imageUploadResponse.observe(this) { EventBus.getDefault().post(DismissEvent(44)) }
        viewModel.imageUploadError.observe(this) { EventBus.getDefault().post(ErrorEvent(44, it)) }
        viewModel.error.observe(this) { utils.showError(it) }
        viewModel.sendNotificationError.observe(this) { utils.showError(it) }
        viewModel.sendNotificationResponse.observe(this) {
            // finish() follows the message, so the screen closes only on a successful send. Errors
            // keep it open with the fields intact.
            utils.showMessage(it.response?.message ?: "Notification sent")
            finish()
        }
    }

    /** The confirmation sheet's Send. */
    @Subscribe
    fun onDismissEvent(event: DismissEvent) {
        // Any other flag is ignored. The title and body are read from the fields at this moment,
        // not when Send was first tapped.
        if (event.flag == 1)
            viewModel.sendNotification(etNotificationTitle.text.toString(), etNotificationBody.text.toString(), templateId)
    }

    /** The image picked from the banner sheet's "Upload from device". */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Cancelled picks, other request codes and results without a URI all fall through without
        // an upload.
        if (requestCode == ImageBannerSelectFragment.REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && uri != null) {
            val bytes = contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            // NO_WRAP keeps the Base64 text on one line. The file name is the URI's last segment,
            // or "banner" when it has none.
            viewModel.uploadImage(uri.lastPathSegment ?: "banner", Base64.encodeToString(bytes, Base64.NO_WRAP))
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so confirmation events posted while the screen is stopped
        // are not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
