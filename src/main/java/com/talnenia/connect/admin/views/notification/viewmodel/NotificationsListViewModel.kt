/*
 * Loads the sent and template notification lists and deletes templates, each through the shared
 * call helper. Each list has its own loader and error stream. Delete has only an error stream and
 * passes no loader. Delete does not refetch, so the template list changes only when
 * fetchTemplateNotifications runs again.
 */
package com.talnenia.connect.admin.views.notification.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.notification.RespSentNotifications
import com.talnenia.connect.admin.model.notification.RespTemplateNotifications
import com.talnenia.connect.model.ResponseMessage
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.retrofit.call
import io.reactivex.disposables.CompositeDisposable

class NotificationsListViewModel(private val userService: UserService) : ViewModel() {
    private val disposable = CompositeDisposable()

    val sentList = MutableLiveData<List<RespSentNotifications>?>()
    val sentListLoader = MutableLiveData<Boolean>()
    val sentListError = MutableLiveData<String>()
    val templateList = MutableLiveData<List<RespTemplateNotifications>?>()
    val templateListLoader = MutableLiveData<Boolean>()
    val templateListError = MutableLiveData<String>()
    val deleteTemplateNotification = MutableLiveData<ResponseMessage>()
    val deleteTemplateNotificationError = MutableLiveData<String>()

    fun fetchSentNotifications() = disposable.call(userService.getSentNotifications(ApiUtils.bearer()), sentListLoader, sentListError) { sentList.value = it }

    fun fetchTemplateNotifications() = disposable.call(userService.getTemplateNotifications(ApiUtils.bearer()),
        templateListLoader, templateListError) { templateList.value = it }

    fun deleteNotificationTemplate(id: String) = disposable.call(userService.deleteNotificationTemplate(ApiUtils.bearer(), id),
        null, deleteTemplateNotificationError) { deleteTemplateNotification.value = it }

    /**
     * clear keeps the container usable for later calls. onCleared is not overridden, so the host
     * calls this.
     */
    fun disposeElements() = disposable.clear()
}
