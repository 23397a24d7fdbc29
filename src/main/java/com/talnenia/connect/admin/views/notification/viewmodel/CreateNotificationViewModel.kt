package com.talnenia.connect.admin.views.notification.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonParser
import com.talnenia.connect.admin.model.notification.RespSendNotification
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/** The server's {"message": ...} of an error answer, else the failure's own text. */
internal fun errorMessage(e: Throwable): String =
    (e as? HttpException)?.response()?.errorBody()?.string()
        ?.let { runCatching { JsonParser.parseString(it).asJsonObject.get("message").asString }.getOrNull() }
        ?: e.message ?: e.toString()

/** Runs a call off the main thread and hands its answer or error message back on it. */
internal fun <T> CompositeDisposable.call(single: Single<T>, loader: MutableLiveData<Boolean>?, ok: (T) -> Unit, err: (String) -> Unit) {
    loader?.value = true
    add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe({ loader?.value = false; ok(it) }, { loader?.value = false; err(errorMessage(it)) }))
}

class CreateNotificationViewModel(private val userService: UserService) : ViewModel() {
    private val disposable = CompositeDisposable()

    val imageSource = MutableLiveData<String>()
    val imageLink = MutableLiveData<String>()
    val imageBannersList = MutableLiveData<List<String>>()
    /** Errors of loading the banners or the recipients count, shown by the host. */
    val error = MutableLiveData<String>()
    val imageUploadLoader = MutableLiveData<Boolean>()
    val imageUploadResponse = MutableLiveData<String>()
    val imageUploadError = MutableLiveData<String>()
    val totalUsers = MutableLiveData<Int>()
    val sendNotificationLoader = MutableLiveData<Boolean>()
    val sendNotificationError = MutableLiveData<String>()
    val sendNotificationResponse = MutableLiveData<RespSendNotification>()

    fun setImageSource(source: String) {
        imageSource.value = source
    }

    fun setImageLink(link: String) {
        imageLink.value = link
    }

    fun fetchImageBanners() = disposable.call(userService.getNotificationBanners(ApiUtils.bearer()), null,
        { imageBannersList.value = it }, { error.value = it })

    fun uploadImage(name: String, base64: String) =
        disposable.call(userService.uploadNotificationBanner(ApiUtils.bearer(), mapOf("name" to name, "data" to base64)),
            imageUploadLoader, { setImageLink(it.url); imageUploadResponse.value = it.url }, { imageUploadError.value = it })

    fun fetchTotalUsers() = disposable.call(userService.getNotificationRecipients(ApiUtils.bearer()), null,
        { totalUsers.value = it.count }, { error.value = it })

    fun sendNotification(title: String, body: String, templateId: String?) = disposable.call(
        userService.sendNotification(ApiUtils.bearer(),
            mapOf("title" to title, "body" to body, "image" to imageLink.value, "templateId" to templateId)),
        sendNotificationLoader, { sendNotificationResponse.value = it }, { sendNotificationError.value = it })

    fun disposeElements() = disposable.clear()
}
