/*
 * Collects a parent's registration details, requests and verifies a one-time code over SMS, and
 * reacts to the outcome with dialogs. Text fields and the relation radio group push each edit into
 * RegisterParentViewModel, whose LiveData streams drive progress bars, error messages, the OTP
 * fragment, the student bottom sheet and the two closing dialogs. The OTP screen and this activity
 * talk through EventBus: VerifyOtpEvent and ResendOtpEvent call the view model, while this
 * activity posts SetOtpEvent and DismissEvent. An SMS user-consent listener started in onCreate
 * leads to a consent intent; launching it and parsing the returned message supplies the code.
 * Events reach this activity only between onStart and onStop.
 */
package com.talnenia.connect.views.selfonboarding

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.chate.connect.R
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.ui.login.AuthActivity
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import com.talnenia.connect.utils.events.DismissEvent
import com.talnenia.connect.utils.events.ResendOtpEvent
import com.talnenia.connect.utils.events.SetOtpEvent
import com.talnenia.connect.utils.events.VerifyOtpEvent
import com.talnenia.connect.views.selfonboarding.fragment.FetchStudentBottomSheetFragment
import com.talnenia.connect.views.selfonboarding.fragment.RegisterStudentOtpFragment
import com.talnenia.connect.views.selfonboarding.viewmodel.RegisterParentViewModel

import java.io.File

