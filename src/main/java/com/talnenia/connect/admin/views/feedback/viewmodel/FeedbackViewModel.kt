/*
 * Loads the admin feedback questions, stores the answers and submits the feedback, each as a
 * single request through the shared call helper. Each result lands in its own private
 * MutableLiveData, and screens see it only as read-only LiveData. All three requests report
 * failures into the one error stream and pass no loader.
 */
package com.talnenia.connect.admin.views.feedback.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.feedback.ReqAdminFeedback
import com.talnenia.connect.admin.model.feedback.RespFeedbackMessage
import com.talnenia.connect.admin.model.feedback.RespFetchAdminFeedbackV2
import com.talnenia.connect.admin.model.feedback.ResponsesItem
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.retrofit.call
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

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

    /**
     * Sends each request with a null loader and the shared error LiveData. The lambda writes the
     * success value into the given target, so one helper serves all three results.
     */
    private fun <T> call(single: Single<T>, target: MutableLiveData<T>) = disposable.call(single, null, error) { target.value = it }

    /**
     * Unlike dispose, clear leaves the CompositeDisposable usable, so fetches started afterwards
     * still run. onCleared is not overridden, so the host has to call this.
     */
    fun disposeElements() = disposable.clear()
}
