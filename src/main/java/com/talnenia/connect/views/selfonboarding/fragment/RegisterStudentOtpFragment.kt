/*
 * Bottom sheet for entering an OTP that talks to the rest of the app only through EventBus. A
 * completed code is posted as VerifyOtpEvent and a progress indicator is shown. Results come back
 * as DismissEvent, and SetOtpEvent can fill the code in. A 45-second countdown keeps the resend
 * button disabled. Subscriptions are live only between onStart and onStop.
 */
package com.talnenia.connect.views.selfonboarding.fragment

import android.animation.Animator
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.chate.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.utils.ViewUtils
import com.talnenia.connect.utils.events.DismissEvent
import com.talnenia.connect.utils.events.ResendOtpEvent
import com.talnenia.connect.utils.events.SetOtpEvent
import com.talnenia.connect.utils.events.VerifyOtpEvent
import kotlinx.android.synthetic.main.fragment_register_student_otp.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RegisterStudentOtpFragment : RoundedBottomSheetDialogFragment() {

    /**
     * Kept so the countdown can be cancelled on close, on resend and on destroy.
     */
    private var timer: CountDownTimer ?= null
    private var phoneNum: String = String()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The phone comes from the arguments written by newInstance. A missing value becomes an
        // empty string, which selects the generic prompt below.
        phoneNum = arguments?.getString(PHONE, String()).orEmpty()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_register_student_otp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startTimer()

        if(phoneNum.isBlank()) {
            tvPhoneText.text = getString(R.string.enter_the_otp_we_sent_to_your_mobile_number)
        } else {
            tvPhoneText.text = "Enter the OTP we sent to your mobile number ending in $phoneNum"
        }

        ibClose.setOnClickListener {
            timer?.cancel()
            otp_view.setText("")
            dismiss()
        }

        // Fires once all digits are entered. The progress indicator stays visible until a
        // DismissEvent hides it or the sheet closes.
        otp_view.setOtpCompletionListener {
            EventBus.getDefault().post(VerifyOtpEvent(it))
            ViewUtils.show(progress)
        }
    }

    private fun showVerifiedAnimation() {
        ViewUtils.hide(llContainer)
        ViewUtils.show(llAnimation)
        lavVerified.playAnimation()

        // Ending the animation dismisses the sheet, so a successful verification closes it without
        // user input.
        lavVerified.addAnimatorListener(object :  Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator?) {
            }

            override fun onAnimationEnd(p0: Animator?) {
                dismiss()
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationRepeat(p0: Animator?) {
            }

        })
    }

    /**
     * Any earlier timer is cancelled first so that only one countdown writes to the button.
     */
    private fun startTimer() {
        btnResend.isEnabled = false
        timer?.cancel()
        // Runs 45000 ms with a tick every 1000 ms. Integer division truncates, so 12500 ms
        // remaining shows as 12 sec.
        timer = object : CountDownTimer(45000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                btnResend.text = "Resend in ${(millisUntilFinished / 1000).toInt()} sec"
            }

            override fun onFinish() {
                btnResend.isEnabled = true
                btnResend.text = "Resend OTP"
                // The resend listener is attached only after the countdown ends. Resending clears
                // the entered code and closes this sheet.
                btnResend.setOnClickListener {
                    EventBus.getDefault().post(ResendOtpEvent())
                    otp_view.setText("")
                    dismiss()
                    timer?.cancel()
                }
            }
        }.apply { start() }
    }

    @Subscribe
    fun onSetOtpEvent(event: SetOtpEvent) {
        otp_view.setText(event.otp)
    }

    // flag 1: OTP verified, 2: verification finished without success
    @Subscribe
    fun onDismissEvent(event: DismissEvent) {
        // Flag 1 plays the success animation. Flag 2 hides the progress so another code can be
        // entered. Any other value is ignored.
        when(event.flag) {
            1 -> showVerifiedAnimation()
            2 -> ViewUtils.hide(progress)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means events are delivered only while the
        // fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks from touching views after the fragment is destroyed.
        timer?.cancel()
    }

    companion object {
        private const val PHONE = "phone"
        /**
         * The phone defaults to an empty string, which leads to the generic prompt text.
         */
        fun newInstance(phone: String = String()) = RegisterStudentOtpFragment().apply {
            arguments = bundleOf(PHONE to phone)
        }
    }
}