import kotlinx.android.synthetic.main.activity_register_parent.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterParentActivity : AppCompatActivity() {

    private var profileImageFile: File? = null
    /**
     * Assigned in onCreate just before startSmsListener, which reads it, so that order must be
     * kept.
     */
    private lateinit var smsRetrieverClient: SmsRetrieverClient
    private val registerViewModel: RegisterParentViewModel by viewModel()
    private val utils: Utils by inject()
    /**
     * Registered while the activity is being constructed, since the Activity Result API requires
     * registration before the activity reaches STARTED.
     */
    private val otpResultContract =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                result.data?.let { data ->
                    val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                    val otp = TextUtils.parseOneTimeCode(message)
                    // The parsed code goes out on the default EventBus rather than to a view
                    // directly, so whichever subscriber holds the code field fills it in.
                    EventBus.getDefault().post(SetOtpEvent(otp))
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_parent)
        // The organization id is only set when the extra is present; otherwise the view model
        // keeps whatever it already has.
        intent.getStringExtra("my_organization")?.let { registerViewModel.setOrgId(it) }
        setupUI()
        setupObservers()
        smsRetrieverClient = SmsRetriever.getClient(this)
        startSmsListener()
    }

    private fun setupUI() {
        ibBack.setOnClickListener {
            super.onBackPressed()
        }
        etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke pushes the full current text, so the view model always holds the
                // latest value without reading the view.
                registerViewModel.setName(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        etParentPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                registerViewModel.setPhoneNum(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        etStudentPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                registerViewModel.setStudentPhone(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Maps radio ids to relation codes: father 1, mother 2, guardian 3; any other id leaves
        // the stored relation unchanged.
        rgRelation.setOnCheckedChangeListener { radioGroup, id ->
            when (id) {
                R.id.rbFather -> {
                    registerViewModel.setRelation(1)
                }
                R.id.rbGuardian -> {
                    registerViewModel.setRelation(3)
                }
                R.id.rbMother -> {
                    registerViewModel.setRelation(2)
                }
                else -> {
                }
            }
        }
        btnSendOtp.setOnClickListener {
            // The same request is made again when a ResendOtpEvent arrives.
            registerViewModel.fetchOtpFromServer()
        }
    }

    private fun setupObservers() {
        registerViewModel.fetchOtpResponse.observe(this, Observer {
            // Uses the view model's current phone number, or an empty string if none has been set.
            val fragment = RegisterStudentOtpFragment.newInstance(registerViewModel.phoneNum.value ?: "")
            // The user can't dismiss it by back press or outside tap, so it stays up until code
            // closes it.
            fragment.isCancelable = false
            fragment.show(supportFragmentManager, "OTP Fragment")
        })
        // This and otpSendLoader toggle the same progress bar and button, so whichever emits last
        // decides what is visible.
        registerViewModel.fetchOtpLoader.observe(this, Observer {
            pbOtp.visibility = if (it) View.VISIBLE else View.GONE
            btnSendOtp.visibility = if (it) View.GONE else View.VISIBLE
        })
        registerViewModel.fetchOtpError.observe(this, Observer {
            utils.showError(it)
        })
        registerViewModel.sendOtpResponse.observe(this, Observer {
            // Only "success" and "error" are handled; any other type is ignored. Success hides the
            // send button and locks the parent phone so the verified number can't be edited, then
            // posts DismissEvent(1); error shows the message and posts DismissEvent(2).
            if (it.type == "success") {
                ViewUtils.hide(btnSendOtp)
                etParentPhone.isEnabled = false
                EventBus.getDefault().post(DismissEvent(1))
            } else if (it.type == "error") {
                utils.showError(it.message)
                EventBus.getDefault().post(DismissEvent(2))
            }
        })
        registerViewModel.otpSendLoader.observe(this, Observer {
            pbOtp.visibility = if (it) View.VISIBLE else View.GONE
            btnSendOtp.visibility = if (it) View.GONE else View.VISIBLE
        })
        // A failed verification call also posts DismissEvent(2), matching the "error" response
        // path.
        registerViewModel.otpSendError.observe(this, Observer {
            utils.showError(it)
            EventBus.getDefault().post(DismissEvent(2))
        })
        registerViewModel.newRegisterMessage.observe(this, Observer {
            // The pair's first value is the message to show and the second is the link to share.
            showShareLinkDialog(it.first, it.second)
        })
        registerViewModel.fetchStudentDetails.observe(this, Observer {
            val modalBottomSheet = FetchStudentBottomSheetFragment.newInstance()
            modalBottomSheet.show(supportFragmentManager, "Details")
        })
        // Shares pbRegister with parentRegisterLoader, so both requests drive one indicator.
        registerViewModel.fetchStudentDetailsLoader.observe(this, Observer {
            pbRegister.visibility = if (it) View.VISIBLE else View.GONE
        })
        registerViewModel.fetchStudentDetailsError.observe(this, Observer {
            utils.showError(it)
        })
        registerViewModel.parentRegisterResponse.observe(this, Observer {
            showReceivedRequestDialog()
        })
        registerViewModel.parentRegisterLoader.observe(this, Observer {
            pbRegister.visibility = if (it) View.VISIBLE else View.GONE
        })
        registerViewModel.parentRegisterError.observe(this, Observer {
            utils.showError(it)
        })
        registerViewModel.avatarUrl.observe(this, Observer {
            Glide.with(this).load(it).into(civProfile)
        })
    }

    /**
     * Reuses the error dialog layout with a stopwatch image and fixed text to confirm the request
     * was sent.
     */
    private fun showReceivedRequestDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.error_dialog_layout)
        val image = dialog.findViewById(R.id.imgErrorIcon) as ImageView
        Glide.with(this).load(R.drawable.stopwatch_parent).into(image)
        val errorDetails = dialog.findViewById(R.id.tvErrorDetail) as TextView
        errorDetails.text = "Tutor has received your request.\nWe will let you know once approved"
        val close = dialog.findViewById<View>(R.id.tvErrorClose)
        close.setOnClickListener {
            dialog.dismiss()
            // Closing also leaves this screen, since registration is complete at this point.
            super.onBackPressed()
        }
        // Not cancelable, so the close view is the only way out and always backs out of the
        // activity.
        dialog.setCancelable(false)
        // Skips showing while the activity is finishing, since a dialog shown on a finishing
        // activity's window can fail or leak.
        if (!isFinishing) dialog.show()
    }

    /**
     * Shows the registration message with a button that shares the link through any app accepting
     * plain text.
     */
    private fun showShareLinkDialog(msg: String, link: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.share_link_dialog_layout)
        val message = dialog.findViewById(R.id.tvMessage) as TextView
        message.text = msg
        val close = dialog.findViewById<View>(R.id.tvErrorClose)
        close.setOnClickListener {
            dialog.dismiss()
            super.onBackPressed()
        }
        val btnShare = dialog.findViewById(R.id.btnShare) as MaterialButton
        // Sharing leaves the dialog open, so the user can share again before closing.
        btnShare.setOnClickListener {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                // The link is embedded in a fixed sentence rather than sent bare.
                putExtra(Intent.EXTRA_TEXT, "Go to this link: $link")
                type = "text/plain"
            }
            startActivity(sendIntent)
        }
        dialog.setCancelable(false)
        if (!isFinishing) dialog.show()
    }

    private fun startSmsListener() {
        // A null sender lets the consent flow accept a message from any sender; the success
        // listener has nothing to do because the consent intent comes in later through
        // onSmsRetrievedEvent.
        val task = smsRetrieverClient.startSmsUserConsent(null)
        task.addOnSuccessListener { }
        task.addOnFailureListener { cause ->
            cause.printStackTrace()
            // Falls back to a generic message when the exception has none.
            utils.showError(cause.message ?: "Error reading OTP")
        }
    }

    @Subscribe
    fun onSmsRetrievedEvent(event: AuthActivity.SmsRetrievedEvent) {
        // Launching the consent intent shows the system prompt; the chosen message returns to
        // otpResultContract.
        otpResultContract.launch(event.intent)
    }

    @Subscribe
    fun onVerifyOtpEvent(event: VerifyOtpEvent) {
        val otp = event.otp
        // Forwards the code the user entered to the view model, whose result arrives on
        // sendOtpResponse or otpSendError.
        registerViewModel.sendOtpToServer(otp)
    }

    @Subscribe
    fun onResendOtpEvent(event: ResendOtpEvent) {
        registerViewModel.fetchOtpFromServer()
    }

    override fun onStart() {
        super.onStart()
        // Registration is tied to the started state, so events posted while the activity is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model's disposables are released when the activity is finished; a rotation
        // keeps the view model and its running requests for the rebuilt screen.
        if (isFinishing) registerViewModel.disposeElements()
    }
}
