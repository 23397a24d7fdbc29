/*
 * Holds the state of one notification being written and runs its four requests through the shared
 * call helper. The banner link is the shared piece of state. It is set from a template, a chosen
 * banner or a finished upload, and read when the notification is sent. The banner list and
 * recipient count report failures to error without a loader. Upload and send each have their own
 * loader and error streams.
 */
package com.talnenia.connect.admin.views.notification.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.notification.RespSendNotification
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.retrofit.call
import io.reactivex.disposables.CompositeDisposable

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

    fun fetchImageBanners() = disposable.call(userService.getNotificationBanners(ApiUtils.bearer()), null, error) { imageBannersList.value = it }

    /**
     * The image is sent as a map of name and Base64 data. On success the returned url becomes the
     * banner link and is also posted to imageUploadResponse.
     */
    fun uploadImage(name: String, base64: String) =
        disposable.call(userService.uploadNotificationBanner(ApiUtils.bearer(), mapOf("name" to name, "data" to base64)),
            imageUploadLoader, imageUploadError) { setImageLink(it.url); imageUploadResponse.value = it.url }

    fun fetchTotalUsers() = disposable.call(userService.getNotificationRecipients(ApiUtils.bearer()), null, error) { totalUsers.value = it.count }

    fun sendNotification(title: String, body: String, templateId: String?) = disposable.call(
        userService.sendNotification(ApiUtils.bearer(),
            mapOf("title" to title, "body" to body, "image" to imageLink.value, "templateId" to templateId)),
        sendNotificationLoader, sendNotificationError) { sendNotificationResponse.value = it }

    fun disposeElements() = disposable.clear()
}
