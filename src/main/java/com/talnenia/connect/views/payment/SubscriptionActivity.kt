/*
 * Lists the subscription packages fetched from the server and starts a purchase when one is
 * clicked. The package list arrives once, on the main thread, and the same list backs both the
 * adapter and the click handler. Billing reports the result through a callback, which is shown as
 * a toast whether the payment went through or not. The request is cleared when the activity is
 * destroyed.
 */
package com.talnenia.connect.views.payment

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.talnenia.connect.billing.Billing
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

/** The subscription packages from the server; Buy charges for one through the billing library. */
class SubscriptionActivity : AppCompatActivity() {
    private val utils: Utils by inject()
    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)
        val rv = findViewById<RecyclerView>(R.id.rvPackages)
        rv.layoutManager = LinearLayoutManager(this)
        // The request runs on the io scheduler and delivers on the main thread, where the
        // RecyclerView adapter can be set.
        disposable.add(ApiUtils.getUserService().getSubscriptionPackages(ApiUtils.bearer())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                rv.adapter = SubscriptionPackageAdapter(this, list, object : ChapterSelectListner {
                    override fun click(pos: Int) {
                        // pos is an adapter position, which indexes the same list the adapter was
                        // built from.
                        val pkg = list[pos]
                        // A package with a null _id is passed as an empty string.
                        Billing.purchase(this@SubscriptionActivity, pkg._id.orEmpty()) { paid ->
                            utils.showError("Payment for ${pkg.title} " + if (paid) "completed" else "was not completed")
                        }
                    }
                })
            }, { utils.showError(it.message) }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing drops the pending subscription, so a late reply cannot set an adapter on this
        // destroyed screen.
        disposable.clear()
    }
}
