// Stand-in for the payment library that would charge for a subscription package; none is served here.
// Every purchase answers unpaid, unless a test has set paid itself.
package com.talnenia.connect.billing

import android.app.Activity
import android.os.Handler
import android.os.Looper

object Billing {
    /** Set by tests only. */
    var paid = false

    /** Answers on the main thread, as the purchase flow would once the user left it. */
    fun purchase(activity: Activity, productId: String, onResult: (paid: Boolean) -> Unit) {
        Handler(Looper.getMainLooper()).post { onResult(paid) }
    }
}
