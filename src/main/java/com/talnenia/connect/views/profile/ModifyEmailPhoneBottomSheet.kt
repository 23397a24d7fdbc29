/*
 * A bottom sheet lets the user change their email or phone number, chosen by the type passed in
 * the arguments. In email mode a valid address goes straight to the update call. In phone mode a
 * valid number only requests an OTP through LoginViewModel. When that request succeeds, the sheet
 * shows the OTP field and starts a 45-second countdown before the resend button is enabled.
 * Entering the full OTP then submits the number and code. An OTP arriving as a SetOtpEvent on the
 * event bus fills the field while the sheet is started, and a 200 response posts a DismissEvent
 * and closes the sheet.
 */
package com.talnenia.connect.views.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf

import com.chate.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mukesh.OtpView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.ResponseMessage
import com.talnenia.connect.model.profile.ReqModifyEmailPassword
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.DismissEvent
import com.talnenia.connect.utils.events.SetOtpEvent

import org.koin.android.ext.android.inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ModifyEmailPhoneBottomSheet() : RoundedBottomSheetDialogFragment() {

    // The values travel in the arguments, so Android can re-create the sheet after a rotation.
    constructor(type: String, input: String) : this() {
        arguments = bundleOf("type" to type, "input" to input)
    }
    /**
     * Both getters assert non-null, so a sheet built without the two-argument constructor throws
     * on first access. Any type other than "email" or "phone" leaves the button without an action.
     */
    val type get() = requireArguments().getString("type")!!
    val input get() = requireArguments().getString("input")!!

    private val utils: Utils by inject()
    private val loginViewModel: LoginViewModel by inject()
    private var timer: CountDownTimer? = null
    val userService = ApiUtils.getUserService()
    /**
     * This is the number the current OTP belongs to. It starts as the passed input and is replaced
     * whenever a valid number is sent for an OTP. It is the phone value submitted along with the
     * completed code.
     */
    var latestPhone = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.modify_email_phone_fragment, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(com.connect.talnenia.R.id.tvModifyTitle).text = "Modify $type"
        view.findViewById<TextInputLayout>(com.connect.talnenia.R.id.etModifyField).hint = type
        view.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField).setText(input)

        // With a non-blank input such as "9876543210", the hint reads "...ending in 9876543210":
        // the whole input is shown, not only its last digits.
        if (type == "phone") {
            view.findViewById<MaterialButton>(com.connect.talnenia.R.id.btnModify).text = "Get OTP"
            latestPhone = input
            if (latestPhone.isBlank()) {
                view.findViewById<TextView>(com.connect.talnenia.R.id.tvPhoneTextModify).text =
                    getString(R.string.enter_the_otp_we_sent_to_your_mobile_number)
            } else {
                view.findViewById<TextView>(com.connect.talnenia.R.id.tvPhoneTextModify).text =
                    "Enter the OTP we sent to your mobile number ending in $input"
            }
        }

        view.findViewById<ImageView>(com.connect.talnenia.R.id.ivClose).setOnClickListener {
            dismiss()
        }

        // Completing the OTP always submits an empty email, so only the phone and code reach the
        // request.
        view.findViewById<OtpView>(com.connect.talnenia.R.id.otp_view).setOtpCompletionListener {
            modifyEmailPhone("", latestPhone, it)
        }

        view.findViewById<MaterialButton>(com.connect.talnenia.R.id.btnModify).setOnClickListener {
            if (type == "email") {
                // The email path checks for blank text before checking the format, so an empty
                // field gets "Email is Mandatory" rather than a format error.
                if (view.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField).text!!.isNotBlank()) {
                    if (utils.isValidEmail(view.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField).text.toString())) {
                        modifyEmailPhone(
                            view.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField).text.toString(),
                            "",
                            ""
                        )
                    } else {
                        view.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField).error =
                            "Invalid email format"
                    }
                } else {
                    view.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField).error = "Email is Mandatory"
                }
            }

            else if (type == "phone") {
                // The phone path never calls the update itself. It only asks the server for an
                // OTP, and the submission waits for the OTP view to be completed.
                if (view.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField).text!!.isNotBlank()) {
                    if (utils.isValidMobile(view.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField).text.toString())) {
                        latestPhone = view.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField).text.toString()
                        loginViewModel.getOtpFromServer(view.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField).text.toString())
                    } else {
                        view.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField).error =
                            "Invalid phone number format"
                    }
                } else {
                    view.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField).error =
                        "Phone Number is Mandatory"
                }
            }

        }

        // Both observers are tied to the fragment's own lifecycle. Each success shows the OTP row,
        // hides the request button and restarts the countdown.
        loginViewModel.otpSendSuccess().observe(this) {
            view.findViewById<LinearLayout>(com.connect.talnenia.R.id.llOtp).visibility = View.VISIBLE
            view.findViewById<MaterialButton>(com.connect.talnenia.R.id.btnModify).visibility = View.INVISIBLE
            startTimer()
        }

        loginViewModel.loginOtpError().observe(this) {
            utils.showError("Error sending OTP")
        }


    }

    @SuppressLint("SetTextI18n")
    private fun startTimer() {
        // Resending stays disabled until the countdown finishes.
        view?.findViewById<MaterialButton>(com.connect.talnenia.R.id.btnModfyResend)!!.isEnabled = false
        // Any running countdown is cancelled first, so a repeated success never leaves two timers
        // updating the same button.
        timer?.cancel()
        // The timer runs for 45000 ms and ticks every 1000 ms. With 44600 ms left, integer
        // division shows "Resend in 44 sec".
        timer = object : CountDownTimer(45000, 1000) {
            // with count down interval 1 seconds
            override fun onTick(millisUntilFinished: Long) {
                view?.findViewById<MaterialButton>(com.connect.talnenia.R.id.btnModfyResend)!!.text =
                    "Resend in ${millisUntilFinished / 1000} sec"

            }

            override fun onFinish() {
                view?.findViewById<MaterialButton>(com.connect.talnenia.R.id.btnModfyResend)!!.isEnabled = true
                view?.findViewById<MaterialButton>(com.connect.talnenia.R.id.btnModfyResend)!!.setText("Resend OTP")
                // The resend click handler is attached only once the countdown ends. It repeats
                // the phone checks from the main button and updates latestPhone the same way.
                view?.findViewById<MaterialButton>(com.connect.talnenia.R.id.btnModfyResend)!!.setOnClickListener {
                    if (view?.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField)!!.text!!.isNotBlank()) {
                        if (utils.isValidMobile(view?.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField)!!.text.toString())) {
                            // The code goes to the number in the field, so the submission must use it too.
                            latestPhone = view?.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField)!!.text.toString()
                            loginViewModel.getOtpFromServer(
                                view?.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField)!!.text.toString()
                            )
                        } else {
                            view?.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField)!!.error =
                                "Invalid phone number format"
                        }
                    } else {
                        view?.findViewById<TextInputEditText>(com.connect.talnenia.R.id.etField)!!.error =
                            "Phone Number is Mandatory"
                    }
                    // The typed OTP is cleared on every resend click, even when validation fails,
                    // so a stale code can't complete against a new number.
                    view?.findViewById<OtpView>(com.connect.talnenia.R.id.otp_view)!!.setText("")
                    // The next countdown starts only from the otpSendSuccess observer, not from
                    // here.
                    timer?.cancel()
                }
            }
        }
        timer?.start()
    }


    fun modifyEmailPhone(email: String, phone: String, otp: String) {
        val token = "Bearer ${Prefs.getString("token", " ")}"
        // The app's context: the answer may come after this sheet has been closed.
        val context = requireContext().applicationContext
        // Only non-blank arguments are set on the request. An email change therefore carries no
        // phone or otp, and a phone change carries no email.
        val model = ReqModifyEmailPassword()
        if (email.isNotBlank()) model.email = email
        if (phone.isNotBlank()) model.phone = phone
        if (otp.isNotBlank()) model.otp = otp
        model.userId = Prefs.getString("user_id", "")
        userService.updateEmailAndPhone(
            token, model
        ).enqueue(object : Callback<ResponseMessage> {
            override fun onResponse(
                call: Call<ResponseMessage>, response: Response<ResponseMessage>
            ) {
                // Only exactly 200 counts as success. Any other code is handled as an error
                // response.
                if (response.code() == 200) {
                    val updateResponse = response.body()!!
                    Toast.makeText(
                        context,
                        updateResponse.message,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    // Post the event before dismissing so subscribers hear of the change while
                    // this sheet still exists. A sheet already closed has nothing to dismiss.
                    EventBus.getDefault().post(DismissEvent(0))
                    if (isAdded) dismiss()

                } else {
                    val errorBody = response.errorBody()!!
                    val string = errorBody.string()
                    try {
                        // The server's "message" field is shown when the error body parses as
                        // JSON. A missing key or a non-JSON body falls through to the generic
                        // "Failed to update" text.
                        JSONObject(string).get("message").let {
                            Toast.makeText(
                                context,
                                it.toString(),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    } catch (e: Exception) {
                        Toast.makeText(
                            context,
                            "Failed to update",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }


                }

            }

            // This branch handles transport failures, such as no connection or a timeout, where no
            // HTTP response arrived.
            override fun onFailure(call: Call<ResponseMessage>, t: Throwable) {
                Toast.makeText(
                    context,
                    "Something went wrong",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }

        })
    }

    /**
     * The event is delivered only between onStart and onStop, because registration follows those
     * two callbacks.
     */
    @Subscribe
    fun onSetOtpEvent(event: SetOtpEvent) {
        view?.findViewById<OtpView>(com.connect.talnenia.R.id.otp_view)!!.setText(event.otp)
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keeps every register call paired.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops its tick and finish callbacks from running after the fragment
        // is destroyed, because they look up views through the fragment's view.
        timer?.cancel()
    }

}
