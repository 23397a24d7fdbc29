/*
 * Requests a one-time code for a phone number and reports the outcome through two LiveData
 * streams. The request runs on the io scheduler and its result arrives on the main thread, where
 * setting LiveData.value is allowed. A success carries the server's ResponseMessage, and a failure
 * carries only the error's message text.
 */
package com.talnenia.connect.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.model.ResponseMessage
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LoginViewModel(private val userService: UserService) : ViewModel() {
    private val disposable = CompositeDisposable()
    private val otpSent = MutableLiveData<ResponseMessage>()
    private val otpError = MutableLiveData<String>()

    fun getOtpFromServer(phone: String) {
        // The body is a one-entry map under the key "phone", holding the number exactly as given;
        // each call adds a new subscription to disposable.
        disposable.add(userService.sendOtp(ApiUtils.bearer(), mapOf("phone" to phone))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ otpSent.value = it }, { otpError.value = it.message }))
    }

    fun otpSendSuccess(): LiveData<ResponseMessage> = otpSent

    fun loginOtpError(): LiveData<String> = otpError
}
