/*
 * Builds two scheduling requests piece by piece and sends them, and loads the batches and Zoom
 * licenses offered for a new call. Setters fill the request map for a parent's requested call and
 * the newCall map for a fresh one. Each schedule call sends only the keys already present, so
 * every field must be set before scheduling. The maps live as long as the ViewModel, so later
 * calls reuse earlier values until they are overwritten.
 */
package com.talnenia.connect.admin.views.parent.calls.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonArray
import com.talnenia.connect.admin.model.parent.RespZoomLicense
import com.talnenia.connect.retrofit.call
import com.talnenia.connect.model.ResponseMessage
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import io.reactivex.disposables.CompositeDisposable

class ParentCallsViewModel(private val userService: UserService) : ViewModel() {
    private val disposable = CompositeDisposable()
    /**
     * Empty until setRequestMeetingId runs; scheduleRequestedCall sends it as the meeting id.
     */
    private var meetingId = ""
    /**
     * After all four setters it holds studentId, parentId, startTime and endTime. A setter called
     * twice keeps only the last value.
     */
    private val request = HashMap<String, String>()
    /**
     * Holds studentId, license (the chosen license email), startTime and endTime for
     * scheduleNewCall.
     */
    private val newCall = HashMap<String, String>()

    val scheduleRequestedCallResponse = MutableLiveData<ResponseMessage>()
    val scheduleCallResponseLoader = MutableLiveData<Boolean>()
    val scheduleCallResponseError = MutableLiveData<String>()
    val activeBatches = MutableLiveData<JsonArray>()
    val zoomLicenses = MutableLiveData<List<RespZoomLicense>?>()
    val zoomLicensesError = MutableLiveData<String>()
    val scheduleNewCallResponse = MutableLiveData<ResponseMessage>()
    val scheduleNewCallResponseLoader = MutableLiveData<Boolean>()
    val scheduleNewCallResponseError = MutableLiveData<String>()

    fun setRequestMeetingId(id: String) { meetingId = id }
    fun setRequestedCallStudentId(id: String) { request["studentId"] = id }
    fun setRequestedCallParentId(id: String) { request["parentId"] = id }
    fun setRequestCallStartTime(utc: String) { request["startTime"] = utc }
    fun setRequestCallEndTime(utc: String) { request["endTime"] = utc }
    fun setSelectedNewCallStudentId(id: String) { newCall["studentId"] = id }
    fun setSelectedZoomLicense(email: String) { newCall["license"] = email }
    fun setNewCallStartTime(utc: String) { newCall["startTime"] = utc }
    fun setNewCallEndTime(utc: String) { newCall["endTime"] = utc }

    fun scheduleRequestedCall() = disposable.call(
        userService.scheduleRequestedCall(ApiUtils.bearer(), meetingId, request),
        scheduleCallResponseLoader, scheduleCallResponseError
    ) { scheduleRequestedCallResponse.value = it }

    // the sheet shows one error line for what it loads
    fun fetchActiveBatches() = disposable.call(userService.fetchActiveBatches(ApiUtils.bearer()), null, zoomLicensesError) {
        activeBatches.value = it
    }

    fun fetchZoomLicenses() = disposable.call(userService.fetchZoomLicenses(ApiUtils.bearer()), null, zoomLicensesError) {
        zoomLicenses.value = it
    }

    fun scheduleNewCall() = disposable.call(
        userService.scheduleNewCall(ApiUtils.bearer(), newCall),
        scheduleNewCallResponseLoader, scheduleNewCallResponseError
    ) { scheduleNewCallResponse.value = it }

    /**
     * Clears the subscriptions when the ViewModel is cleared, so the host does not have to.
     */
    override fun onCleared() = disposable.clear()
}
