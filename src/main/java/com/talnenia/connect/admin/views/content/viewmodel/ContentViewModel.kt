/*
 * Runs the content screens' server calls with the bearer token, tracks each one in a single
 * CompositeDisposable, and publishes the results as LiveData. Fetches write items, classes or
 * stats. Rename and delete both report the server's message through done, and every failure lands
 * in error. onCleared is not overridden here, so the owning screen calls disposeElements.
 */
package com.talnenia.connect.admin.views.content.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.model.content.RespLectureStats
import com.talnenia.connect.model.content.FilesItem
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.retrofit.call
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/** Content the server keeps by kind ("files", "sections", "lectures", "classes"): list, rename, delete, lecture stats. */
class ContentViewModel(private val userService: UserService) : ViewModel() {
    private val disposable = CompositeDisposable()
    val items = MutableLiveData<List<FilesItem>>()
    val classes = MutableLiveData<List<RespFetchVideoBatch>>()
    val stats = MutableLiveData<RespLectureStats>()
    /** The server's message after a rename or delete. */
    val done = MutableLiveData<String>()
    val error = MutableLiveData<String>()

    fun fetch(kind: String) = call(userService.fetchContent(ApiUtils.bearer(), kind)) { items.value = it }

    fun fetchClasses() = call(userService.fetchVideoClasses(ApiUtils.bearer())) { classes.value = it }

    fun fetchStats(id: String) = call(userService.fetchLectureStats(ApiUtils.bearer(), id)) { stats.value = it }

    fun rename(kind: String, id: String, name: String) =
        call(userService.renameContent(ApiUtils.bearer(), kind, id, mapOf("name" to name))) { done.value = it.message }

    fun delete(kind: String, id: String) =
        call(userService.deleteContent(ApiUtils.bearer(), kind, id)) { done.value = it.message }

    private fun <T> call(single: Single<T>, ok: (T) -> Unit) = disposable.call(single, null, error, ok)

    /**
     * clear, unlike dispose, leaves the container usable, so calls made after this still run.
     */
    fun disposeElements() = disposable.clear()
}
