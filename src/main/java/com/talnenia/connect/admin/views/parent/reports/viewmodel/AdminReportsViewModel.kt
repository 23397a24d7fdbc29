/*
 * Loads a student's parents and adds a parent to that student, turning each server answer into
 * LiveData the screen observes. Both requests go through the CompositeDisposable call extension
 * with a null loader, so no progress flag is published. A failure's text, which is the server's
 * message when it sends one, goes to the matching error LiveData.
 */
package com.talnenia.connect.admin.views.parent.reports.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.parent.RespFetchAllParentsOfStudent
import com.talnenia.connect.retrofit.call
import com.talnenia.connect.model.ResponseMessage
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import io.reactivex.disposables.CompositeDisposable

class AdminReportsViewModel(private val userService: UserService) : ViewModel() {
    private val disposable = CompositeDisposable()

    val parentList = MutableLiveData<List<RespFetchAllParentsOfStudent>?>()
    val parentListError = MutableLiveData<String>()
    val addParentResponse = MutableLiveData<ResponseMessage>()
    val addParentError = MutableLiveData<String>()

    fun fetchParents(studentId: String) = disposable.call(
        userService.fetchParentsOfStudent(ApiUtils.bearer(), studentId), null, parentListError
    ) { parentList.value = it }

    /**
     * The body goes out as a JSON object with the keys parentName and parentPhone.
     */
    fun addParent(studentId: String, name: String, phone: String) = disposable.call(
        userService.addParentOfStudent(ApiUtils.bearer(), studentId, mapOf("parentName" to name, "parentPhone" to phone)),
        null, addParentError
    ) { addParentResponse.value = it }

    override fun onCleared() = disposable.clear()
}
