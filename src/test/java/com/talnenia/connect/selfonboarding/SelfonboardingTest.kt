/*
 * Robolectric tests cover parent self-onboarding: choosing an organisation's batch in
 * OrgBatchesActivity, then registering in RegisterParentActivity with a phone checked by OTP.
 * register fills the form, asks for an OTP and waits until the OTP sheet is shown and the server
 * has stored a code for parentPhone. The tests then type that code, or a wrong one, into the
 * sheet's OtpView. Sheets are found by fragment tag. Every built controller is kept in screen, so
 * the After method can destroy the activity, and with it the screen's EventBus registrations.
 */
package com.talnenia.connect.selfonboarding

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.chate.connect.R
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import com.google.android.material.card.MaterialCardView
import com.google.android.material.radiobutton.MaterialRadioButton
import com.mukesh.OtpView
import com.talnenia.connect.AppTest
import com.talnenia.connect.views.selfonboarding.OrgBatchesActivity
import com.talnenia.connect.views.selfonboarding.RegisterParentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class SelfonboardingTest : AppTest() {
    /**
     * The server stores OTPs and verified phones keyed by this number, and sentOtp reads the code
     * back by it.
     */
    private val parentPhone = "9800011111"
    private var screen: ActivityController<out Activity>? = null

    /** Unregisters the screens (and their sheets) from EventBus before the next test. */
    @After
    fun closeScreen() {
        screen?.pause()?.stop()?.destroy()
    }

    /**
     * Records the controller in screen before returning the activity, so closeScreen can tear it
     * down.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).also { screen = it }.setup().get()

    /**
     * Null until the server has stored an OTP for parentPhone, because Gson's get yields null for
     * a missing key.
     */
    private fun sentOtp() = server.area("profile").getAsJsonObject("otps").get(parentPhone)?.asString

    /**
     * Null when no fragment with that tag is attached.
     */
    private fun RegisterParentActivity.sheet(tag: String) = supportFragmentManager.findFragmentByTag(tag)

    private fun RegisterParentActivity.otpView() = sheet("OTP Fragment")!!.requireView().findViewById<OtpView>(R.id.otp_view)

    /** Fills the form for a parent of the student with this phone and asks for the OTP. */
    private fun register(studentPhone: String): RegisterParentActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), RegisterParentActivity::class.java)
            .putExtra("my_organization", "org-bright")
        val a = start(RegisterParentActivity::class.java, intent)
        a.findViewById<View>(R.id.btnSendOtp).performClick()
        // With the form empty, the first send only shows the phone-number toast and opens no OTP
        // sheet.
        waitFor { ShadowToast.showedToast("Enter a valid phone number") }
        assertNull(a.sheet("OTP Fragment"))
        a.findViewById<EditText>(R.id.etName).setText("Ravi Verma")
        a.findViewById<EditText>(R.id.etParentPhone).setText(parentPhone)
        a.findViewById<EditText>(R.id.etStudentPhone).setText(studentPhone)
        a.findViewById<View>(R.id.rbMother).performClick()
        a.findViewById<View>(R.id.btnSendOtp).performClick()
        // Both conditions are needed. The sheet can appear before the code is stored, and the
        // tests read the code through sentOtp.
        waitFor { a.sheet("OTP Fragment") != null && sentOtp() != null }
        return a
    }

    @Test
    fun verifiedParentOfKnownStudentSendsRequest() {
        val a = register("9812345678")
        a.otpView().setText(sentOtp())
        waitFor { a.sheet("Details")?.view != null }
        // After verification the parent phone is locked and the send button is hidden.
        assertFalse(a.findViewById<View>(R.id.etParentPhone).isEnabled)
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnSendOtp).visibility)
        val details = a.sheet("Details")!!.requireView()
        assertEquals("Asha Verma", details.findViewById<TextView>(R.id.tvName).text)
        assertEquals("9812345678", details.findViewById<TextView>(R.id.tvPhoneNum).text)
        assertEquals(View.GONE, details.findViewById<View>(R.id.civAvatar).visibility)
        details.findViewById<View>(R.id.btnProceed).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvErrorDetail) != null }
        assertEquals("Tutor has received your request.\nWe will let you know once approved",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvErrorDetail).text)
        // single fails unless exactly one request was stored. The Mother choice from register is
        // sent as relation 2.
        val request = server.area("selfonboarding").getAsJsonArray("requests").single().asJsonObject
        assertEquals(listOf("org-bright", "Ravi Verma", parentPhone, "9812345678", "2", "pending"),
            listOf("orgId", "name", "phone", "studentPhone", "relation", "status").map { request.get(it).asString })
    }

    @Test
    fun unknownStudentGetsShareLink() {
        val a = register("9000000000")
        a.otpView().setText(sentOtp())
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvMessage) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.tvMessage).text.startsWith("No student with this number"))
        dialog.findViewById<View>(R.id.btnShare).performClick()
        val share = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("Go to this link: https://connect.example/join/org-bright", share.getStringExtra(Intent.EXTRA_TEXT))
        // An unknown student ends at the share dialog, and no request is stored.
        assertTrue(server.area("selfonboarding").getAsJsonArray("requests").isEmpty)
    }

    @Test
    fun otpSheetErrorResendAndVerifiedAnimation() {
        val a = register("9812345678")
        val sheet = a.sheet("OTP Fragment")!!.requireView()
        assertTrue(sheet.findViewById<TextView>(R.id.tvPhoneText).text.endsWith(parentPhone))
        // Enters a code that always differs from the stored one: 1111 if the stored code is 0000,
        // otherwise 0000.
        a.otpView().setText(if (sentOtp() == "0000") "1111" else "0000")
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.progress).visibility)
        waitFor { ShadowToast.showedToast("Invalid OTP") }
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.progress).visibility)

        val resend = sheet.findViewById<TextView>(R.id.btnResend)
        // After 30 seconds the countdown is still running, and by 46 seconds it has ended. The
        // resend delay therefore falls between the two.
        shadowOf(a.mainLooper).idleFor(Duration.ofSeconds(30))
        assertFalse(resend.isEnabled)
        assertTrue(resend.text.startsWith("Resend in"))
        shadowOf(a.mainLooper).idleFor(Duration.ofSeconds(16))
        assertTrue(resend.isEnabled)
        resend.performClick()
        // Resend replaces the sheet, so the wait also requires a sheet view different from the
        // first one.
        waitFor { server.calls.count { it.path == "/otp/send" } == 3 && a.sheet("OTP Fragment")?.view.let { it != null && it != sheet } }

        val second = a.sheet("OTP Fragment")!!.requireView()
        a.otpView().setText(sentOtp())
        waitFor { second.findViewById<View>(R.id.llAnimation).visibility == View.VISIBLE }
        assertEquals(View.GONE, second.findViewById<View>(R.id.llContainer).visibility)
        // Each pass advances the looper 200 milliseconds, letting the verified animation finish
        // until the sheet is dismissed.
        waitFor { shadowOf(a.mainLooper).idleFor(Duration.ofMillis(200)); a.sheet("OTP Fragment") == null }
    }

    @Test
    fun otpAskedForBeforeRotationReachesTheRebuiltScreen() {
        var a = start(RegisterParentActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), RegisterParentActivity::class.java))
        a.findViewById<EditText>(R.id.etName).setText("Ravi Verma")
        a.findViewById<EditText>(R.id.etParentPhone).setText(parentPhone)
        // Clicking and recreating while holding the server's lock rebuilds the screen before the
        // OTP request can be answered. The answer must then reach the new activity, which shows
        // the sheet with its progress bar hidden.
        synchronized(server) {
            a.findViewById<View>(R.id.btnSendOtp).performClick()
            a = screen!!.recreate().get() as RegisterParentActivity
        }
        waitFor { a.sheet("OTP Fragment") != null }
        assertEquals(View.GONE, a.findViewById<View>(R.id.pbOtp).visibility)
    }

    @Test
    fun batchSelectionMovesAndContinueOpensRegistration() {
        val a = start(OrgBatchesActivity::class.java, Intent())
        val rv = a.findViewById<RecyclerView>(R.id.rvBatches)
        // Waiting for position 1 ensures both batch rows are bound before they are read.
        waitFor { rv.findViewHolderForAdapterPosition(1) != null }
        assertEquals(2, rv.adapter!!.itemCount)
        fun row(i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView
        fun selected(i: Int) = row(i).findViewById<MaterialRadioButton>(R.id.rbBatch).isChecked &&
            row(i).findViewById<MaterialCardView>(R.id.mcvContainer).strokeColor == Color.parseColor("#0088FF")
        assertEquals("Bright Minds", row(1).findViewById<TextView>(R.id.tvOrg).text)
        // The first row starts selected, and clicking another row moves the selection so that only
        // one is selected.
        assertTrue(selected(0) && !selected(1))
        row(1).performClick()
        waitFor { selected(1) && !selected(0) }
        assertEquals(Color.parseColor("#DFDFDF"), row(0).findViewById<MaterialCardView>(R.id.mcvContainer).strokeColor)
        a.findViewById<View>(R.id.btnContinue).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(RegisterParentActivity::class.java.name, next.component!!.className)
        // Continue passes the selected batch's organisation id on to registration.
        assertEquals("org-bright", next.getStringExtra("my_organization"))
    }

    @Test
    fun smsConsentFillsOtpSheet() {
        val a = register("9812345678")
        val consent = Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT")
        // setPackage limits delivery to the app's own receiver. The success status and consent
        // intent make the app launch the consent screen for a result.
        a.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(a.packageName)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS).putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent))
        waitFor { shadowOf(a).peekNextStartedActivityForResult() != null }
        val launched = shadowOf(a).nextStartedActivityForResult
        assertEquals(consent.action, launched.intent.action)
        val code = sentOtp()
        shadowOf(a).receiveResult(launched.intent, Activity.RESULT_OK,
            Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "$code is your Connect OTP"))
        assertEquals(code, a.otpView().text.toString())
        // Filling the OtpView also submits the code, and the server then records parentPhone as
        // verified.
        waitFor { server.area("selfonboarding").getAsJsonArray("verifiedPhones").any { it.asString == parentPhone } }
    }
}
