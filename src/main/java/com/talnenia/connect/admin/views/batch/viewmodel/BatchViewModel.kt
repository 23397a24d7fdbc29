/*
 * Holds batch data for the batch screens and tracks every server call in one CompositeDisposable.
 * Each public method sends its request with the bearer token and, on success, writes the result
 * into its own LiveData. Any failure goes into the shared error LiveData that batchError exposes.
 * Clearing the view model disposes calls that are still running.
 */
package com.talnenia.connect.admin.views.batch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.batch.ReqAddFaculty
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.model.ResponseMessage
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.retrofit.call
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class BatchViewModel(private val userService: UserService) : ViewModel() {
    private val disposable = CompositeDisposable()
    private val error = MutableLiveData<String>()
    val students = MutableLiveData<List<RespStudentsInBatch.User>>()
    val student = MutableLiveData<RespStudentsInBatch.Users>()
    val addFacultyResponse = MutableLiveData<ResponseMessage?>()

    fun batchError(): LiveData<String> = error

    fun fetchStudents(batchId: String) =
        call(userService.fetchStudentsInBatch(ApiUtils.bearer(), batchId)) { students.value = it.students ?: emptyList() }

    fun fetchStudent(batchId: String, studentId: String) =
        call(userService.fetchBatchStudent(ApiUtils.bearer(), batchId, studentId)) { student.value = it }

    fun addFaculty(request: ReqAddFaculty) =
        call(userService.addFaculty(ApiUtils.bearer(), request)) { addFacultyResponse.value = it }

    /**
     * Writes to the same LiveData as addFaculty, so an observer cannot tell which endpoint
     * answered.
     */
    fun addFacultyWithEmail(request: ReqAddFaculty) =
        call(userService.addFacultyWithEmail(ApiUtils.bearer(), request)) { addFacultyResponse.value = it }

    private fun <T> call(single: Single<T>, onOk: (T) -> Unit) = disposable.call(single, null, error, onOk)

    /**
     * Disposing here drops callbacks from calls still running, so no LiveData is written after the
     * owner is gone.
     */
    override fun onCleared() = disposable.clear()
}
