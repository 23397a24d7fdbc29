package com.talnenia.connect.ui.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.phone.SmsRetriever
import org.greenrobot.eventbus.EventBus

class AuthActivity : AppCompatActivity() {
    /** Carries the SMS User Consent intent to the screen waiting for an OTP. */
    class SmsRetrievedEvent(val intent: Intent)
}

/** Receives the SMS retriever's broadcast and posts its consent intent (absent on a timeout). */
class SmsConsentReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        intent.extras?.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)?.let {
            EventBus.getDefault().post(AuthActivity.SmsRetrievedEvent(it))
        }
    }
}
