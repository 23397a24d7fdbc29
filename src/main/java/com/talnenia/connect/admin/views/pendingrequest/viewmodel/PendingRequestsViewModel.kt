/*
 * Keeps the student pending-request list, a loading flag and two filter values for the
 * pending-requests screens. A plain fetch, an approve and a reject all go through load, which
 * raises the loader, runs the call on the io scheduler, publishes the list on the main thread and
 * lowers the loader at the end. Each action is chained to a fresh fetch, so the list it publishes
 * is the server's state after the change.
 */
package com.talnenia.connect.admin.views.pendingrequest.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.pendingrequest.RespFetchStudentPendingRequests
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PendingRequestsViewModel(private val userService: UserService) : ViewModel() {
    private val disposable = CompositeDisposable()
    private val requests = MutableLiveData<List<RespFetchStudentPendingRequests.PendingRequest>>()
    private val loader = MutableLiveData<Boolean>()
    /** 0..3: pending parents, + 1 new users, + 2 existing users; 4..7 the same for rejected parents. */
    val parentPendingFilter = MutableLiveData(0)
    val parentRejectedFilter = MutableLiveData(4)

    fun getStudentPendingRequests(): LiveData<List<RespFetchStudentPendingRequests.PendingRequest>> = requests
    fun getStudentPendingRequestsLoader(): LiveData<Boolean> = loader

    fun setParentPendingFilter(flag: Int) = parentPendingFilter.setValue(flag)
    fun setParentRejectedFilter(flag: Int) = parentRejectedFilter.setValue(flag)

    fun fetchStudentPendingRequests() = load(userService.fetchStudentPendingRequests(ApiUtils.bearer()))

    /** One student's request, or every pending one when all is true; the list is fetched again after. */
    fun approveStudentPendingRequest(userId: String?, all: Boolean = false) = act("approve", userId, all)
    fun rejectStudentPendingRequest(userId: String?, all: Boolean = false) = act("reject", userId, all)

    /**
     * The action's own answer is dropped, and flatMap starts the list fetch only after the action
     * succeeds. For example, approve with a null userId and all set to true posts
     * admin/pending-requests/students/approve?all=true, because Retrofit leaves out the null
     * userId.
     */
    private fun act(action: String, userId: String?, all: Boolean) =
        load(userService.actOnStudentPendingRequests(ApiUtils.bearer(), action, userId, all)
            .flatMap { userService.fetchStudentPendingRequests(ApiUtils.bearer()) })

    private fun load(single: Single<RespFetchStudentPendingRequests>) {
        loader.value = true
        // doFinally lowers the loader on success, failure or disposal, and a null requests field
        // publishes an empty list.
        disposable.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doFinally { loader.value = false }
            .subscribe({ requests.value = it.requests ?: emptyList() }, {}))
    }

    override fun onCleared() = disposable.clear()
}
