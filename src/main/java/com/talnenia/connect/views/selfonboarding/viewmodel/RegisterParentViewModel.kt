/*
 * Drives parent self-registration through UserService: setters collect the organisation, name,
 * phones and relation, and each network step reports through its own loader, error and result
 * LiveData. The flow expects fetchOtpFromServer first, then sendOtpToServer with the code. A
 * verify answer whose type is "success" chains into a private student lookup by orgId and
 * studentPhone, so those two setters must run before it. selfRegisterParent posts every collected
 * field, reading the phone from phoneNum. All subscriptions go into one CompositeDisposable, which
 * disposeElements clears.
 */
package com.talnenia.connect.views.selfonboarding.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.model.ResponseMessage
import com.talnenia.connect.model.selfonboarding.BatchesItem
import com.talnenia.connect.model.selfonboarding.RespStudentDetails
import com.talnenia.connect.model.selfonboarding.RespVerifyOtp
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.retrofit.call
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class RegisterParentViewModel(private val userService: UserService) : ViewModel() {
    private val disposable = CompositeDisposable()
    /**
     * Plain fields rather than LiveData, read only when a request is built, so they must be set
     * before the call that uses them.
     */
    private var orgId = ""
    private var name = ""
    private var studentPhone = ""
    private var relation = 0
    /**
     * Observable so the screen can show the number; requests read its current value and send an
     * empty string if it was never set.
     */
    val phoneNum = MutableLiveData<String>()

    val orgBatches = MutableLiveData<List<BatchesItem>>()
    val orgBatchesError = MutableLiveData<String>()
    val fetchOtpResponse = MutableLiveData<ResponseMessage>()
    val fetchOtpLoader = MutableLiveData<Boolean>()
    val fetchOtpError = MutableLiveData<String>()
    val sendOtpResponse = MutableLiveData<RespVerifyOtp>()
    val otpSendLoader = MutableLiveData<Boolean>()
    val otpSendError = MutableLiveData<String>()
    val newRegisterMessage = MutableLiveData<Pair<String, String>>()
    val fetchStudentDetails = MutableLiveData<RespStudentDetails>()
    val fetchStudentDetailsLoader = MutableLiveData<Boolean>()
    val fetchStudentDetailsError = MutableLiveData<String>()
    val parentRegisterResponse = MutableLiveData<ResponseMessage>()
    val parentRegisterLoader = MutableLiveData<Boolean>()
    val parentRegisterError = MutableLiveData<String>()
    val avatarUrl = MutableLiveData<String>()

    fun setOrgId(id: String) { orgId = id }
    fun setName(s: String) { name = s }
    fun setPhoneNum(s: String) { phoneNum.value = s }
    fun setStudentPhone(s: String) { studentPhone = s }
    fun setRelation(r: Int) { relation = r }

    /**
     * No loader is passed, so this lookup shows no progress.
     */
    fun fetchOrgBatches() = call(userService.getOrgBatches(ApiUtils.bearer()), null, orgBatchesError) { orgBatches.value = it }

    fun fetchOtpFromServer() = call(userService.sendOtp(ApiUtils.bearer(), mapOf("phone" to phoneNum.value.orEmpty())),
        fetchOtpLoader, fetchOtpError) { fetchOtpResponse.value = it }

    /** A verified phone goes on to look the student up in the organisation. */
    fun sendOtpToServer(otp: String) = call(userService.verifyOtp(ApiUtils.bearer(),
        mapOf("phone" to phoneNum.value.orEmpty(), "otp" to otp)), otpSendLoader, otpSendError) {
        sendOtpResponse.value = it
        // Any type other than "success" ends the flow once the answer is posted, and the student
        // lookup does not run.
        if (it.type == "success") fetchStudent()
    }

    private fun fetchStudent() = call(userService.findStudent(ApiUtils.bearer(), orgId, studentPhone),
        fetchStudentDetailsLoader, fetchStudentDetailsError) {
        val user = it.userDetails
        // No user found: the message and link go out as a pair, with empty strings for missing
        // parts, and fetchStudentDetails is not posted.
        if (user == null) newRegisterMessage.value = Pair(it.message.orEmpty(), it.link.orEmpty())
        else {
            // The avatar is posted before the details, so observers of the details can already
            // read it; a null or blank avatar leaves avatarUrl as it was.
            user.extras?.avatar?.takeIf { a -> a.isNotBlank() }?.let { a -> avatarUrl.value = a }
            fetchStudentDetails.value = it
        }
    }

    fun selfRegisterParent() = call(userService.selfRegisterParent(ApiUtils.bearer(), mapOf("orgId" to orgId,
        "name" to name, "phone" to phoneNum.value.orEmpty(), "studentPhone" to studentPhone, "relation" to relation)),
        parentRegisterLoader, parentRegisterError) { parentRegisterResponse.value = it }

    /**
     * clear() leaves the container usable, so later calls can still add subscriptions to it.
     */
    fun disposeElements() = disposable.clear()

    /** The loader turns off before the answer is handed on, so the answer has the last word on the views. */
    private fun <T> call(single: Single<T>, loader: MutableLiveData<Boolean>?, error: MutableLiveData<String>, ok: (T) -> Unit) =
        disposable.call(single, loader, error, ok)
}
