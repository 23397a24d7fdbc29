package com.talnenia.connect.admin.views.feedback.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonParser
import com.talnenia.connect.admin.model.feedback.ReqAdminFeedback
import com.talnenia.connect.admin.model.feedback.RespFeedbackMessage
import com.talnenia.connect.admin.model.feedback.RespFetchAdminFeedbackV2
import com.talnenia.connect.admin.model.feedback.ResponsesItem
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class FeedbackViewModel(private val userService: UserService) : ViewModel() {
    private val disposable = CompositeDisposable()
    private val questions = MutableLiveData<RespFetchAdminFeedbackV2>()
    private val storeSuccess = MutableLiveData<RespFeedbackMessage>()
    private val submitResponse = MutableLiveData<RespFeedbackMessage>()
    private val error = MutableLiveData<String>()

    fun adminFeedbackQuestions(): LiveData<RespFetchAdminFeedbackV2> = questions
    fun storeFeedbackSuccess(): LiveData<RespFeedbackMessage> = storeSuccess
    fun adminFeedbackResponse(): LiveData<RespFeedbackMessage> = submitResponse
    fun feedbackError(): LiveData<String> = error

    fun fetchAdminFeedbackV2() = call(userService.fetchAdminFeedbackV2(ApiUtils.bearer()), questions)

    fun storeAdminFeedbackV2(list: ArrayList<ResponsesItem>) =
        call(userService.storeAdminFeedbackV2(ApiUtils.bearer(), list), storeSuccess)

    fun submitFeedback(body: ReqAdminFeedback) = call(userService.submitFeedback(ApiUtils.bearer(), body), submitResponse)

    private fun <T> call(single: Single<T>, target: MutableLiveData<T>) {
        disposable.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ target.value = it }, { error.value = messageOf(it) }))
    }

    /** The server's {"message": ...} error body, else the exception's own message. */
    private fun messageOf(e: Throwable): String =
        (e as? HttpException)?.response()?.errorBody()?.string()
            ?.let { JsonParser.parseString(it).asJsonObject.get("message")?.asString } ?: e.message.orEmpty()

    fun disposeElements() = disposable.clear()
}
