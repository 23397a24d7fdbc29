/*
 * Shows the user's email and phone loaded from the server for the "user_id" in Prefs, and lets
 * each be changed in a bottom sheet. When the sheet reports success over EventBus, the profile is
 * loaded again so the screen shows the new value. The subscription to events lasts only from
 * onStart to onStop, and the network subscription is cleared in onDestroy.
 */
package com.talnenia.connect.views.profile

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.chate.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.DismissEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject

/** The user's email and phone, each with Modify, which opens ModifyEmailPhoneBottomSheet. */
class ProfileActivity : AppCompatActivity() {
    private val utils: Utils by inject()
    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // Each triple pairs a type name with the field showing its value and the button that edits
        // it, so both rows share one click setup.
        for ((type, field, button) in listOf(Triple("email", R.id.tvEmail, R.id.btnModifyEmail),
                Triple("phone", R.id.tvPhone, R.id.btnModifyPhone))) {
            findViewById<TextView>(button).setOnClickListener {
                // The sheet receives the text currently on screen, read at click time, so after a
                // reload it gets the new value.
                ModifyEmailPhoneBottomSheet(type, findViewById<TextView>(field).text.toString())
                    .show(supportFragmentManager, "Modify")
            }
        }
        load()
    }

    private fun load() {
        // A missing "user_id" is sent as an empty string.
        disposable.add(ApiUtils.getUserService().getProfile(ApiUtils.bearer(), Prefs.getString("user_id", ""))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                findViewById<TextView>(R.id.tvEmail).text = it.email
                findViewById<TextView>(R.id.tvPhone).text = it.phone
            }, { utils.showError(it.message) }))
    }

    /** The sheet posts DismissEvent(0) once the server took the change. */
    @Subscribe
    fun onDismissEvent(event: DismissEvent) {
        // Any flag other than 0 leaves the screen as it is.
        if (event.flag == 0) load()
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so a DismissEvent posted while the activity is stopped is
        // not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears any pending profile request, so its result no longer updates the views.
        disposable.clear()
    }
}
