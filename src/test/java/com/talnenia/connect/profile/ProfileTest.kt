/*
 * Robolectric tests drive the profile screen and the subscription screen against the server that
 * AppTest supplies, checking both the views and the records the server keeps. Each test signs in
 * as user-1 through Prefs. Profile tests open ProfileActivity through modify, which returns the
 * sheet tagged Modify, and then type into that sheet through submit. The controller of whichever
 * activity a test builds is kept in screen, so the After method can tear that activity down.
 */
package com.talnenia.connect.profile

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.mukesh.OtpView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppTest
import com.talnenia.connect.views.payment.SubscriptionActivity
import com.talnenia.connect.views.profile.ProfileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class ProfileTest : AppTest() {
    /**
     * Null until a test builds an activity. It is set by modify and by the subscription test so
     * that closeScreen can take the activity through pause, stop and destroy.
     */
    private var screen: ActivityController<out Activity>? = null
    /**
     * Re-read from the server's profile area on every access, so assertions see the stored record
     * as it is at that moment. The key user-1 matches the user_id that signIn writes.
     */
    private val user get() = server.area("profile").getAsJsonObject("users").getAsJsonObject("user-1")

    @Before
    fun signIn() = Prefs.putString("user_id", "user-1")

    @After
    fun closeScreen() {
        // The safe calls make teardown a no-op for a test that never built an activity.
        screen?.pause()?.stop()?.destroy()
    }

    /** Opens the profile, then the sheet of the given Modify button; returns the host and the sheet's view. */
    private fun modify(button: Int): Pair<ProfileActivity, View> {
        val a = Robolectric.buildActivity(ProfileActivity::class.java).also { screen = it }.setup().get()
        // Waiting for the loaded email means the profile has been fetched before a Modify button
        // is pressed.
        waitFor { a.findViewById<TextView>(R.id.tvEmail).text == "meera@example.com" }
        a.findViewById<View>(button).performClick()
        // The sheet's view exists only after the fragment transaction has run, so the lookup by
        // tag is retried until it has one.
        waitFor { a.supportFragmentManager.findFragmentByTag("Modify")?.view != null }
        return a to a.supportFragmentManager.findFragmentByTag("Modify")!!.requireView()
    }

    /**
     * Types into etField, presses btnModify and returns the field's error. The result is null when
     * validation passes, and the validation tests compare it with the expected message.
     */
    private fun View.submit(text: String): CharSequence? {
        findViewById<TextView>(R.id.etField).text = text
        findViewById<View>(R.id.btnModify).performClick()
        return findViewById<TextView>(R.id.etField).error
    }

    @Test
    fun emailIsCheckedThenSaved() {
        val (a, sheet) = modify(R.id.btnModifyEmail)
        assertEquals("Modify email", sheet.findViewById<TextView>(R.id.tvModifyTitle).text)
        // A single space is rejected as empty input, not as a bad format.
        assertEquals("Email is Mandatory", sheet.submit(" "))
        assertEquals("Invalid email format", sheet.submit("meera@"))
        sheet.submit("meera.iyer@example.com")
        waitFor { a.findViewById<TextView>(R.id.tvEmail).text == "meera.iyer@example.com" }
        assertEquals("meera.iyer@example.com", user.get("email").asString)
        assertEquals("Email updated", ShadowToast.getTextOfLatestToast())
        // After a successful save the sheet is dismissed, so no fragment is left under the Modify
        // tag.
        assertTrue(a.supportFragmentManager.findFragmentByTag("Modify") == null)
    }

    @Test
    fun phoneChangesWithTheOtpSentToIt() {
        val (a, sheet) = modify(R.id.btnModifyPhone)
        assertEquals("Invalid phone number format", sheet.submit("12345"))
        sheet.submit("9876500002")
        waitFor { sheet.findViewById<View>(R.id.llOtp).visibility == View.VISIBLE }
        // INVISIBLE rather than GONE keeps the button's space in the layout while the OTP row is
        // shown.
        assertEquals(View.INVISIBLE, sheet.findViewById<View>(R.id.btnModify).visibility)
        val resend = sheet.findViewById<TextView>(R.id.btnModfyResend)
        assertFalse(resend.isEnabled)
        assertTrue(resend.text.startsWith("Resend in"))
        val otp = server.area("profile").getAsJsonObject("otps").get("9876500002").asString
        val otpView = sheet.findViewById<OtpView>(R.id.otp_view)
        // Picks a code that always differs from the sent one. If the stored OTP is 0000 it enters
        // 1111; otherwise it enters 0000.
        otpView.setText(if (otp == "0000") "1111" else "0000")
        waitFor { ShadowToast.getTextOfLatestToast() == "Invalid OTP" }
        // A rejected OTP leaves the stored phone at the old 9876500001.
        assertEquals("9876500001", user.get("phone").asString)
        otpView.setText(otp)
        waitFor { a.findViewById<TextView>(R.id.tvPhone).text == "9876500002" }
        assertEquals("Phone number updated", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun resendGoesToTheEditedNumberAndItsOtpChangesIt() {
        val (a, sheet) = modify(R.id.btnModifyPhone)
        sheet.submit("9876500002")
        waitFor { sheet.findViewById<View>(R.id.llOtp).visibility == View.VISIBLE }
        // Moves the main looper 46 seconds on, so the resend countdown started with the first OTP
        // has run out before Resend is pressed.
        shadowOf(a.mainLooper).idleFor(Duration.ofSeconds(46))
        sheet.findViewById<TextView>(R.id.etField).text = "9876500003"
        sheet.findViewById<View>(R.id.btnModfyResend).performClick()
        // The OTP is stored under the number typed after the first send, 9876500003, so Resend
        // reads the field's current text.
        waitFor { server.area("profile").getAsJsonObject("otps").has("9876500003") }
        sheet.findViewById<OtpView>(R.id.otp_view).setText(server.area("profile").getAsJsonObject("otps").get("9876500003").asString)
        waitFor { a.findViewById<TextView>(R.id.tvPhone).text == "9876500003" }
    }

    @Test
    fun sheetClosedOrRecreatedWhileOpen() {
        var (a, sheet) = modify(R.id.btnModifyEmail)
        // the sheet is closed before the server answers; the change still reaches the profile
        synchronized(server) {
            sheet.submit("meera.iyer@example.com")
            sheet.findViewById<View>(R.id.ivClose).performClick()
            // Idling inside the lock lets the close run to completion before the server can reply.
            shadowOf(a.mainLooper).idle()
        }
        waitFor { a.findViewById<TextView>(R.id.tvEmail).text == "meera.iyer@example.com" }
        assertEquals("Email updated", ShadowToast.getTextOfLatestToast())

        a.findViewById<View>(R.id.btnModifyEmail).performClick()
        waitFor { a.supportFragmentManager.findFragmentByTag("Modify")?.view != null }
        // Recreating while the sheet is open checks that the fragment manager restores the sheet
        // under the same tag, with its email title and a working submit.
        a = screen!!.recreate().get() as ProfileActivity
        waitFor { a.supportFragmentManager.findFragmentByTag("Modify")?.view != null }
        sheet = a.supportFragmentManager.findFragmentByTag("Modify")!!.requireView()
        assertEquals("Modify email", sheet.findViewById<TextView>(R.id.tvModifyTitle).text)
        sheet.submit("meera.i@example.com")
        waitFor { a.findViewById<TextView>(R.id.tvEmail).text == "meera.i@example.com" }
    }

    @Test
    fun packagesListedAndBuyEndsUnpaid() {
        val a = Robolectric.buildActivity(SubscriptionActivity::class.java).also { screen = it }.setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rvPackages)
        // Waiting for position 1 ensures at least two package rows are bound before row 0 is read
        // and row 1 is bought.
        waitFor { rv.findViewHolderForAdapterPosition(1) != null }
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("Monthly", "499 /-", "30 days"),
            listOf(R.id.pkgTitle, R.id.pkgAmount, R.id.pkgValidity).map { row.findViewById<TextView>(it).text.toString() })
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.pkgBuy).performClick()
        // No payment completes under the test, so buying the second package ends in the
        // not-completed toast naming it.
        waitFor { ShadowToast.getTextOfLatestToast() == "Payment for Quarterly was not completed" }
    }
}
